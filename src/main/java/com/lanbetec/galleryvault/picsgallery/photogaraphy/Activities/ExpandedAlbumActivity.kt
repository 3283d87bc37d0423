/*
 * Shows one album's photos or videos in a RecyclerView grid or list, with a sidebar of other
 * albums in a drawer, date section headers, multi-select delete and share, a sort dialog, pinch
 * and drawer column changes, and a native ad. onCreate reads the album path and the video flag
 * from the intent and calls reloadItems, which goes to loadItems. loadItems fills the shared items
 * list from one of three sources: getAllFavorites for "My Favorites", cached groups in
 * GalleryState.folderMap, or a fresh getFilesAsync scan. The items list is the same instance the
 * ResourceAdapter holds, so the code changes it in place and then notifies the adapter.
 * buildSections writes the scanned groups back into folderMap under the key album path plus video
 * flag, so the next open can draw from that cache before it rescans. GalleryState holds the
 * current filter, order, view mode and column count, and each album's filter and order are also
 * stored in preferences under keys built from the same path plus flag.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.support.v7.view.ActionMode
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.facebook.ads.NativeAdLayout
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.GestureHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getAllFavorites
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getExternalFolders
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getFavoritesFolder
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getFilesAsync
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ViewExtensionsKt.beGone
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ViewExtensionsKt.beVisible
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.deleteResourceFile
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.getMyTheme
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.isActivityDestroyed
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.runWithWritePermission
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.refreshSystemMediaScanDataBase
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.shareMultiple
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateBackgroundColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.AlbumAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.ResourceAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.actionmode.ExpandedAlbumActionModeCallback
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.mediaColumnCount
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.screenWidth
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getWhite
import com.bumptech.glide.Glide
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.GroupModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ModelFolder
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AdManager
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.lanbetec.galleryvault.picsgallery.photogaraphy.views.MyGridLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import kotlinx.android.synthetic.main.activity_expanded_album.*
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Random
import kotlin.math.max

/**
 * Registers itself as the drawer listener so that opening and closing the sidebar can shift the
 * grid's column count.
 */
class ExpandedAlbumActivity : BaseActivity(), DrawerLayout.DrawerListener {

    /**
     * Built lazily on the first touch set up in setupSwipeGestures; the first callback raises
     * GalleryState.videoColumns by one and the second lowers it, both within the limits in
     * increaseColumns and decreaseColumns.
     */
    val scaleGestureDetector: ScaleGestureDetector by lazy {
        GestureHelper.companion.createScaleDetector(
            this,
            { increaseColumns() },
            { decreaseColumns() }
        )
    }

    private val TAG = ExpandedAlbumActivity::class.java.simpleName
    private val positionKey = "position_viewPager"
    /**
     * Intent extra keys; onCreate reads both of them and openFullScreen passes them on to
     * FullScreenActivity unchanged.
     */
    private val albumKey = "selectedAlbum"
    private val isVideoKey = "isVideo"

    /**
     * Either a folder path or the literal "My Favorites"; joined with isVideo as text, it forms
     * the folderMap cache key and the preference key prefix.
     */
    private var albumPath: String? = ""
    private var isVideo = false
    /**
     * Mixes Date header entries, added only when albumFilter is not "All", with ResourceModel
     * entries; positions from the adapter index straight into this list.
     */
    private val items = arrayListOf<MyDataModel>()
    private var actionMode: ActionMode? = null
    /**
     * Set by the sort dialog's OK button and cleared by loadItems right after it starts a media
     * scan.
     */
    private var sortChanged = false
    private var orderChanged = false
    /**
     * Sidebar data, with the favorites folder first when one exists and then the external folders;
     * AlbumAdapter receives this same list, so refilling it and notifying is enough.
     */
    private val folders = arrayListOf<ModelFolder>()


    //ads
    private var nativeAdLayout: NativeAdLayout? = null
    private var adContainer: LinearLayout? = null
    private val adUnitId = "YOUR_AD_UNIT_ID"
    private var adAppId = "YOUR_ADMOB_APP_ID"

    /**
     * Inflated only once with the themed context, so the radio groups keep their views between
     * showings; showSortDialog checks the current values before each show.
     */
    private val dialogView: View by lazy {
        val mTheme = getMyTheme(this)
        LayoutInflater.from(ContextThemeWrapper(this, mTheme))
            .inflate(R.layout.dialog_media_sortby, null, false)
    }
    /**
     * The OK handler copies the checked radio buttons into GalleryState, persists them for this
     * album and reloads, but only if the filter or the order actually changed.
     */
    private val alertDialogBox: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                val orderGroup = dialogView.findViewById<RadioGroup>(R.id.rdg_orderBy)
                // A group with no checked button keeps the current GalleryState value, so it never
                // counts as a change.
                val order = when (orderGroup.checkedRadioButtonId) {
                    R.id.orderBy_Ascending -> "ascending"
                    R.id.orderBy_Descending -> "descending"
                    else -> GalleryState.albumSortOrder
                }
                if (order != GalleryState.albumSortOrder) {
                    orderChanged = true
                    GalleryState.albumSortOrder = order
                }

