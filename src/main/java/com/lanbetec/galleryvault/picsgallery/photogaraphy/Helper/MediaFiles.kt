/*
 * Builds the gallery's photo and video listings from MediaStore queries, direct directory scans
 * and the favorites database. Folder discovery asks MediaStore for one row per bucket, then scans
 * each parent directory with getAlbumFiles to choose a cover file and count matching media. Hidden
 * albums come from .nomedia entries, and favorites come from the DAO, whose rows are deleted when
 * their file no longer exists. Directory scans sort files by last-modified time and filter them by
 * the extension lists behind isPhoto and isVideo. The long-running entry points run on a new
 * Thread, and only some of them post their results back through runOnUiThread.
 */
@file:JvmName("MediaFiles")

package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.getGalleryDB
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.logError
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getImageExtensions
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getVideoExtensions
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AlbumModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.GroupModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ModelFolder
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Tag passed to every logError call in this file; per-row failures inside the folder scans go to
 * Log.e instead.
 */
private val logTag: String = "getResources"

/**
 * Builds the MediaStore sortOrder from the global GalleryState sort settings. Any photoSortBy
 * value other than "Name" or "Path" falls back to sorting by modification date.
 */
fun getOrderBy(getVideos: Boolean): String {
    val sortColumn = when (GalleryState.photoSortBy) {
        "Name" -> MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
        "Path" -> MediaStore.Files.FileColumns.DATA
        else -> MediaStore.Files.FileColumns.DATE_MODIFIED
    }
    // Example: photoSortBy "Name" with order "ascending" gives "bucket_display_name " (an empty
    // suffix leaves ascending, the SQL default). Any other order value gives "date_modified DESC".
    return sortColumn + " " + if (GalleryState.photoSortOrder == "ascending") "" else "DESC"
}


// One "_data LIKE ?" clause per extension; images get one more for gifs
private fun getSelection(getVideos: Boolean): String {
    // Placeholder count must match getSelectionArgs for the same flag, because the two are passed
    // together to the query.
    val query = StringBuilder()
    query.append("(")
    if (getVideos) {
        repeat(getVideoExtensions().size) {
            query.append("_data LIKE ? OR ")
        }
    } else {
        repeat(getImageExtensions().size) {
            query.append("_data LIKE ? OR ")
        }
        query.append("_data LIKE ? OR ")
    }
    // Example with two image extensions: three "_data LIKE ? OR " pieces are added, the trailing
    // "OR" is trimmed, and the result is "(_data LIKE ? OR _data LIKE ? OR _data LIKE ? ) AND ".
    // The caller must append the rest of the condition.
    return query.toString().trim().removeSuffix("OR") + ") AND "
}

/**
 * Builds suffix patterns such as "%.jpg" in the same order as the placeholders from getSelection.
 * The extra "%.gif" pairs with the extra clause added for images.
 */
private fun getSelectionArgs(getVideos: Boolean): ArrayList<String> {
    val args = ArrayList<String>()
    if (getVideos) {
        for (extension in getVideoExtensions()) {
            args.add("%$extension")
        }
    } else {
        for (extension in getImageExtensions()) {
            args.add("%$extension")
        }
        args.add("%.gif")
    }
    return args
}

/**
 * Scans MediaStore images one bucket at a time on a worker thread. Each bucket's parent directory
 * is turned into a ModelFolder, and each folder is delivered to callback on the UI thread. done
 * always runs last on the UI thread, even after an error.
 */
