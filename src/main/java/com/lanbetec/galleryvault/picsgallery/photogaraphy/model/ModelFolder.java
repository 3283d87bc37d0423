/*
 * Immutable description of a media folder: name, thumbnail, item count, video flag, folder path
 * and a fromExternal flag. All three constructors end in the six-argument one, which rejects a
 * null name, thumb or path. The mask constructor and the five-argument form supply 0 or false for
 * the values they leave out. equals, hashCode and toString use all six fields.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ModelFolder {
    private final String name;
    private final String thumb;
    private final int counts;
    private final boolean isVideo;
    private final String path;
    private final boolean fromExternal;

    // Default-arguments constructor: each set bit in the mask replaces the matching argument with its default.
    public ModelFolder(String name, String thumb, int counts, boolean isVideo, String path, boolean fromExternal, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 covers counts, 8 covers isVideo and 0x20 covers fromExternal; name, thumb and path
        // always come from the arguments. Example: mask 0x24 with counts 7 and fromExternal true
        // builds a folder with counts 0 and fromExternal false.
        this(name, thumb, (defaultsMask & 4) != 0 ? 0 : counts, (defaultsMask & 8) != 0 ? false : isVideo, path, (defaultsMask & 0x20) != 0 ? false : fromExternal);
    }

    // The Kotlin callers' five-argument form: fromExternal takes its default, false.
    public ModelFolder(String name, String thumb, int counts, boolean isVideo, String path) {
        this(name, thumb, counts, isVideo, path, false);
    }

    /**
     * The only constructor that assigns fields. A null name, thumb or path throws here, so every
     * ModelFolder has all three set.
     */
    public ModelFolder(String name, String thumb, int counts, boolean isVideo, String path, boolean fromExternal) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(thumb, "thumb");
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.name = name;
        this.thumb = thumb;
        this.counts = counts;
        this.isVideo = isVideo;
        this.path = path;
        this.fromExternal = fromExternal;
    }

    public final String getName() {
        return this.name;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final int getCounts() {
        return this.counts;
    }

    public final boolean isVideo() {
        return this.isVideo;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isFromExternal() {
        return this.fromExternal;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ModelFolder) {
                ModelFolder modelFolder = (ModelFolder) other;
                // Field-by-field equality, so two folders with the same path but different counts
                // or thumbnails are unequal.
                if (Intrinsics.areEqual(this.name, modelFolder.name) && Intrinsics.areEqual(this.thumb, modelFolder.thumb) && this.counts == modelFolder.counts && this.isVideo == modelFolder.isVideo && Intrinsics.areEqual(this.path, modelFolder.path) && this.fromExternal == modelFolder.fromExternal) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String text = this.name;
        int pathHash = 0;
        int hashCode = (text != null ? text.hashCode() : 0) * 31;
        text = this.thumb;
        // thumb, then counts, are folded into the 31-multiplier chain, and isVideo adds 1 or 0 on
        // the next line.
        hashCode = (((hashCode + (text != null ? text.hashCode() : 0)) * 31) + this.counts) * 31;
        hashCode = (hashCode + (this.isVideo ? 1 : 0)) * 31;
        text = this.path;
        if (text != null) {
            pathHash = text.hashCode();
        }
        hashCode = (hashCode + pathHash) * 31;
        // fromExternal is the last field and adds 1 or 0 without a further multiply.
        return hashCode + (this.fromExternal ? 1 : 0);
    }

    public String toString() {
        return "ModelFolder(name=" + this.name + ", thumb=" + this.thumb + ", counts=" + this.counts + ", isVideo=" + this.isVideo + ", path=" + this.path + ", fromExternal=" + this.fromExternal + ")";
    }
}
