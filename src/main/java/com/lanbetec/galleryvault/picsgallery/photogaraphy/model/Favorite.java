/*
 * Plain record of a favorited media item: an optional id, a name, a path, a video flag and a
 * last-modified time. It has getters and no setters, so the shown code never changes a Favorite
 * after construction. equals and hashCode cover all five fields, including the id.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import kotlin.jvm.internal.Intrinsics;

public final class Favorite {
    private Long favoriteId;
    private String name;
    private String path;
    private boolean isVideo;
    private long lastModified;

    /**
     * favoriteId may be null, while name and path must not be.
     */
    public Favorite(Long favoriteId, String name, String path, boolean isVideo, long lastModified) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.favoriteId = favoriteId;
        this.name = name;
        this.path = path;
        this.isVideo = isVideo;
        this.lastModified = lastModified;
    }

    public final Long getFavoriteId() {
        return this.favoriteId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isVideo() {
        return this.isVideo;
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Favorite) {
                Favorite favoriteModel = (Favorite) other;
                // All five fields must match, so two entries for the same path with different ids,
                // or where one id is null, are not equal.
                if (Intrinsics.areEqual(this.favoriteId, favoriteModel.favoriteId) && Intrinsics.areEqual(this.name, favoriteModel.name) && Intrinsics.areEqual(this.path, favoriteModel.path) && this.isVideo == favoriteModel.isVideo && this.lastModified == favoriteModel.lastModified) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Long id = this.favoriteId;
        int pathHash = 0;
        // A null id adds 0 before the first multiply by 31.
        int hashCode = (id != null ? id.hashCode() : 0) * 31;
        String nameValue = this.name;
        int result = (hashCode + (nameValue != null ? nameValue.hashCode() : 0)) * 31;
        String pathValue = this.path;
        if (pathValue != null) {
            pathHash = pathValue.hashCode();
        }
        result = (((result + pathHash) * 31) + (this.isVideo ? 1 : 0)) * 31;
        long modified = this.lastModified;
        // Folds the 64-bit time into an int by XOR-ing its high and low halves. Example: (1L <<
        // 32) | 1 has 1 in each half, so the halves cancel and it contributes 0.
        return result + ((int) ((modified >>> 32) ^ modified));
    }

    public String toString() {
        return "Favorite(id=" + this.favoriteId + ", name=" + this.name + ", path=" + this.path + ", isVideo=" + this.isVideo + ", lastModified=" + this.lastModified + ")";
    }
}