fun Activity.getImagesFolders(callback: ((ModelFolder) -> Unit)?, done: (() -> Unit)?) {
    Thread {
        try {
            val projection = arrayOf(MediaStore.Images.ImageColumns.DATA)

            // The appended text closes the selection's bracket early and adds GROUP BY (bucket_id.
            // This relies on the resolver wrapping the selection in its own parentheses, so the
            // query yields roughly one row per folder.
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                getSelection(false) + " bucket_id IS NOT NULL) GROUP BY (bucket_id",
                getSelectionArgs(false).toTypedArray(),
                getOrderBy(false)
            )

            // use closes the cursor when the loop ends or throws.
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    do {
                        // A failure on one row is logged and that row is skipped, so the remaining
                        // folders are still reported.
                        try {
                            val columnIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            val filePath = c.getString(columnIndex).trim()
                            val parentPath = File(filePath).parent

                            parentPath?.let { parent ->
                                val folderPath = parent.trim(*charArrayOf())
                                // The sort preference is stored per folder and media kind. For
                                // example, "/sdcard/DCIM" with images reads the key
                                // "/sdcard/DCIMfalseorderBy", and any value other than "ascending"
                                // is treated as newest first.
                                val sortOrder = PreferenceHelper.store.getString(this, "$folderPath" + false.toString() + "orderBy", "descending")

                                // getAlbumFiles runs synchronously on this worker thread and
                                // rescans the whole directory to find the cover file and the media
                                // count.
                                getAlbumFiles(folderPath, false, sortOrder == "ascending") { file, mediaCount ->
                                    if (file != null) {
                                        val albumName = File(folderPath).name
                                        val albumPath = file.absolutePath
                                        // This is a plain substring test on the absolute path. A
                                        // file outside GalleryState.rootPath marks the folder with
                                        // true in the last constructor argument.
                                        val isUnderStorageRoot = File(filePath).absolutePath.contains(GalleryState.rootPath)
                                        val modelFolder = ModelFolder(
                                            albumName,
                                            albumPath,
                                            mediaCount,
                                            false,
                                            folderPath,
                                            !isUnderStorageRoot
                                        )
                                        // Each folder is posted separately, so the UI may receive
                                        // folders before done while the scan continues.
                                        runOnUiThread { callback?.invoke(modelFolder) }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("Exception: ",e.toString())
                        }
                    } while (c.moveToNext())
                }
            }
        } catch (e: Exception) {
            logError(logTag, 357, e)
        }
        // Posted after the cursor work has finished, so it is queued behind every callback posted
        // earlier from this thread.
        runOnUiThread {
            done?.invoke()
        }
    }.start()
}


/**
 * Same flow as getImagesFolders but for video buckets. It does not check the storage root and
 * builds the folder with five arguments.
 */