                val sortGroup = dialogView.findViewById<RadioGroup>(R.id.rdg_sortBy)
                val sort = when (sortGroup.checkedRadioButtonId) {
                    R.id.sortBy_All -> "All"
                    R.id.sortBy_Date -> "Date"
                    R.id.sortBy_Month -> "Month"
                    R.id.sortBy_Year -> "Year"
                    else -> GalleryState.albumFilter
                }
                if (sort != GalleryState.albumFilter) {
                    sortChanged = true
                    GalleryState.albumFilter = sort
                }

                // A change forces a fresh scan (fromMedia true), because the cached groups in
                // folderMap were built under the old order or grouping.
                if (sortChanged || orderChanged) {
                    val album = albumPath
                    if (album != null) {
                        // This key prefix is the album path followed by the isVideo boolean as
                        // text. For example, "Camera" with true gives "Cameratrue", stored as
                        // "CameratruesortBy" and "CameratrueorderBy". loadSortPrefs reads these
                        // same keys.
                        val keyPrefix = "$album$isVideo"
                        PreferenceHelper.store.commitString(
                            this,
                            "${keyPrefix}sortBy", GalleryState.albumFilter
                        )
                        PreferenceHelper.store.commitString(
                            this,
                            "${keyPrefix}orderBy", GalleryState.albumSortOrder
                        )
                    }
                    // drawer true collects the results off-screen and swaps them in when loading
                    // completes, and loadFolders false leaves the sidebar as it is.
                    reloadItems(loadFolders = false, drawer = true, fromMedia = true)
                }
            }
            .setNegativeButton("CANCEL") { dialog, _ -> dialog.dismiss() }
            .create()
    }
    private lateinit var mGridLayoutManager: MyGridLayoutManager
    private val maxWidth = screenWidth * 0.6
    /**
     * Remembers the grid column count while list mode forces one column, so toggleViewType can
     * restore it.
     */
    private var savedColumns = mediaColumnCount
    /**
     * Height of a section header row, measured once by scheduleScrollerUpdate from the first
     * visible child and then reused.
     */
    private var headerHeight = 0
    /**
     * Slide state for onDrawerSlide: the last offset and whether a column change has already been
     * made for the current opening or closing.
     */
    private var lastSlideOffset = 0f
    private var wasDrawerOpening = false
    private var wasDrawerClosing = false
    private var sidebarAdapter: AlbumAdapter? = null
    private var gridAdapter: ResourceAdapter? = null
    /**
     * onCreate does the first load itself, so onResume reloads only on later resumes.
     */
    private var isFirstResume = true
    /**
     * Main-looper handler for the delayed folder load, the post-delete reload and the fast
     * scroller measurement.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The date pattern passed to the loaders sets how finely media is grouped; for example "Month"
     * yields "MMM yy", so files from the same month share one header. An unknown filter falls back
     * to the year pattern.
     */
    private fun getDatePattern(): String {
        return when (GalleryState.albumFilter) {
            "All" -> "D yyyy"
            "Date" -> "EEEE d MMM, yy"
            "Month" -> "MMM yy"
            "Year" -> "yyyy"
            else -> "yyyy"
        }
    }

    /**
     * Grid to list stores the current column count and forces one column. List to grid restores
     * the stored count. For example, with 4 columns, switching to list saves 4 and sets 1, and
     * switching back sets 4 again. setupGridAdapter then builds a new layout manager with the new
     * count.
     */
    private fun toggleViewType() {
        var currentMode = GalleryState.videoViewMode
        var newMode: String? = null
        if (currentMode != "Grid") {
            GalleryState.videoColumns = savedColumns
            newMode = "Grid"
        } else {
            savedColumns = GalleryState.videoColumns
            GalleryState.videoColumns = 1
            newMode = "List"
        }
        GalleryState.videoViewMode = newMode
        setupGridAdapter()
    }

    /**
     * Syncs the reused dialog with the current state before it is shown; any filter other than
     * Date, Month or Year checks "All", and any order other than "ascending" checks "Descending".
     */
    private fun showSortDialog() {
        val sortGroup = dialogView.findViewById<RadioGroup>(R.id.rdg_sortBy)

        sortGroup.check(
            when (GalleryState.albumFilter) {
                "Date" -> R.id.sortBy_Date
                "Month" -> R.id.sortBy_Month
                "Year" -> R.id.sortBy_Year
                else -> R.id.sortBy_All
            }
        )

        val orderGroup = dialogView.findViewById<RadioGroup>(R.id.rdg_orderBy)
        orderGroup.check(
            when (GalleryState.albumSortOrder) {
                "ascending" -> R.id.orderBy_Ascending
                else -> R.id.orderBy_Descending
            }
        )
        alertDialogBox.show()
    }

    /**
     * Runs only under write permission; without the grant, onRequestPermissionsResult calls this
     * again. For each selected position it takes the item first and later removes it from items by
     * object, not by index. Going from the highest key down leaves the lower positions still
     * pointing at their own items. Each success drops the matching folderMap entry so the next
     * load cannot show the deleted file from cache.
     */
    private fun deleteSelected() {
        runWithWritePermission(this, permissionRequestCode) {
            val positions = gridAdapter?.selectedItems
            if (positions != null) {
                for (i in positions.size() - 1 downTo 0) {
                    if (positions.valueAt(i)) {
                        val position = positions.keyAt(i)
                        val item = items[position]
                        deleteResourceFile(item, { res ->
                            if (albumPath != "My Favorites" && res is MyDataModel) {
                                res.value.let {
                                    if (it is ResourceModel) {
                                        it.path?.let { path ->
                                            refreshSystemMediaScanDataBase(applicationContext, path)
                                        }
                                    }
                                }
                            }
                            val cacheKey = "$albumPath$isVideo"
                            // Favorites gather files from many folders, so the cache entry cleared
                            // is the one for the deleted file's parent folder, not for "My
                            // Favorites".
                            if (albumPath == "My Favorites" && res is MyDataModel && res.value is ResourceModel) {
                                GalleryState.folderMap.remove(File((res.value as ResourceModel).path).parent + "$isVideo")
                            } else {
                                GalleryState.folderMap.remove(cacheKey)
                            }
                            runOnUiThread {
                                items.remove(res)
                                if (items.isEmpty()) {
                                    items.clear()
                                }
                                gridAdapter?.notifyDataSetChanged()
                                sidebarAdapter?.notifyDataSetChanged()
                            }
                        }, {
                            runOnUiThread {
                                Toast.makeText(this, "Failed to delete", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                }
                // After a one-second delay, rescans the album path in the media store (favorites
                // excepted) and reloads from storage, including the sidebar, since folder counts
                // or covers may have changed.
                handler.postDelayed(
                    {
                        if (albumPath != "My Favorites") {
                            albumPath?.let {
                                refreshSystemMediaScanDataBase(applicationContext, it)
                            }
                        }
                        reloadItems(loadFolders = true, drawer = true, fromMedia = true)
                    },
                    1000
                )
            }
            actionMode?.finish()
        }
    }
    /**
     * Makes the drawer scrim transparent and registers this activity for slide callbacks;
     * loadItems calls it only when its drawer argument is false.
     */
    private fun setupDrawer() {
        AdvanceDrawerLayout.setScrimColor(Color.TRANSPARENT)
        AdvanceDrawerLayout.addDrawerListener(this)
        PreferenceHelper.store.getInt(
            this,
            "background_color",
            getWhite()
        )

    }


    /**
     * Only grid mode reacts, and it stops at 8 columns; list mode stays at one column.
     */
    private fun increaseColumns() {
        if (GalleryState.videoViewMode == "Grid" && GalleryState.videoColumns < 8) {
            GalleryState.videoColumns++
            applyGridColumns()
        }
    }

    /**
     * Only grid mode reacts, and it stops at one column.
     */
    private fun decreaseColumns() {
        if (GalleryState.videoViewMode == "Grid" && GalleryState.videoColumns > 1) {
            GalleryState.videoColumns--
            applyGridColumns()
        }
    }

    /**
     * Waits 400 ms, then collects external folders one callback at a time. When collection
     * completes, it puts the favorites folder, if there is one, ahead of them. The activity is
     * checked at each step because the callbacks can arrive after it is destroyed.
     */
    private fun loadFolders() {
        handler.postDelayed({
            if (!isActivityDestroyed(this)) {
                val foldersList = ArrayList<ModelFolder>()
                getExternalFolders(isVideo, {
                    if (!isActivityDestroyed(this)) {
                        foldersList.add(it)
                    }
                }, {
                    if (!isActivityDestroyed(this)) {
                        getFavoritesFolder(isVideo) { favorites ->
                            folders.clear()
                            favorites?.let {
                                folders.add(it)
                            }
                            folders.addAll(foldersList)
                            updateSidebarAdapter()
                            sortFolderNames()
                        }
                    }
                })
            }
        }, 400)
    }
    private fun sortFolderNames() {
        val currentPath = albumPath
        val folderPaths = ArrayList<String>()
        folders.forEach {
            val path = it.path
            folderPaths.add(path)
        }
        folderPaths.indexOf(currentPath)
    }
    /**
     * Skipped while the folder list is empty or the activity is gone. The adapter is created once;
     * later calls only notify it, since it holds the folders list itself. The current album is
     * highlighted in either case.
     */
    private fun updateSidebarAdapter() {
        if (isActivityDestroyed(this) || folders.size <= 0) return
        if (sidebarAdapter == null) {
            val imageLoader =
                Glide.with(this)
            val onItemClick: (ModelFolder, Int) -> Unit = { folder, _ ->
                openAlbum(folder.path, folder.isVideo)
            }
            sidebarAdapter =
                AlbumAdapter(
                    this,
                    imageLoader,
                    folders,
                    isVideo,
                    onItemClick,
                    layoutMode = R.layout.item_sidebar_album
                )
            sidebarAdapter?.setHasStableIds(true)
            sidebarRecyclerView.adapter = sidebarAdapter
        } else {
            sidebarAdapter?.notifyDataSetChanged()
        }
        albumPath?.let {
            sidebarAdapter?.setHighlightedFolder(it)
        }
    }
    /**
     * Switches this same activity to another album instead of starting a new one. The flags
     * (false, false, false) try the cache first and take the progressive-load path, and on that
     * path setupDrawer runs again.
     */
    private fun openAlbum(path: String, video: Boolean) {
        albumPath = path
        isVideo = video
        sidebarAdapter?.setHighlightedFolder(path)
        myRecyclerView.stopScroll()
        reloadItems(false, false, false)
    }

    /**
     * position is an index among resource entries only, not an adapter position; the album path
     * and the video flag are passed so FullScreenActivity can load the same set.
     */
    private fun openFullScreen(position: Int, view: ImageView? = null) {
        var intent = Intent(this, FullScreenActivity::class.java)
        intent.run {
            putExtra("selectedResource", position)
            putExtra(albumKey, albumPath)
            putExtra(isVideoKey, isVideo)
            startActivity(intent)
        }
    }

    /**
     * Outside action mode, converts the adapter position into an index among resources only,
     * because items also holds date headers. For example, with [Date, A, B, Date, C], tapping C
     * gives resources [A, B, C] and index 2. max turns a missing item's -1 into 0. Inside action
     * mode, a tap toggles selection instead.
     */
    private fun onItemClicked(
        item: ResourceModel,
        view: ResourceAdapter.ResourceViewHolder,
        position: Int,
    ) {
        if (actionMode == null) {
            myRecyclerView.stopScroll()
            val resources = items.filter { it.value is ResourceModel }
                .mapTo(ArrayList()) { it.value as ResourceModel }
            val itemIndex = max(resources.indexOf(item), 0)
            openFullScreen(itemIndex, view.thumbnail)
        } else {
            updateActionMode(position)
        }
    }

    private fun onItemLongClicked(position: Int) {
        updateActionMode(position)
    }

    /**
     * Binds the child views of the inflated layout to the ad's asset slots and fills them; the
     * large image is set only when the ad has at least one, and setNativeAd registers the view
     * with the ad.
     */
    private fun populateAdView(ad: NativeAppInstallAd, adView: NativeAppInstallAdView) {
        adView.headlineView = adView.findViewById<View>(R.id.appinstall_headline)
        adView.imageView = adView.findViewById<View>(R.id.appinstall_image)
        adView.bodyView = adView.findViewById<View>(R.id.appinstall_body)
        adView.callToActionView = adView.findViewById<View>(R.id.appinstall_call_to_action)
        adView.iconView = adView.findViewById<View>(R.id.appinstall_app_icon)
        (adView.headlineView as TextView).text = ad.headline
        (adView.bodyView as TextView).text = ad.body
        (adView.callToActionView as Button).text = ad.callToAction
        (adView.iconView as ImageView).setImageDrawable(ad.icon.drawable)
        val imageList = ad.images
        if (imageList.size > 0) {
            (adView.imageView as ImageView).setImageDrawable(imageList[0].drawable)
        }
        adView.setNativeAd(ad)
    }

    /**
     * Loads this album's stored filter and order first, so the pattern and the grouping flag below
     * match the album. Favorites always come from getAllFavorites. Other albums use the cached
     * groups when fromMedia is false and a non-empty entry exists, and scan storage otherwise.
     * When drawer is false, items appear one by one as they are found. When drawer is true, they
     * are buffered and swapped in at the end.
     */
    private fun loadItems(loadFolders: Boolean, drawer: Boolean, fromMedia: Boolean) {
        loadSortPrefs()
        try {
            title = File(albumPath).name
            if (albumPath == "My Favorites") {
                getAllFavorites(
                    isVideo,
                    GalleryState.albumSortOrder == "ascending",
                    GalleryState.albumFilter != "All",
                    getDatePattern()
                ) { favorites ->
                    runOnUiThread {
                        items.clear()
                        items.addAll(favorites)
                        // With no favorites, the adapter is only notified, so an adapter that
                        // already exists shows an empty grid.
                        if (items.isNotEmpty()) {
                            refreshGridAdapter()
                        } else {
                            gridAdapter?.notifyDataSetChanged()
                        }
                        setupFastScroller()
                        if (!drawer) {
                            setupDrawer()
                        }
                        if (loadFolders) {
                            loadFolders()
                        }
                    }
                }
            } else {
                if (!fromMedia) {
                    // Cache lookup uses the album path plus video flag as text, the same key that
                    // buildSections and deleteSelected use.
                    var groups = GalleryState.folderMap["$albumPath$isVideo"]
                    if (groups != null) {
                        if (groups.size == 0) {
                            // An empty cached entry is treated like a miss and triggers a scan
                            // with the same drawer flag.
                            loadItems(loadFolders, drawer, true)
                        } else {
                            val itemList = ArrayList<MyDataModel>()
                            groups.forEach {
                                // Headers are rebuilt from each group's title only when grouping
                                // is on; with "All", the groups are flattened into plain resource
                                // entries.
                                if (GalleryState.albumFilter != "All") {
                                    itemList.add(MyDataModel(it.title, true))
                                }
                                it.resources.forEach {
                                    itemList.add(MyDataModel(it, false))
                                }
                            }
                            items.clear()
                            items.addAll(itemList)
                            refreshGridAdapter()
                            setupFastScroller()
                            if (!drawer) {
                                setupDrawer()
                            }
                            if (loadFolders) {
                                loadFolders()
                            }
                        }
                        // The cached list is shown right away and then always refreshed from
                        // storage; drawer true makes the fresh list replace it in one swap and
                        // keeps setupDrawer from running twice.
                        loadItems(loadFolders, drawer = true, fromMedia = true)
                    } else {
                        loadItems(loadFolders, drawer, true)
                    }
                } else {
                    val action: () -> Unit
                    val imageAction: (data: ResourceModel) -> Unit
                    val dateAction: (date: Date) -> Unit
                    if (!drawer) {
                        // Progressive path: the list is cleared up front and every found file or
                        // date header is appended and shown at once.
                        items.clear()
                        imageAction = {
                            items.add(MyDataModel(it, false))
                            refreshGridAdapter()
                        }
                        dateAction = {
                            if (GalleryState.albumFilter != "All") {
                                items.add(MyDataModel(it, true))
                                refreshGridAdapter()
                            }
                        }
                        action = {
                            if (items.isNotEmpty()) {
                                // The section cache is rebuilt only when something was found, so
                                // an empty scan leaves the old folderMap entry in place.
                                buildSections()
                            }
                            setupFastScroller()
                            setupDrawer()
                            if (loadFolders) {
                                loadFolders()
                            }
                        }
                    } else {
                        // Collected off-screen, swapped into the list once loading finishes
                        val mediaItems = ArrayList<MyDataModel>()
                        imageAction = {
                            mediaItems.add(MyDataModel(it, false))
                        }
                        dateAction = {
                            if (GalleryState.albumFilter != "All") {
                                mediaItems.add(MyDataModel(it, true))
                            }
                        }
                        action = {
                            items.clear()
                            items.addAll(mediaItems)
                            if (items.isNotEmpty()) {
                                refreshGridAdapter()
                                buildSections()
                            } else {
                                // Empty results still notify the adapter so the previous album's
                                // items disappear from the grid.
                                items.clear()
                                gridAdapter?.notifyDataSetChanged()
                            }
                            setupFastScroller()
                            if (loadFolders) {
                                loadFolders()
                            }
                        }
                    }
                    // The scan reports date headers and files through the first two callbacks and
                    // calls the last one once when it finishes.
                    getFilesAsync(
                        albumPath, isVideo, GalleryState.albumSortOrder == "ascending",
                        getDatePattern(), dateAction, imageAction, action
                    )
                    // Cleared as soon as the scan starts, not when it completes.
                    sortChanged = false
                    orderChanged = false
                }
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Hides the fast scroller during the load; setupFastScroller shows it again once data is in
     * place.
     */
    private fun reloadItems(
        loadFolders: Boolean,
        drawer: Boolean,
        fromMedia: Boolean,
    ) {
        try {
            beGone(mFastscroller)
            loadItems(loadFolders, drawer, fromMedia)
        } catch (e: Exception) {
        }
    }

    /**
     * Ignores positions past the end of the list; otherwise opens the full-screen viewer at the
     * first resource of the album.
     */
    private fun onSectionTitleClicked(position: Int) {
        if (position < items.size) {
            val sectionResources = ArrayList<ResourceModel>()
            val sublist = items.subList(position + 1, items.size)
            val sectionItems = ArrayList<MyDataModel>()
            for (entry in sublist) {
                if (entry.value is ResourceModel) {
                    sectionItems.add(entry)
                } else {
                    break
                }
            }
            sectionItems.forEach {
                sectionResources.add(it.value as ResourceModel)
            }
            openFullScreen(0)
        }
    }

    /**
     * Toggles the position, starts action mode when the first item gets selected and finishes it
     * when the count drops to zero; the title always shows the current count.
     */
    private fun updateActionMode(position: Int) {
        val adapter = gridAdapter
        if (adapter != null) {
            adapter.toggleSelection(position)
            val isActionModeOn = adapter.selectedCount > 0
            if (isActionModeOn && actionMode == null) {
                actionMode = startSupportActionMode(ExpandedAlbumActionModeCallback(this, adapter))
            } else if (!isActionModeOn && actionMode != null) {
                actionMode?.finish()
            }
            actionMode?.run {
                title = "${adapter.selectedCount} selected"
            }
        }
    }

    /**
     * Loads this album's stored filter and order into GalleryState.
     * The defaults are the settings' default grouping ("default_media_sorting", "All" when unset)
     * and "descending", and the same values are used when albumPath is null.
     */
    private fun loadSortPrefs() {
        val order: String
        val defaultFilter = PreferenceHelper.store.getString(this, "default_media_sorting", "All")
        if (albumPath != null) {
            GalleryState.albumFilter =
                PreferenceHelper.store.getString(this, albumPath + isVideo + "sortBy", defaultFilter)
            order =
                PreferenceHelper.store.getString(this, albumPath + isVideo + "orderBy", "descending")
        } else {
            GalleryState.albumFilter = defaultFilter
            order = "descending"
        }
        GalleryState.albumSortOrder = order
    }

    /**
     * Rebuilds the folderMap cache from the current items by splitting the resources at each
     * non-resource entry. Each group's date is the last-modified time of its first file, not the
     * header value. For example, [Date, A, B, Date, C] gives groups [A, B] and [C]; with filter
     * "All" there are no headers, so all files form one group.
     */
    private fun buildSections() {
        var list = arrayListOf<ResourceModel>()
        val groups = ArrayList<GroupModel>()
        for (item in items) {
            if (item.value is ResourceModel) {
                list.add(item.value as ResourceModel)
            } else {
                if (list.size > 0) {
                    val date = Date(File(list[0].path).lastModified())
                    groups.add(GroupModel(date, list))
                    list = arrayListOf()
                }
            }
        }
        if (list.size > 0) {
            val date = Date(File(list.get(0).path).lastModified())
            groups.add(GroupModel(date, list))
            list = arrayListOf()
        }
        GalleryState.folderMap["$albumPath$isVideo"] = groups
    }

    /**
     * The adapter is created on the first non-empty load with a reference to items and to the fast
     * scroller, and setupGridAdapter attaches it. Later calls only notify. An album that never has
     * media never gets an adapter.
     */
    private fun refreshGridAdapter() {
        if (items.isNotEmpty()) {
            if (gridAdapter == null) {
                val imageLoader =
                    Glide.with(this)
                val scroller = mFastscroller
                val onItemClick: (ResourceModel, ResourceAdapter.ResourceViewHolder, Int) -> Unit =
                    { it, view, pos ->
                        onItemClicked(it, view, pos)
                    }
                val onLongClick: (Int) -> Unit = {
                    onItemLongClicked(it)
                }
                val sectionTitleClick: (Int) -> Unit = {
                    onSectionTitleClicked(it)
                }
                gridAdapter = ResourceAdapter(
                    this,
                    imageLoader,
                    isVideo,
                    items,
                    scroller,
                    onItemClick,
                    onLongClick,
                    onTitleClick = sectionTitleClick,
                )
                gridAdapter?.setHasStableIds(true)
                setupGridAdapter()
            } else {
                gridAdapter?.notifyDataSetChanged()
            }
        } else {
           items.clear()
            gridAdapter?.notifyDataSetChanged()
        }
    }

    private fun applyGridColumns() {
        // Applies a pinch or drawer column change to the existing layout manager without
        // rebuilding it. With no grid yet (an album without media), setupGridAdapter applies it.
        if (!::mGridLayoutManager.isInitialized) return
        // The content height depends on the span count, so the fast scroller is measured again.
        mGridLayoutManager.spanCount = GalleryState.videoColumns
        gridAdapter?.notifyDataSetChanged()
        scheduleScrollerUpdate()
    }

    /**
     * A left swipe closes the sidebar and a right swipe opens it. The listener returns false so
     * the RecyclerView still scrolls and handles taps. Each call replaces the previous listener.
     */
    private fun setupSwipeGestures() {
        val swipeDetector = GestureHelper.companion.createGestureDetector(
            this,
            {
                Log.e("swipe", "left")
                if (AdvanceDrawerLayout.isDrawerOpen(Gravity.START)) {
                    AdvanceDrawerLayout.closeDrawer(Gravity.START)
                }
            },
            {
                Log.e("swipe", "right")
                if (!AdvanceDrawerLayout.isDrawerOpen(Gravity.START)) {
                    AdvanceDrawerLayout.openDrawer(Gravity.START)
                }
            }
        )
        myRecyclerView.setOnTouchListener { _, event ->
            swipeDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)
            false
        }
    }

    /**
     * Builds a new layout manager on every call with the current column count, item prefetch
     * turned off, and then applies grid or list settings and the gesture listener.
     */
    private fun setupGridAdapter() {
        gridAdapter?.let {
            myRecyclerView.adapter = it
        }
        mGridLayoutManager = MyGridLayoutManager(applicationContext, GalleryState.videoColumns)
        mGridLayoutManager.setItemPrefetchEnabled(false)
        myRecyclerView.layoutManager = mGridLayoutManager
        setupLayoutManager()
        setupSwipeGestures()
    }

    /**
     * Prepares the scroller, measures content after a short delay and attaches it to the grid;
     * while dragging, the bubble shows the adapter's label for the position under the handle.
     */
    private fun setupFastScroller() {
        mFastscroller.setAllowBubbleDisplay(true)
        mFastscroller.prepare()
        scheduleScrollerUpdate()

        mFastscroller.attachRecyclerView(myRecyclerView) { pos ->
            gridAdapter?.getItemLabel(pos)?.let { mFastscroller.updateBubbleText(it) }
        }

        mFastscroller.refreshHandle()
        mFastscroller.refreshBubble()
        beVisible(mFastscroller)
    }

    // Estimates the total content height (section headers plus item rows) for the fast scroller
    private fun scheduleScrollerUpdate() {
        // The 100 ms delay lets the laid-out children get measured first. With grouping on, child
        // 0 is taken as a header and child 1 as an item row; with "All", child 0 is the item row.
        // Each section adds one header plus ceil(count / spanCount) rows, written as ((count - 1)
        // / span) + 1. For example, [D, a, b, c, d, D, e] with 3 columns, a header of 40 and a row
        // of 100 gives 40 + 40 + 2×100 + 1×100 = 380.
        handler.postDelayed({
            if (isActivityDestroyed(this)) return@postDelayed
            val mLayoutManager =
                (myRecyclerView.layoutManager ?: return@postDelayed) as MyGridLayoutManager
            val mFirstView = mLayoutManager.getChildAt(0)
            if (GalleryState.albumFilter != "All" && headerHeight == 0 && mFirstView != null) {
                headerHeight = mFirstView.height
            }
            val startHeight = when {
                headerHeight > 0 -> headerHeight
                GalleryState.albumFilter != "All" -> (mLayoutManager.getChildAt(0)?.height ?: 0)
                else -> 0
            }
            val itemHeight = if (GalleryState.albumFilter != "All") {
                (mLayoutManager.getChildAt(1)?.height ?: 0)
            } else {
                (mLayoutManager.getChildAt(0)?.height ?: 0)
            }
            var count = 0
            var contentHeight = 0
            items.forEach {
                if (it.value is Date) {
                    contentHeight += startHeight
                    if (count > 0) {
                        contentHeight += (((count - 1) / mLayoutManager.spanCount) + 1) * itemHeight
                    }
                    count = 0
                } else {
                    count++
                }
            }
            contentHeight += (((count - 1) / mLayoutManager.spanCount) + 1) * itemHeight
            mFastscroller.setContentHeight(contentHeight)
            mFastscroller.setScrollToY(myRecyclerView.computeVerticalScrollOffset())
        }, 100)
    }

    /**
     * The view mode string picks the layout; anything other than "Grid" gets the single-column
     * list setup.
     */
    private fun setupLayoutManager() {
        if (GalleryState.videoViewMode == "Grid") {
            setupGridLayout()
        } else {
            setupListLayout()
        }
    }

    /**
     * Positions for which the adapter's isItemEnabled returns true take the whole row, and the
     * rest take one cell each; after destruction every span is 0.
     */
    private fun setupGridLayout() {
        (myRecyclerView.layoutManager as MyGridLayoutManager).run {
            orientation = RecyclerView.VERTICAL
            spanCount = GalleryState.videoColumns
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isActivityDestroyed(this@ExpandedAlbumActivity)) 0
                    else if (gridAdapter?.isItemEnabled(position) == true) spanCount else 1
                }
            }
        }
    }

    /**
     * List mode reuses the grid layout manager with a single column.
     */
    private fun setupListLayout() {
        (myRecyclerView.layoutManager as MyGridLayoutManager).run {
            spanCount = 1
            orientation = RecyclerView.VERTICAL
        }
    }

    /**
     * The theme is set before super.onCreate so the inflated views pick it up. The album comes
     * from the intent only when both extras are present; otherwise albumPath stays as initialised.
     * The first load asks for folders, runs setupDrawer (drawer false) and tries the cache first
     * (fromMedia false).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getMyTheme(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expanded_album)

        updateTextColor(this, expandedAlbumLayout)
        updateBackgroundColor(this)


        adContainer = findViewById(R.id.admobNative_ll)
        nativeAdLayout = findViewById(R.id.native_banner_ad_container)
        loadAds()
        // Shows an ad on roughly one in six launches
        val random = Random()
        val randomNumber = random.nextInt(6) + 1
        if (randomNumber == 3) {
            AdManager.Companion.showInterstitial()
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent.hasExtra(albumKey) && intent.hasExtra(isVideoKey)) {
            albumPath = intent.getStringExtra(albumKey)
            isVideo = intent.getBooleanExtra(isVideoKey, false)
        }
        if (isFirstResume) {
            reloadItems(true, drawer = false, fromMedia = false)
        }
        val mBackgroundColor =
            PreferenceHelper.store.getInt(this, "background_color", getWhite())
            expandedAlbumLayout.setBackgroundColor(mBackgroundColor)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_expanded_album, menu)
        return true
    }

    /**
     * When the drawer closes, the layout is padded at the top by the action bar height so the
     * content starts below the toolbar.
     */
    override fun onDrawerClosed(drawerView: View) {
        supportActionBar?.run {
            val actionBarHeight = height
            expandedAlbumLayout.setPadding(0, actionBarHeight, 0, 0)
        }
        scheduleScrollerUpdate()
    }

    override fun onDrawerOpened(drawerView: View) {
        scheduleScrollerUpdate()
    }

    /**
     * Changes the column count once per direction: the first outward movement removes a column and
     * the first inward movement adds one back. The flags reset at the fully closed and fully open
     * offsets. For example, 4 columns drop to 3 while the drawer opens and return to 4 while it
     * closes.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        if (slideOffset == 0f && lastSlideOffset > slideOffset) {
            wasDrawerOpening = false
        }
        if (!wasDrawerOpening && lastSlideOffset < slideOffset) {
            decreaseColumns()
            wasDrawerOpening = true
        }
        if (!wasDrawerClosing && lastSlideOffset > slideOffset) {
            increaseColumns()
            wasDrawerClosing = true
        }
        if (slideOffset == 1f && lastSlideOffset < slideOffset) {
            wasDrawerOpening = false
            wasDrawerClosing = false
        }
        lastSlideOffset = slideOffset
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_change_view -> {
                // The icon is chosen from the mode in effect before the toggle.
                item.setIcon(
                    if (GalleryState.videoViewMode == "Grid")
                        R.drawable.ic_grid
                    else
                        R.drawable.ic_view_list
                )
                toggleViewType()
                return true
            }
            R.id.action_sort -> {
                showSortDialog()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * A grant for this code reruns deleteSelected, which then finds the permission and deletes. A
     * refusal deletes nothing and asks no more.
     */
    private val permissionRequestCode = 121
    /**
     * Only the first grant result is checked, and only for the delete request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            deleteSelected()
        }
    }

    /**
     * Later resumes, for example coming back from the full-screen viewer, show cached groups and
     * then swap in a fresh scan so deletions made elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            reloadItems(true, true, false)
        }
        isFirstResume = false
    }

    /**
     * Confirms before deleteSelected, which works on the adapter's current selection.
     */
    fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage(
                "Are you sure, Want to delete this ${
                    if (isVideo) "Video"
                    else "Photo?"
                }"
            )
            .setPositiveButton("Yes") { _, _ ->
                deleteSelected()

            }
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Only selected resource entries become files; date headers are skipped. The collected files
     * are passed to shareMultiple.
     */
    fun shareSelectedFiles() {
        val positions = gridAdapter?.selectedItems
        positions?.let { array ->
            val files = arrayListOf<File>()
            for (i in array.size() - 1 downTo 0) {
                if (array.valueAt(i)) {
                    val pos = array.keyAt(i)
                    val item = items[pos]
                    item.value.let {
                        if (it is ResourceModel) {
                            files.add(File(it.path))
                        }
                    }
                }
            }
            shareMultiple(this, files)
        }
        actionMode?.finish()
    }
    /**
     * Shows the AdMob container and hides the other ad layout, then loads an app-install native
     * ad. On success it inflates the ad layout, fills it and replaces whatever the placeholder
     * held. A load failure leaves the placeholder unchanged.
     */
    private fun loadAds() {
        MobileAds.initialize(this, adAppId)
        adContainer!!.visibility = View.VISIBLE
        nativeAdLayout!!.visibility = View.GONE
        val builder = AdLoader.Builder(this, adUnitId)
        builder.forAppInstallAd { ad ->
            val frameLayout: FrameLayout = findViewById(R.id.fl_adplaceholder)
            val adView: NativeAppInstallAdView = layoutInflater.inflate(R.layout.native_bottum_ads, null) as NativeAppInstallAdView
            populateAdView(ad, adView)
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
    /**
     * Resetting to null lets updateActionMode start a new action mode on the next selection.
     */
    fun clearActionMode() {
        actionMode = null
    }

}
