/*
 * Describes one media item by name, path and modification date, and makes it Parcelable so it can
 * travel in a Parcel. The parcel constructor and writeToParcel must keep the same field order:
 * name, path, then date.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class ResourceModel(
        var name: String?,
        val path: String?,
        val dateModified: Date
):Parcelable{
    /**
     * Both strings may come back null, matching the nullable fields; the date cast fails if
     * anything but a Date was written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as Date) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeSerializable(dateModified)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        // Null strings count as 0. For example, with name and path both null the result is
        // 31*(31*0+0)+dateModified.hashCode(), which is just the date's hash.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + dateModified.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResourceModel(name=$name, path=$path, date_modified=$dateModified)"
    }

    /**
     * name is a var and takes part here and in hashCode, so changing it after storing the item in
     * a hashed collection hides it from lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceModel) return false
        return this.name == other.name &&
                this.path == other.path &&
                this.dateModified == other.dateModified
    }

    companion object CREATOR : Parcelable.Creator<ResourceModel> {
        override fun createFromParcel(parcel: Parcel): ResourceModel {
            return ResourceModel(parcel)
        }

        override fun newArray(size: Int): Array<ResourceModel?> {
            return arrayOfNulls(size)
        }
    }
}