fun Activity.getVideoFolders(callback: ((ModelFolder) -> Unit)?, done: (() -> Unit)?) {
    Thread {
        try {
            val projection = arrayOf(MediaStore.Video.VideoColumns.DATA)

            val cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                getSelection(true) + " bucket_id IS NOT NULL) GROUP BY (bucket_id",
                getSelectionArgs(true).toTypedArray(),
                getOrderBy(true)
            )

            cursor?.use { c ->
                if (c.moveToFirst()) {
                    do {
                        try {
                            val columnIndex = c.getColumnIndex(MediaStore.Video.VideoColumns.DATA)
                            val filePath = c.getString(columnIndex).trim()
                            val parentPath = File(filePath).parent

                            parentPath?.let { parent ->
                                val folderPath = parent.trim(*charArrayOf())
                                val sortOrder = PreferenceHelper.store.getString(this, "$folderPath" + true.toString() + "orderBy", "descending")

                                getAlbumFiles(folderPath, true, sortOrder == "ascending") { file, mediaCount ->
                                    if (file != null) {
                                        val albumName = File(folderPath).name
                                        val albumPath = file.absolutePath
                                        val modelFolder = ModelFolder(
                                            albumName,
                                            albumPath,
                                            mediaCount,
                                            true,
                                            folderPath
                                        )
                                        runOnUiThread { callback?.invoke(modelFolder) }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Per-row errors are logged and skipped, as in the image scan.
                            Log.e("Exception: ",e.toString())
                        }
                    } while (c.moveToNext())
                }
            }
        } catch (e: Exception) {
            logError(logTag, 443, e)
        }
        runOnUiThread {
            done?.invoke()
        }
    }.start()
}





/**
 * Runs getFilesInstant on a new thread. completeCallback is invoked on that worker thread, not the
 * UI thread, so UI work inside it must be posted by the caller.
 */
fun Context.getFiles(fromPath: String?, getVideos: Boolean, getDateReverse: Boolean = false, completeCallback: (ArrayList<GroupModel>) -> Unit) {
    Thread{
        val folderFiles = getFilesInstant(fromPath, getVideos, getDateReverse)
        completeCallback(folderFiles)
    }.start()
}


/**
 * Lists one directory synchronously and returns at most one GroupModel holding every matching
 * file. fromPath must not be null, because java.io.File rejects a null pathname.
 */
fun Context.getFilesInstant(fromPath: String?, getVideos: Boolean, getDateReverse: Boolean = false): ArrayList<GroupModel> {
    val files = File(fromPath).listFiles()
    if (files != null) {
        if (files.size > 1) {
            // Sorts newest first. When getDateReverse is set, the array is then reversed to oldest
            // first, so the first resource is the cover in the chosen order.
            Arrays.sort(files, ModifiedDescFileComparator)
        }

        if (getDateReverse){
            files.reverse()
        }

        val media = ArrayList<GroupModel>()

        val extensions = if (getVideos) getVideoExtensions() else getImageExtensions()

        val resourceModels = ArrayList<ResourceModel>()
        for (file in files) {
            // Extensions are lowercased before the lookup, so "IMG.JPG" is matched against "jpg".
            val extension = file.extension.lowercase(Locale.getDefault()).trim()

            if (extensions.contains(extension)) {
                val resourceModel = ResourceModel(file.nameWithoutExtension, file.path, Date(file.lastModified()))
                resourceModels.add(resourceModel)
            }
        }


        // The group title is the date of the first kept file. An empty directory, a non-directory,
        // or a directory with no matching files all give an empty list.
        if (resourceModels.size > 0) {
            val groupModel = GroupModel(
                title = Date(File(resourceModels[0].path).lastModified()),
                resources = resourceModels
            )
            media.add(groupModel)
        }
        return media
    }
    return ArrayList()
}


/**
 * Streams a directory's media to the UI in sorted order. titleCallback is posted whenever the
 * formatted date changes, resourceCallback is posted for each file, and callback is posted once at
 * the end. All calls are queued from one worker thread, so they arrive in this order.
 */
fun Activity.getFilesAsync(
    fromPath: String?,
    getVideos: Boolean,
    getDateReverse: Boolean,
    pattern: String,
    titleCallback: (date: Date) -> Unit,
    resourceCallback: (resourceModel: ResourceModel) -> Unit,
    callback: (() -> Unit)?
) {
    Thread {
        try {
            val files = File(fromPath).listFiles()
            if (files != null) {
                if (files.size > 1) {
                    // getDateReverse selects oldest first; otherwise files are sorted newest
                    // first.
                    val comparator = if (getDateReverse) ModifiedAscComparator else ModifiedDescSortComparator
                    Arrays.sort(files, comparator)
                }

                val groupItems = ArrayList<ResourceModel>()
                var previousDateFormat = ""
                for (file in files) {
                    if (if (getVideos) file.isVideo() else file.isPhoto()) {
                        val lastModifiedDate = Date(file.lastModified())
                        val currentDateFormat = SimpleDateFormat(pattern, Locale.getDefault()).format(lastModifiedDate)

                        // The first matching file always starts a group with a title.
                        if (previousDateFormat == "") {
                            runOnUiThread {
                                titleCallback.invoke(lastModifiedDate)
                            }
                        } else if (currentDateFormat != previousDateFormat && groupItems.size > 0) {
                            runOnUiThread {
                                titleCallback.invoke(lastModifiedDate)
                            }
                            // Only the local group buffer is reset; items already posted to the UI
                            // are not affected.
                            groupItems.clear()
                        }

                        previousDateFormat = currentDateFormat
                        runOnUiThread {
                            resourceCallback.invoke(
                                ResourceModel(
                                    file.nameWithoutExtension,
                                    path =  file.path,
                                    dateModified =  lastModifiedDate
                                )
                            )
                        }
                        groupItems.add(
                            ResourceModel(
                                file.nameWithoutExtension,
                                path = file.path,
                                dateModified = lastModifiedDate
                            )
                        )
                    }
                }
            }

            // callback is posted only when the loop completes. If an exception is thrown, it is
            // only logged and callback is never invoked.
            runOnUiThread {
                callback?.invoke()
            }
        } catch (e: Exception) {
            logError(logTag, 207, e)
        }
    }.start()
}

/**
 * Newest first: the arguments are swapped so that a larger lastModified sorts earlier. Files that
 * no longer exist report 0 and therefore sort last. Used by getAlbumFiles.
 */
private object ModifiedDescComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return f2.lastModified().compareTo(f1.lastModified())
    }
}

