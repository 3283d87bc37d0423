/*
 * Binds a list of folders into RecyclerView rows: a special create-album tile, or a regular folder
 * showing its name, count and up to three preview thumbnails. For a regular folder,
 * onBindViewHolder looks for cached contents in GalleryState.folderMap under the key path plus
 * isVideo; bindPreviews turns a cached entry into previews. Without a cache entry, list rows and
 * custom layouts fetch the files through loadFolderCover or getAllFavorites and then draw on the
 * UI thread, while default grid rows fall back to the folder's own thumb. Selection and highlight
 * live in the adapter, and every change to them calls notifyDataSetChanged so all rows rebind.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter

import android.app.Activity
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.screenWidth
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getWhite
import com.bumptech.glide.Glide
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ColorUtils
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ViewExtensionsKt.beVisibleIf
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.getAdjustedPrimaryColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.isActivityDestroyed
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.loadImage
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getAllFavorites
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getFiles
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ModelFolder
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import java.io.File

/**
 * A layoutMode of 0 picks the row layout from GalleryState.photoViewMode; any other value is
 * inflated directly as a layout resource id.
 */
class AlbumAdapter(
    val act: Activity,
    private val glide: RequestManager,
    private val list: ArrayList<ModelFolder>,
    private val selectable: Boolean,
    private val itemClickListener: ((ModelFolder, Int) -> Unit)? = null,
    private val longClickListener: ((Int) -> Unit)? = null,
    private val layoutMode: Int = 0
) : RecyclerView.Adapter<AlbumAdapter.ViewHolder>() {

    /**
     * Keyed by adapter position, not folder path, so a selection stays on the position if the list
     * is reordered; clearSelection replaces the instance, so a reference read earlier goes stale.
     */
    var selectedItems = SparseBooleanArray()
        private set

    /**
     * Compared with item.path during binding, so setHighlightedFolder expects a path despite its
     * parameter name.
     */
    private var highlightedFolder = ""
    /**
     * Read once at construction; a later change to the preference applies only to a new adapter.
     */
    private val defaultBackgroundColor = PreferenceHelper.store.getInt(act, "background_color", getWhite())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(act)
        // Example: layoutMode 0 with mode "List" gives item_listview_resource, and any other mode
        // string gives the grid layout; viewType is ignored, so all rows share one layout.
        val resId = if (layoutMode == 0) {
            if (GalleryState.photoViewMode == "List") R.layout.item_listview_resource else R.layout.item_gridview_resource
        } else {
            layoutMode
        }
        val itemView = inflater.inflate(resId, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Concatenating a Boolean gives keys like "/sdcard/DCIMtrue", so photo and video listings
        // of one folder are cached apart; bindPreviews and loadFolderCover build the same key and
        // must stay in step.
        val videoFolderKey = list[position].path + list[position].isVideo
        val item = list[position]
        val isRegularFolder = item.path != "__createAlbum__"
        // The play button and selection views are set again below, so only countView's visibility
        // is final here.
        beVisibleIf(holder.countView, isRegularFolder)
        beVisibleIf(holder.playButton, isRegularFolder)
        beVisibleIf(holder.selectionImage, isRegularFolder)
        beVisibleIf(holder.selectionBackground, isRegularFolder)

        // Both branches set a color because recycled holders would otherwise keep the previous
        // row's highlight.
        if (item.path == highlightedFolder) {
            holder.itemContainer.setBackgroundColor(
                ColorUtils.adjustAlpha(getAdjustedPrimaryColor(act), 0.5f)
            )
        } else {
            holder.itemContainer.setBackgroundColor(defaultBackgroundColor)
        }

        beVisibleIf(holder.playButton, selectable && isRegularFolder)
        beVisibleIf(holder.externalImage, item.isFromExternal)
        holder.nameView.text = item.name
        if (GalleryState.photoViewMode == "List" || layoutMode != 0) {
            updateTextColor(act, holder.itemView as ViewGroup)
        }
        holder.countView.text = item.counts.toString()
        holder.itemContainer.setOnClickListener { itemClickListener?.invoke(item, position) }

        // SparseBooleanArray returns false for absent keys, so unselected positions hide the
        // overlay.
        beVisibleIf(holder.selectionImage, selectedItems[position])
        beVisibleIf(holder.selectionBackground, selectedItems[position])

        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            longClickListener?.invoke(position)
            true
        }

        // setPaddingRelative takes raw pixels, not dp.
        if (!isRegularFolder) {
            holder.thumb1.apply {
                setImageResource(R.drawable.ic_add_folder)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            holder.nameView.setPaddingRelative(4, 0, 0, 0)
        } else {
            holder.thumb1.scaleType = ImageView.ScaleType.CENTER_CROP
            if (GalleryState.photoViewMode == "Grid" && layoutMode == 0) {
                holder.nameView.setPaddingRelative(12, 0, 16, 56)
            }

            // Three paths: cached contents go to bindPreviews, uncached list or custom rows fetch
            // first, and uncached default grid rows show only the folder thumb with no fetch.
            if (videoFolderKey in GalleryState.folderMap) {
                bindPreviews(item, holder)
            } else if (GalleryState.photoViewMode == "List" || layoutMode != 0) {
                // Stored per folder and media type under path + isVideo + "orderBy"; only the
                // exact value "ascending" flips the sort flag.
                val sortOrder = PreferenceHelper.store.getString(act, item.path + item.isVideo + "orderBy", "descending")
                // Favorites are not written into folderMap, so each bind of this row fetches them
                // again.
                if (item.path == "My Favorites") {
                    act.getAllFavorites(item.isVideo, (sortOrder == "ascending"), false) { favorites ->
                        val resources = arrayListOf<ResourceModel>()
                        // Entries whose value is not a ResourceModel are dropped.
                        for (entry in favorites) {
                            if (entry.value is ResourceModel) {
                                resources.add(entry.value as ResourceModel)
                            }
                        }
                        // Views are only touched on the UI thread, after the file callback
                        // returns, and only while the holder still shows this folder.
                        act.runOnUiThread {
                            if (holder.adapterPosition == position) loadHolderImages(resources, holder)
                        }
                    }
                } else {
                    // loadFolderCover fills folderMap before calling back, so bindPreviews then
                    // finds the entry.
                    loadFolderCover(item, sortOrder) {
                        act.runOnUiThread {
                            // A holder recycled for another folder meanwhile keeps that folder's previews.
                            if (holder.adapterPosition == position) bindPreviews(item, holder)
                        }
                    }
                }
            } else {
                loadThumbnail(item.thumb, holder.thumb1, selectable)
            }
        }
    }

    /**
     * Ids follow positions, so an item's id changes when the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Picks up to three existing files from the cached entries, in order. The break leaves only
     * the inner loop, but every later inner loop breaks at once. Missing files are noticed only
     * until three are found: with five files and the second missing, files 1, 3 and 4 are shown
     * and a refresh is started, but a file missing after the third is not detected.
     */
    private fun bindPreviews(item: ModelFolder, holder: ViewHolder) {
        val itemsList = ArrayList<ResourceModel>()
        val videoFolderKey = item.path + item.isVideo
        var allItemFilesExist = true

        val itemsToShow = GalleryState.folderMap[videoFolderKey]
        // Missing when the cache entry has been removed since the bind check.
        if (itemsToShow == null) {
            loadThumbnail(item.thumb, holder.thumb1, selectable)
            return
        }

        for (mediaEntry in itemsToShow) {
            for (resourceEntry in mediaEntry.resources) {
                if (itemsList.size >= 3)
                    break

                val file = File(resourceEntry.path)
                if (!file.exists()) {
                    allItemFilesExist = false
                    continue
                }

                itemsList.add(resourceEntry)
            }
        }

        loadHolderImages(itemsList, holder)

        // Reload the cached folder contents when some of its files are gone
        if (!allItemFilesExist) {
            // The null callback means this holder is not rebound; the refreshed entry is used on
            // the next bind.
            loadFolderCover(item, PreferenceHelper.store.getString(act, item.path + item.isVideo + "orderBy", "descending"),null)
        }
    }

    /**
     * Overwrites any earlier entry for the key; the callback is optional.
     */
    private fun loadFolderCover(item: ModelFolder, sortOrder: String, onFileCompleted: (() -> Unit)?) {
        act.getFiles(item.path, item.isVideo, (sortOrder == "ascending")) { files ->
            GalleryState.folderMap[item.path + item.isVideo] = files
            onFileCompleted?.invoke()
        }
    }

    /**
     * Default grid rows start with the second and third flags set, so only thumb1 loads. Clearing
     * thumb2 and thumb3 first stops a recycled holder from showing old previews. Example: list
     * mode with two resources fills thumb1 and thumb2 and leaves thumb3 empty; an empty list
     * leaves thumb1 as it was.
     */
    private fun loadHolderImages(itemsList: ArrayList<ResourceModel>, holder: ViewHolder) {
        var firstLoaded = false
        // The default grid layout shows only the first preview image
        var secondLoaded = GalleryState.photoViewMode == "Grid" && layoutMode == 0
        var thirdLoaded = GalleryState.photoViewMode == "Grid" && layoutMode == 0
        holder.thumb2.setImageResource(0)
        holder.thumb3.setImageResource(0)
        for (resource in itemsList) {
            if (!firstLoaded) {
                loadThumbnail(resource.path, holder.thumb1, selectable)
                firstLoaded = true
            } else if (!secondLoaded) {
                loadThumb(resource.path, holder.thumb2)
                secondLoaded = true
            } else if (!thirdLoaded) {
                loadThumb(resource.path, holder.thumb3)
                thirdLoaded = true
                break
            }
        }
    }

    /**
     * Requests a square of screenWidth / (photoColumns * 6) pixels, e.g. 1080 / (3 * 6) = 60, at
     * low priority; a null path loads nothing.
     */
    private fun loadThumb(path: String?, imageView: ImageView) {
        if (path != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                imageView.transitionName = path
            }
            if (!isActivityDestroyed(act)) {
                Glide.with(act)
                    .load(path)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(screenWidth / (GalleryState.photoColumns * 6), screenWidth / (GalleryState.photoColumns * 6))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.LOW)
                    .into(imageView)
            }
        }
    }

    /**
     * Goes through the shared RequestManager via loadImage and sets the transition name on API 21+
     * even when the path is null.
     */
    private fun loadThumbnail(path: String?, imageView: ImageView, selectable: Boolean) {
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.transitionName = path
        }
        loadImage(act, glide, path, imageView, true, !selectable, false, 0)
    }


    /**
     * Deselecting deletes the key instead of storing false, so size() counts only selected
     * positions, which getSelectedCount relies on.
     */
    private fun updateSelection(pos: Int, selected: Boolean) {
        if (selected) {
            selectedItems.put(pos, selected)
        } else {
            selectedItems.delete(pos)
        }
        notifyDataSetChanged()
    }

    fun toggleSelection(pos: Int) {
        // An absent position reads as false, so the first toggle selects it.
        updateSelection(pos, !selectedItems[pos])
    }

    fun setHighlightedFolder(folderName: String) {
        highlightedFolder = folderName
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedItems = SparseBooleanArray()
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int {
        return selectedItems.size()
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Glide.with rejects a destroyed activity, so the check comes first; clearing cancels
        // loads still aimed at the recycled views.
        if (!isActivityDestroyed(act)) {
            val itemView = holder.itemView
            val firstImage = itemView.findViewById<ImageView?>(R.id.image)
            if (firstImage != null)
                Glide.with(act).clear(firstImage)

            val secondImage = itemView.findViewById<ImageView?>(R.id.image2)
            if (secondImage != null)
                Glide.with(act).clear(secondImage)

            val thirdImage = itemView.findViewById<ImageView?>(R.id.image3)
            if (thirdImage != null)
                Glide.with(act).clear(thirdImage)
        }
    }


    /**
     * Looks up all ten views once per holder; every layout used must contain each id, or the
     * non-null cast fails when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb1: ImageView = itemView.findViewById(R.id.image) as ImageView
        val thumb2: ImageView = itemView.findViewById(R.id.image2) as ImageView
        val thumb3: ImageView = itemView.findViewById(R.id.image3) as ImageView
        val nameView: TextView = itemView.findViewById(R.id.name) as TextView
        val countView: TextView = itemView.findViewById(R.id.counts) as TextView
        val playButton: ImageView = itemView.findViewById(R.id.btnPlay) as ImageView
        val selectionImage: ImageView = itemView.findViewById(R.id.imgSelection) as ImageView
        val selectionBackground: LinearLayout = itemView.findViewById(R.id.selectionBG) as LinearLayout
        val itemContainer: ConstraintLayout = itemView.findViewById(R.id.itemContainer) as ConstraintLayout
        val externalImage: ImageView = itemView.findViewById(R.id.imgFromExternal) as ImageView
    }
}
