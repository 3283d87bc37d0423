/*
 * Immutable album entry that can be passed between Android components as a Parcelable. It holds a
 * name, a first image path, a count, a video flag, a list of GroupModel groups and a fromExternal
 * flag. writeToParcel and the Parcel constructor form a pair that must handle the fields in
 * exactly the same order. CREATOR is the hook the platform calls to rebuild instances. equals,
 * hashCode and toString cover all six fields.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class AlbumModel implements Parcelable {
    public static final AlbumModelCreator CREATOR = new AlbumModelCreator(null);
    private final String name;
    private final String firstImagePath;
    private final int counts;
    private final boolean isVideo;
    private final ArrayList<GroupModel> imageGrouped;
    private final boolean fromExternal;

    /**
     * Reads in write order: name, path, count, the isVideo byte, the group list, then the
     * fromExternal byte. Reordering either side shifts every later read onto the wrong field.
     */
    public AlbumModel(Parcel parcel) {
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes for
        // each boolean.
        this(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readByte() != (byte) 0, readGroupList(parcel), parcel.readByte() != (byte) 0);
    }

    public AlbumModel(String name, String firstImagePath, int counts, boolean isVideo, ArrayList<GroupModel> imageGrouped, boolean fromExternal) {
        Intrinsics.checkParameterIsNotNull(imageGrouped, "imageGrouped");
        this.name = name;
        this.firstImagePath = firstImagePath;
        this.counts = counts;
        this.isVideo = isVideo;
        this.imageGrouped = imageGrouped;
        this.fromExternal = fromExternal;
    }

    public final String getName() {
        return name;
    }

    public final String getFirstImagePath() {
        return firstImagePath;
    }

    public final int getCounts() {
        return counts;
    }

    public final boolean isVideo() {
        return isVideo;
    }

    /**
     * readList fills the new list, using GroupModel's class loader to rebuild its elements.
     */
    private static ArrayList<GroupModel> readGroupList(Parcel parcel) {
        ArrayList<GroupModel> imageGroupedList = new ArrayList<>();
        parcel.readList(imageGroupedList, GroupModel.class.getClassLoader());
        return imageGroupedList;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(name);
        parcel.writeString(firstImagePath);
        parcel.writeInt(counts);
        parcel.writeByte(isVideo ? (byte) 1 : (byte) 0);
        // writeList writes each element, so every GroupModel in the list must itself be writable
        // to a Parcel.
        parcel.writeList(imageGrouped);
        parcel.writeByte(fromExternal ? (byte) 1 : (byte) 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AlbumModel) {
                AlbumModel albumModel = (AlbumModel) other;
                if (Intrinsics.areEqual(name, albumModel.name) && Intrinsics.areEqual(firstImagePath, albumModel.firstImagePath) && counts == albumModel.counts && isVideo == albumModel.isVideo && Intrinsics.areEqual(imageGrouped, albumModel.imageGrouped) && fromExternal == albumModel.fromExternal) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String nameValue = name;
        int groupsHash = 0;
        // Standard 31-multiplier chain over the fields in declaration order; null strings add 0
        // and booleans add 1 or 0. Example: both strings null, counts 2, an empty list and both
        // flags false give 2*31 = 62, then 62*31 = 1922, then (1922+1)*31 = 59613.
        int hashCode = (nameValue != null ? nameValue.hashCode() : 0) * 31;
        String pathValue = firstImagePath;
        hashCode = (((hashCode + (pathValue != null ? pathValue.hashCode() : 0)) * 31) + counts) * 31;
        hashCode = (hashCode + (isVideo ? 1 : 0)) * 31;
        ArrayList<GroupModel> groups = imageGrouped;
        if (groups != null) {
            groupsHash = groups.hashCode();
        }
        hashCode = (hashCode + groupsHash) * 31;
        return hashCode + (fromExternal ? 1 : 0);
    }

    public String toString() {
        return "AlbumModel(name=" + name + ", firstImagePath=" + firstImagePath + ", counts=" + counts + ", isVideo=" + isVideo + ", imageGrouped=" + imageGrouped + ", fromExternal=" + fromExternal + ")";
    }

    /**
     * The platform finds this through the static CREATOR field. It implements the raw Creator
     * interface, so the two overrides below forward to the typed methods.
     */
    public static final class AlbumModelCreator implements Creator {
        private AlbumModelCreator() {
        }

        public AlbumModelCreator(DefaultConstructorMarker marker) {
            this();
        }

        public AlbumModel parseFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new AlbumModel(parcel);
        }

        /**
         * Returns an array of the given size filled with nulls, as the platform expects when it
         * unparcels arrays.
         */
        public AlbumModel[] newAlbumModelArray(int size) {
            return new AlbumModel[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return newAlbumModelArray(size);
        }
    }
}