/**
 * Newest-first order used by getFilesInstant.
 */
private object ModifiedDescFileComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return f2.lastModified().compareTo(f1.lastModified())
    }
}

/**
 * Oldest first, used by getFilesAsync when the date order is reversed.
 */
private object ModifiedAscComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return f1.lastModified().compareTo(f2.lastModified())
    }
}

/**
 * Newest-first order used by getFilesAsync by default.
 */
private object ModifiedDescSortComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return (f2.lastModified().compareTo(f1.lastModified()))
    }
}


/**
 * Matches by lowercased extension only; file contents are never inspected. A name without a dot
 * has an empty extension.
 */
fun File.isPhoto(): Boolean {
    return extension.lowercase(Locale.getDefault()).trim() in getImageExtensions()
}

fun File.isVideo(): Boolean {
    return extension.lowercase(Locale.getDefault()).trim() in getVideoExtensions()
}

/**
 * Dispatches to the video or image bucket scan; both report through the same callback and done
 * pair.
 */
fun Activity.getExternalFolders(getVideos: Boolean, callback: ((ModelFolder) -> Unit)?, done:(()->Unit)?) {
    if (getVideos) {
        getVideoFolders(callback, done)
    } else {
        getImagesFolders(callback, done)
    }
}

/**
 * Finds folders that contain a .nomedia file and builds up to two albums per folder, one for
 * images and one for videos. callback runs on the worker thread. It runs only if the query and
 * scans do not throw, though the cursor is still closed in that case.
 */
fun Context.getHiddenAlbums(callback: (ArrayList<AlbumModel>) -> Unit) {
    Thread {
        val hiddenAlbums = ArrayList<AlbumModel>()
        val filesUri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? AND ${MediaStore.Files.FileColumns.TITLE} LIKE ?"
        // The LIKE pattern on TITLE only narrows the candidates; the exact file name is checked
        // afterwards.
        val selectionArgs = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE.toString(), "%.nomedia%")
        val sortOrder = "${MediaStore.Images.ImageColumns.DATE_MODIFIED} DESC"

        var cursor: Cursor? = null

        try {
            cursor = contentResolver.query(filesUri, projection, selection, selectionArgs, sortOrder)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                    filePath?.let { filePath ->
                        val file = File(filePath)
                        // Rows whose file was deleted, or whose name merely contains ".nomedia",
                        // are skipped.
                        if (file.exists() && file.name == ".nomedia") {
                            val folder = file.parent

                            // Each album's cover is the newest matching file, because
                            // getFilesInstant puts everything in one group, newest first. The
                            // count is the size of that group.
                            getFilesInstant(folder, false).let { imagesFiles ->
                                if (imagesFiles.size > 0) {
                                    // Create an item and put it on the hidden albums list
                                    hiddenAlbums.add(AlbumModel(File(folder).name, imagesFiles.get(0).resources.get(0).path, imagesFiles.get(0).resources.size, false, imagesFiles, true))
                                }

                                // Get videos the same way we check for images and add them to the hidden folders list
                                getFilesInstant(folder, true).let { videoFiles ->
                                    if (videoFiles.size > 0) {
                                        // Create an item and put it on the hidden albums list
                                        hiddenAlbums.add(AlbumModel(File(folder).name, videoFiles.get(0).resources.get(0).path, videoFiles.get(0).resources.size, true, videoFiles, true))
                                    }
                                }
                            }
                        }
                    }

                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }

        callback.invoke(hiddenAlbums)
    }.start()
}

/**
 * Builds a single "My Favorites" folder entry from the favorites table. Rows whose file no longer
 * exists are deleted from the database during the scan. callback always runs on the UI thread,
 * with null if there are no surviving favorites or an error occurs.
 */
