/*
 * Shows the device's photo or video albums as a grid or list, with a "Create Album" entry always
 * first. Folders come from the GalleryState caches on first load, or are rebuilt by loadFolders
 * (hidden albums, or favorites plus external folders) and copied into folderList, which the single
 * AlbumAdapter reads. Taps open an album or start selection. Selection runs an action mode whose
 * share and delete actions collect every file of the chosen folders, with "My Favorites" resolved
 * separately through the favorites store. Creating an album makes a folder under external storage
 * and moves media picked in a bottom sheet into it on background threads, then reloads the list.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.album

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.ExpandedAlbumActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.GestureHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getAllFavorites
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getExternalFolders
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getFavoritesFolder
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getFilesInstant
import com.lanbetec.galleryvault.picsgallery.photogaraphy.actionmode.FragmentActionModeCallback
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.AlbumAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ViewExtensionsKt.beVisible
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.deleteFileWithCallbacks
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.deleteMultipleFiles
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.getGalleryDB
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.runWithWritePermission
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.refreshSystemMediaScanDataBase
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.shareMultiple
import com.bumptech.glide.Glide
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ModelFolder
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.lanbetec.galleryvault.picsgallery.photogaraphy.views.MyGridLayoutManager

import gun0912.tedbottompicker.TedBottomPicker
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class AlbumFragment : Fragment() {

    /**
     * Built once by setupAdapter and reused for later reloads; onDestroy drops it so the next
     * setup builds a new one.
     */
    private var adapter: AlbumAdapter? = null
    /**
     * Set by pickMediaForFolder and read when the picker returns, so the destination is whatever
     * folder was chosen most recently.
     */
    var targetFolder: File? = null
        private set
    /**
     * Both flags stay false until the fragment arguments are read in onViewCreated or
     * readArgumentsAndBind.
     */
    private var isHidden = false
    private var isVideo = false
    /**
     * onClicked treats a non-null value as selection mode.
     */
    private var actionMode: ActionMode? = null
    /**
     * Main-looper handler used to delay the reload after a moved file.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True until the first onResume, so that first resume skips a reload that onViewCreated has
     * already done.
     */
    private var firstLoad = true
    lateinit var hostActivity: AppCompatActivity
    /**
     * Shared by album creation and the media picker; deletion asks with deleteRequestCode.
     */
    private val requestCode = 121
    /**
     * Kept apart from requestCode so onRequestPermissionsResult can tell a deletion grant from the
     * others.
     */
    private val deleteRequestCode = 122
    /**
     * Replaced by a MyGridLayoutManager in onViewCreated; refreshAt changes the span count of
     * whichever instance is current.
     */
    private var layoutManager: GridLayoutManager = GridLayoutManager(context, GalleryState.photoColumns)

    /**
     * Position 0 is the "Create Album" entry in every list built here; selection keys are indexes
     * into this list. The adapter holds this same instance, so clear plus addAll followed by
     * notifyDataSetChanged updates it.
     */
    private val folderList = ArrayList<ModelFolder>()

    companion object {
        // The "is_video" and "is_hidden" keys are read back in onViewCreated and
        // readArgumentsAndBind.
        fun newInstance(isVideo: Boolean, isHidden: Boolean = false): AlbumFragment {
            return AlbumFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_video", isVideo)
                    putBoolean("is_hidden", isHidden)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // view?. makes these steps do nothing once the view is gone.
        val rv = view?.findViewById<RecyclerView>(R.id.recyclerView_album)
        rv?.layoutManager = null
        rv?.stopScroll()
        adapter = null
    }

   override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.album_view, container, false)
    }

    /**
     * Only a grant of deletion's own prompt re-enters the deletion flow; a refusal asks no more.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // firstOrNull makes an empty result array, as from a cancelled request, count as a
        // refusal.
        if (requestCode == deleteRequestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            deleteSelectedAlbumFiles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hostActivity = (activity as AppCompatActivity)
        if (firstLoad) {
            // Non-hidden tabs with cached folders are built at once from GalleryState; hidden
            // tabs, or an empty cache, go through readArgumentsAndBind, which loads
            // asynchronously.
            if(arguments?.getBoolean("is_hidden") != true && ((isVideo && GalleryState.videoFolders.size>0)
                ||(!isVideo && GalleryState.imageFolders.size>0))){
                activity?.let { ctx ->
                    arguments?.let { args ->
                        isVideo = args.getBoolean("is_video")
                        isHidden = args.getBoolean("is_hidden")
                        folderList.clear()
                        // The "__createAlbum__" path is the marker that onClicked checks to open
                        // the create dialog.
                        folderList.add(ModelFolder("Create Album", "__createAlbum__", 0, isVideo, "__createAlbum__"))
                        folderList.addAll(if(isVideo) GalleryState.videoFolders else GalleryState.imageFolders)
                        setupAdapter(view)
                    }
                }
            }else{
                readArgumentsAndBind(true)
            }

        }
        layoutManager = MyGridLayoutManager(context!!,GalleryState.photoColumns)
        // Item prefetch is turned off on the grid manager.
        layoutManager.isItemPrefetchEnabled = false

        val rv = view.findViewById<RecyclerView>(R.id.recyclerView_album)
        // In "List" mode the grid manager is not attached, and the pinch callbacks below also
        // check for "Grid", so column changes only apply to the grid.
        rv.layoutManager = when (GalleryState.photoViewMode) {
            "List" -> LinearLayoutManager(context)
            else -> this.layoutManager
        }

        context?.let { ctx ->
            val gesture = GestureHelper.companion.createScaleDetector(
                ctx,
                {
                    // One scale callback adds a column, capped at 8; the other removes one, down
                    // to 1. For example, 4 columns pinched twice in the adding direction becomes
                    // 6.
                    if (GalleryState.photoViewMode == "Grid" && GalleryState.photoColumns < 8) {
                        GalleryState.photoColumns++
                        refreshAt(GalleryState.photoColumns)
                    }
                },
                {
                    if (GalleryState.photoViewMode == "Grid" && GalleryState.photoColumns > 1) {
                        GalleryState.photoColumns--
                        refreshAt(GalleryState.photoColumns)
                    }
                }
            )
            rv.setOnTouchListener { _, event ->
                gesture.onTouchEvent(event)
                // Returning false leaves the touch to the RecyclerView, so scrolling and taps keep
                // working alongside the scale detector.
                false
            }
        }
    }

    fun onClicked(item: ModelFolder, position: Int) {


        // In selection mode a tap toggles that album, but position 0 falls through to the next
        // branch and still opens the create dialog.
        if (actionMode != null && position != 0) {
            toggleSelection(position)
        } else if (item.path == "__createAlbum__") {
            // New albums are always created directly under the external storage root.
            showCreateAlbumDialog(Environment.getExternalStorageDirectory().path, "New Album",hostActivity)
        } else {
            view?.findViewById<RecyclerView>(R.id.recyclerView_album)?.stopScroll()
            activity?.let { ctx ->
                val intent = Intent(ctx, ExpandedAlbumActivity::class.java).apply {
                    putExtra("selectedAlbum", item.path)
                    putExtra("isVideo", item.isVideo)
                }
                ctx.startActivity(intent)
            }
        }
    }

    /**
     * The name is trimmed before use, so "  Trips " makes a folder called "Trips". An empty name
     * reopens the dialog with "New Album", and an existing folder reopens it with the typed name.
     * On success the media picker is opened for the new folder.
     */
    fun showCreateAlbumDialog(path: String,albumName: String,context: AppCompatActivity) {
        val editText = EditText(context).apply {
            setText(albumName)
        }

        AlertDialog.Builder(context)
            .setTitle("Album Name")
            .setView(editText)
            .setPositiveButton("Create") { _, _ ->
                val name = editText.text.trim()

                if (name.isNotEmpty()) {
                    runWithWritePermission(context, requestCode) {
                        val folder = File(path, name.toString())

                        if (!folder.exists()) {
                            // The result of mkdirs is ignored; the exists and isDirectory check
                            // afterwards decides success.
                            folder.mkdirs()
                            if (folder.exists() && folder.isDirectory) {
                                Toast.makeText(context, "${folder.name} is Created!", Toast.LENGTH_LONG).show()
                                pickMediaForFolder(folder, context)
                            } else {
                                Toast.makeText(context, "Try Again", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(context, "Please provide a better name", Toast.LENGTH_LONG).show()
                            showCreateAlbumDialog(path,name.toString(),context)
                        }
                    }
                } else {
                    Toast.makeText(context, "Please provide a better name", Toast.LENGTH_LONG).show()
                    showCreateAlbumDialog(path, "New Album",context)
                }
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }


    /**
     * Only drops the reference without finishing the mode, so the next selection starts a new one.
     */
    fun clearActionMode() {
        actionMode = null
    }

    /**
     * Gathers the files of every selected album and hands them to shareMultiple; nothing is
     * removed from storage here.
     */
    fun shareSelectedItems() {
        adapter?.let { ad ->
            val selection = ad.selectedItems
            if (selection != null) {
                val filesToShare = ArrayList<File>()
                var containsFavorites = false

                // Walks the selection map from its last entry down; each key is an adapter
                // position and therefore a folderList index, and entries whose value is false are
                // skipped.
                for (i in selection.size() - 1 downTo 0) {
                    if (selection.valueAt(i)) {
                        val folder = folderList[selection.keyAt(i)]
                        // The favorites entry is recognised here by its name; its files come from
                        // the favorites store rather than from a folder scan.
                        if (folder.name != "My Favorites") {
                            activity?.let { act ->
                                act.getFilesInstant(folder.path, folder.isVideo).forEach { group ->
                                    group.resources.forEach { filesToShare.add(File(it.path)) }
                                }
                            }
                        } else {
                            containsFavorites = true
                        }
                    }
                }

                if (containsFavorites) {
                    // Favorite files arrive asynchronously, so sharing waits for them and only
                    // then includes the other folders' files.
                    loadMyFavorites { extra ->
                        filesToShare.addAll(extra)
                       activity?.let { shareMultiple(it, filesToShare) }
                    }
                } else {
                    activity?.let { shareMultiple(it, filesToShare) }
                }
            }
        }
        // Runs right away, before any pending favorites callback has shared.
        actionMode?.finish()
    }

    /**
     * Only asks for confirmation; the files are removed in deleteSelectedAlbumFiles.
     */
    fun showDeleteDialog() {
        // Reads the media type from the arguments rather than the isVideo field.
        arguments?.let { args ->
            val isVideo = args.getBoolean("is_video")
            AlertDialog.Builder(activity)
                .setTitle("Delete")
                .setMessage("Are you sure, Want to delete this " + (if (isVideo) "Video" else "Photo?"))
                .setPositiveButton("Yes") { _, _ -> deleteSelectedAlbumFiles() }
                .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to the fragment after the first reloads the folders, so albums changed
        // elsewhere show up.
        if (!firstLoad) readArgumentsAndBind(true)
        firstLoad = false
    }

    /**
     * The first selected item starts the action mode, and clearing the last one finishes it. The
     * title shows the current count, for example "2 selected".
     */
    fun toggleSelection(position: Int) {
        adapter?.let { ad ->
            ad.toggleSelection(position)

            val hasSelection = ad.getSelectedCount() > 0

            if (hasSelection && actionMode == null) {
                actionMode = (activity as AppCompatActivity)
                    .startSupportActionMode(FragmentActionModeCallback(this, ad))
            } else if (!hasSelection) {
                actionMode?.finish()
            }

            actionMode?.title = "${adapter?.getSelectedCount()} selected"
        }
    }

    private fun onLongClicked(position: Int) = toggleSelection(position)

    /**
     * Redraws the whole list, since every cell's size depends on the span count.
     */
    private fun refreshAt(columns: Int) {
        layoutManager.spanCount = columns
        adapter?.notifyDataSetChanged()
    }

    private fun loadFolders(view: View, isVideo: Boolean, isHidden: Boolean) {
        activity?.let { activity ->
            val list = ArrayList<ModelFolder>()
            // Each load builds a fresh local list and only copies it into folderList when
            // complete, so the adapter never sees a half-built list.
            list.add(ModelFolder("Create Album", "__createAlbum__", 0, isVideo, "__createAlbum__"))
            // The vault (WalletActivity, is_hidden) lists the hidden albums held in GalleryState.hiddenAlbums instead.
            if (isHidden) {
                // Hidden albums come synchronously from GalleryState, filtered to this tab's media
                // type. Each entry is built from the album's first image path and that image's
                // parent directory.
                GalleryState.INSTANCE.hiddenAlbums.filter { it.isVideo == isVideo }.forEach { list.add(ModelFolder(it.name, it.firstImagePath, it.counts, it.isVideo, File(it.firstImagePath).parent)) }
                folderList.clear()
                folderList.addAll(list)
                setupAdapter(view)
                return
            }

            // Get favorites folder as a single item (not a list)
            activity.getFavoritesFolder(isVideo) { favoritesFolder ->
                // Add favorites folder to list if it exists
                if (favoritesFolder != null) {
                    // When present, the favorites folder sits right after "Create Album" and ahead
                    // of the external folders.
                    list.add(favoritesFolder)
                }

                // Then get the other folders
                activity.getExternalFolders(
                    isVideo,
                    { folder ->
                        list.add(folder)
                    },
                    {
                        // Runs once getExternalFolders has reported every folder through the
                        // callback above.
                        folderList.clear()
                        folderList.addAll(list)
                        setupAdapter(view)
                    }
                )
            }
        }
    }

    private fun setupAdapter(view: View) {
        // Shows the empty-state text instead when the list has no entries.
        if (folderList.size > 0) {
            if (adapter == null) {
                adapter = activity?.let {
                    AlbumAdapter(
                        it,
                        Glide.with(this),
                        folderList,
                        isVideo,
                        this::onClicked,
                        this::onLongClicked
                    )
                }
	            // Stable ids have to be set before the adapter is attached; RecyclerView rejects
	            // the change once observers are registered.
	            adapter?.setHasStableIds(true)
	            view.findViewById<RecyclerView>(R.id.recyclerView_album).adapter = adapter

            } else {
                // A view made again (detach and attach) has a list without the kept adapter.
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView_album)
                if (rv.adapter == null) rv.adapter = adapter
                adapter?.notifyDataSetChanged()
            }
        } else {
            val msg = view.findViewById<TextView>(R.id.status)
            msg.setText(if (isVideo) R.string.no_videos else R.string.no_photos)
            beVisible(msg)
        }
    }

    /**
     * Does nothing while the fragment is detached or has no view; the force flag is not read.
     */
    private fun readArgumentsAndBind(force: Boolean) {
        activity?.let { activity ->
            arguments?.let { arguments ->
                isVideo = arguments.getBoolean("is_video")
                isHidden = arguments.getBoolean("is_hidden")
                view?.let { loadFolders(it, isVideo, isHidden) }
            }
        }
    }

    private fun pickMediaForFolder(folder: File?,activity: AppCompatActivity?) {
        // Stored before the permission check so the picker callback can find the destination even
        // if it is shown later.
        targetFolder = folder
        activity?.let { act ->
            runWithWritePermission(act, requestCode) {
                val builder = TedBottomPicker.Builder(act)
                    .setOnMultiImageSelectedListener(object : TedBottomPicker.OnMultiImageSelectedListener {
                        override fun onImagesSelected(uriList: ArrayList<Uri>?) {
                            targetFolder?.let { folder ->
                                uriList?.let { uris ->
                                    for (sourceUri in uris) {
                                        // The uri's path part is used as a file path, and each
                                        // file keeps its name inside the album folder.
                                        val sourceFile = File(sourceUri.path)
                                        moveFileToAlbum(sourceFile, File(folder, sourceFile.name), act)
                                    }
                                }
                            }
                        }
                    })
                    .setPeekHeight(1600)
                // Switches the picker to videos on video tabs; the max count of Int.MAX_VALUE
                // leaves the selection size unlimited.
                if (isVideo) builder.showVideoMedia()
                builder
                    .showCameraTile(false)
                    .setSelectMaxCount(Int.MAX_VALUE)
                    .showGalleryTile(false)
                    .setCompleteButtonText("Done")
                    .setEmptySelectionText("No Select")
                    .create()
                    .show(fragmentManager)
            }
        }
    }

    // Copies the file into the album folder, then deletes the original and rescans both paths.
    private fun moveFileToAlbum(sourceFile: File, destFile: File, activity: AppCompatActivity) {
        // Each moved file gets its own thread, and a missing source does nothing. Copying uses 1
        // KB chunks; read returns -1 at end of stream, which ends the loop, and a read of 0 writes
        // nothing. FileOutputStream truncates an existing destination of the same name.
        Thread {
            if (sourceFile.exists()) {
                try {
                    FileInputStream(sourceFile).use { src ->
                        FileOutputStream(destFile).use { dst ->
                            val buf = ByteArray(1024)
                            var len: Int
                            while (src.read(buf).also { len = it } >= 0) {
                                dst.write(buf, 0, len)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // A failed copy keeps the original and drops the partial copy.
                    destFile.delete()
                    return@Thread
                }
                // The original is deleted only after a full copy. On success both paths are
                // rescanned so the media store drops the old entry and adds the new one.
                deleteFileWithCallbacks(sourceFile, {
                    activity.runOnUiThread {
                        refreshSystemMediaScanDataBase(activity, destFile.path)
                        refreshSystemMediaScanDataBase(activity, sourceFile.path)
                        // Each file schedules its own reload 500 ms later, so moving 3 files
                        // reloads the list 3 times.
                        handler.postDelayed({ readArgumentsAndBind(true) }, 500)
				    }
				}, {})
			}
		}.start()
	}

    /**
     * Keeps only entries whose value is a ResourceModel and delivers their files on the UI thread;
     * the callback may be null.
     */
    private fun loadMyFavorites(callback: ((ArrayList<File>) -> Unit)?) {
        activity?.let { act ->
            act.getAllFavorites(isVideo, false, false, "D yyyy") { list ->
                val files = ArrayList<File>()
                list.forEach { model ->
                    if (model.value is ResourceModel) {
                        files.add(File((model.value as ResourceModel).path))
                    }
                }
                activity?.runOnUiThread { callback?.invoke(files) }
            }
        }
    }

    private fun deleteFavoritesInDb() {
        // The database write runs off the main thread, and the reload is posted back to the UI
        // thread after it.
        Thread {
            context?.let { getGalleryDB(it).favoriteDao().deleteFavorites(isVideo) }
            activity?.runOnUiThread { readArgumentsAndBind(true) }
        }.start()
    }

    /**
     * Gathers files the same way shareSelectedItems does, but detects the favorites entry by its
     * path and uses the fragment's isVideo. It deletes the ordinary files first and rescans each.
     * If favorites were selected, it then loads and deletes their files and clears the favorites
     * rows, and deleteFavoritesInDb reloads the list. Otherwise it reloads directly.
     */
    private fun deleteSelectedAlbumFiles() {
        activity?.let { activity ->
            runWithWritePermission(activity, deleteRequestCode) {
                adapter?.let { ad ->
                    ad.selectedItems.let { selection ->
                        val filesToDelete = ArrayList<File>()
                        var containsFavorites = false

                        for (i in selection.size() - 1 downTo 0) {
                            if (selection.valueAt(i)) {
                                val folderPath = folderList[selection.keyAt(i)].path
                                if (folderPath != "My Favorites") {
                                    activity.getFilesInstant(folderPath, isVideo).forEach { group ->
                                        group.resources.forEach { filesToDelete.add(File(it.path)) }
                                    }
                                } else {
                                    containsFavorites = true
                                }
                            }
                        }

                        deleteMultipleFiles(activity,
                            filesToDelete,
                            {
                                activity.runOnUiThread {
                                    filesToDelete.forEach { file ->
                                        refreshSystemMediaScanDataBase(activity.applicationContext,file.path)
                                    }
                                    if (containsFavorites) {
                                        loadMyFavorites { extra ->
                                            deleteMultipleFiles(activity,
                                                extra,
                                                {
                                                    activity.runOnUiThread {
                                                        deleteFavoritesInDb()
                                                    }
                                                }, null
                                            )
                                        }
                                    } else {
                                        readArgumentsAndBind(true)
                                    }
                                }
                            }, null
                        )
                    }
                }
                // Finishes selection once deletion has started, without waiting for the callbacks.
                actionMode?.finish()
            }
        }
    }
}
