/*
 * Holds process-wide gallery settings and lists in static fields, reached through one INSTANCE.
 * Every caller sees and changes the same values while the class stays loaded. The static block
 * sets the defaults: grid views, column counts from the screen helpers, date sort descending,
 * album filter "All", the storage root and empty collections. Getters return the live collections,
 * so a caller that adds or clears items changes the shared state for everyone. Nothing in this
 * class writes the values to storage.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.state;

import android.os.Environment;

import kotlin.text.StringsKt;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AlbumModel;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.GroupModel;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ModelFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GalleryState {
    /**
     * Read by the lock fragments. A correct code while this is true only resets it and finishes
     * the activity.
     */
    private static boolean lockPending;
    private static boolean sessionStarted;
    public static final GalleryState INSTANCE;
    /**
     * Public and not final, so a caller can replace the whole map as well as change its contents.
     */
    public static Map<String, ArrayList<GroupModel>> folderMap;
    public static final ArrayList<AlbumModel> hiddenAlbums;
    public static String photoViewMode;
    /**
     * The column counts are computed once, from the screen helpers, when the class loads. They are
     * not recalculated afterwards.
     */
    public static int photoColumns;
    public static String photoSortBy;
    public static String photoSortOrder;
    public static String videoViewMode;
    public static int videoColumns;
    public static String albumFilter;
    public static String albumSortOrder;
    public static String rootPath;
    public static final ArrayList<ModelFolder> imageFolders;
    public static final ArrayList<ModelFolder> videoFolders;
    private static String lastQuery;
    private static String lastPath;
    private static String lastTitle;

    static {
        INSTANCE = new GalleryState();
        // A LinkedHashMap iterates folders in the order they were put in.
        folderMap = new LinkedHashMap<>();
        hiddenAlbums = new ArrayList();
        photoViewMode = "Grid";
        photoColumns = ScreenUtilsKt.getColumnCount();
        photoSortBy = "Date";
        photoSortOrder = "descending";
        videoViewMode = "Grid";
        videoColumns = ScreenUtilsKt.getMediaColumnCount();
        albumFilter = "All";
        albumSortOrder = "descending";
        // Read once at class load, so rootPath does not follow any later change to external
        // storage.
        // external storage root without a trailing slash
        rootPath = StringsKt.trimEnd(Environment.getExternalStorageDirectory().getAbsolutePath(), new char[]{'/'});
        imageFolders = new ArrayList();
        videoFolders = new ArrayList();
        lastQuery = "";
        lastPath = "";
        lastTitle = "";
    }

    /**
     * Private constructor, so INSTANCE is the only object. The state itself lives in static
     * fields.
     */
    private GalleryState() {
    }

    /**
     * Returns the live map, not a copy. Any change made by a caller affects every other reader.
     */
    public final Map<String, ArrayList<GroupModel>> getFolderMap() {
        return folderMap;
    }

    public final ArrayList<AlbumModel> getHiddenAlbums() {
        return hiddenAlbums;
    }

    public final String getPhotoViewMode() {
        return photoViewMode;
    }

    /**
     * Setters store any value without checks, including null or an unknown mode name.
     */
    public final void setPhotoViewMode(String viewMode) {
        photoViewMode = viewMode;
    }

    public final int getPhotoColumns() {
        return photoColumns;
    }

    /**
     * No range check, so 0 or a negative count is stored as given.
     */
    public final void setPhotoColumns(int columns) {
        photoColumns = columns;
    }

    public final String getPhotoSortBy() {
        return photoSortBy;
    }

    public final void setPhotoSortBy(String sortBy) {
        photoSortBy = sortBy;
    }

    public final String getPhotoSortOrder() {
        return photoSortOrder;
    }

    public final void setPhotoSortOrder(String sortOrder) {
        photoSortOrder = sortOrder;
    }

    public final String getVideoViewMode() {
        return videoViewMode;
    }

    public final void setVideoViewMode(String viewMode) {
        videoViewMode = viewMode;
    }

    public final int getVideoColumns() {
        return videoColumns;
    }

    public final void setVideoColumns(int columns) {
        videoColumns = columns;
    }

    public final String getAlbumFilter() {
        return albumFilter;
    }

    public final void setAlbumFilter(String filter) {
        albumFilter = filter;
    }

    public final String getAlbumSortOrder() {
        return albumSortOrder;
    }

    public final void setAlbumSortOrder(String sortOrder) {
        albumSortOrder = sortOrder;
    }

    public final boolean isLockPending() {
        return lockPending;
    }

    /**
     * Shared between screens. The lock fragments read this flag and set it back to false after a
     * correct code.
     */
    public final void setLockPending(boolean pending) {
        lockPending = pending;
    }

    public final void setSessionStarted(boolean started) {
        sessionStarted = started;
    }

    public final String getRootPath() {
        return rootPath;
    }

    /**
     * Returns the live list. Callers fill and clear it in place.
     */
    public final ArrayList<ModelFolder> getImageFolders() {
        return imageFolders;
    }

    public final ArrayList<ModelFolder> getVideoFolders() {
        return videoFolders;
    }
}