fun Activity.getFavoritesFolder(getVideos: Boolean, callback: (ModelFolder?) -> Unit) {
    Thread {
        var modelFolder: ModelFolder? = null
        try {
            // Example key for videos: "My FavoritestrueorderBy". Any value other than "descending"
            // selects oldest first.
            val orderBy = PreferenceHelper.store.getString(this, "My Favorites$getVideos" + "orderBy", "descending")
            val dao = getGalleryDB(this).favoriteDao()
            val favorites = if (orderBy == "descending") {
                dao.getFavoritesNewest(getVideos)
            } else {
                dao.getFavoritesOldest(getVideos)
            }

            val result = ArrayList<Favorite>()
            // Deleting inside the loop changes the database but not the list being iterated.
            for (item in favorites) {
                if (!File(item.path).exists()) {
                    dao.deleteByPath(item.path)
                } else {
                    result.add(item)
                }
            }

            if (result.isNotEmpty()) {
                // The cover is the first surviving favorite in the chosen order, and the count
                // covers only files that still exist.
                modelFolder = ModelFolder(
                    "My Favorites",
                    result[0].path,
                    result.size,
                    getVideos,
                    "My Favorites",
                    false
                )
            }
        } catch (e: Exception) {
            logError(logTag, 271, e)
        }

        runOnUiThread {
            callback.invoke(modelFolder)
        }
    }.start()
}


/**
 * Synchronous helper that reports the first media file in the chosen date order and the number of
 * matching files. callback is invoked exactly once, on the caller's thread, with (null, 0) when
 * nothing matches, the path is not a directory, or an error is logged.
 */
fun Context.getAlbumFiles(fromPath: String?, getVideos: Boolean, getDateReverse: Boolean, callback: (File?, Int) -> Unit) {
    var latestFile: File? = null
    var filesSize = 0
    try {
        val files = File(fromPath).listFiles()
        if (files != null) {
            if (files.size > 1) {
                // Sorts newest first; getDateReverse then flips the array, so the cover becomes
                // the oldest file.
                Arrays.sort(files, ModifiedDescComparator)
            }
            if (getDateReverse) {
                files.reverse()
            }

            // Filtering after sorting keeps the cover choice consistent with the sort order.
            val mediaFiles = files.filter { if (getVideos) it.isVideo() else it.isPhoto() }.toMutableList() as ArrayList<File>

            if (mediaFiles.isNotEmpty()) {
                latestFile = mediaFiles[0]
                filesSize = mediaFiles.size
            }
        }
    } catch (e: Exception) {
        logError(logTag, 394, e)
    }

    callback.invoke(latestFile, filesSize)
}

/**
 * Loads all favorites of one media kind into a flat list. When getPhotoDateSeparators is set, a
 * header row (flag true) is inserted before each new formatted date. Missing files are removed
 * from the database, and callback runs on the worker thread with whatever was collected, even
 * after an error.
 */
fun Context.getAllFavorites(
    getVideos: Boolean,
    getDateReverse: Boolean = false,
    getPhotoDateSeparators: Boolean,
    pattern: String = "D yyyy",
    callback: (ArrayList<MyDataModel>) -> Unit
) {
    Thread {
        val photos = ArrayList<MyDataModel>()
        try {
            val dao = getGalleryDB(this).favoriteDao()
            // getDateReverse selects oldest first; otherwise favorites are listed newest first.
            val favorites = if (getDateReverse) dao.getFavoritesOldest(getVideos) else dao.getFavoritesNewest(getVideos)
            if (favorites.isNotEmpty()) {
                var previousItemDateFormat = ""
                for (item in favorites) {
                    // The date is read before the existence check. A missing file would give the
                    // epoch here, but such files are deleted instead of listed.
                    val lastModifiedDate = Date(File(item.path).lastModified())
                    if (File(item.path).exists()) {

                        if (getPhotoDateSeparators) {
                            val currentItemDateFormat = SimpleDateFormat(pattern, Locale.getDefault()).format(lastModifiedDate)

                            // Only the first item and changes in the formatted date add a header.
                            // Consecutive items from the same day share one header, but the same
                            // day appearing again later gets a new one.
                            if (previousItemDateFormat == "" || currentItemDateFormat != previousItemDateFormat) {
                                photos.add(MyDataModel(lastModifiedDate, true))
                            }

                            previousItemDateFormat = currentItemDateFormat
                        }
                        photos.add(
                            MyDataModel(ResourceModel(item.name, item.path, lastModifiedDate), false)
                        )
                    } else {
                        dao.deleteByPath(item.path)
                    }
                }
            }
        } catch (e: Exception) {
            logError(logTag, 308, e)
        }

        callback.invoke(photos)
    }.start()
}
