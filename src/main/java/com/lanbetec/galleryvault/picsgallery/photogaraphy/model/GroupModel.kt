/*
 * Holds a Date-titled group of ResourceModel items and lets the whole group pass through an
 * Android Parcel. The parcel constructor and writeToParcel must handle the title first and the
 * list second.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class GroupModel(
        val title: Date,
        val resources: ArrayList<ResourceModel>
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes. Passing ResourceModel's class loader lets
     * readList rebuild each element through ResourceModel.CREATOR.
     */
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as Date,
            arrayListOf<ResourceModel>().apply { parcel.readList(this as MutableList<Any?>, ResourceModel::class.java.classLoader) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(title)
        parcel.writeList(resources as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Combines both fields, so any two groups that equals() accepts also hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + resources.hashCode()
        return result
    }

    override fun toString(): String {
        return "GroupModel(title=$title, resources=$resources)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupModel) return false
        return this.title == other.title &&
                this.resources == other.resources
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild GroupModel from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<GroupModel> {
        override fun createFromParcel(parcel: Parcel): GroupModel {
            return GroupModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupModel?> {
            return arrayOfNulls(size)
        }
    }
}
