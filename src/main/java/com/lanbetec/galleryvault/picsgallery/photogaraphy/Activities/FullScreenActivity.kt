/*
 * Shows a swipeable full-screen pager over the photos or videos of one album, or of the favorites
 * list, with overlay controls to share, favorite, delete, rename, crop, set as wallpaper, rotate
 * and run a slideshow. onCreate loads the list through loadData, and builds the adapter, shows the
 * controls and wires the buttons only in its callback, because all of them read images and the
 * pager's current position. The images list backs the pager, and every action indexes it with
 * photoViewPager.currentItem: deletion removes the entry and notifies the adapter, and rename
 * replaces the entry. Favorite lookups and writes run on plain background threads and report back
 * through runOnUiThread. Actions that need write permission carry a request code so
 * onRequestPermissionsResult can run them again once it is granted.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.PhotoPagerAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.VideoPagerAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getFilesAsync
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.getAllFavorites
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getNavigationBarHeight
import com.bumptech.glide.Glide
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AdManager
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.GroupModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.deleteFileWithCallbacks
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.getGalleryDB
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.getFileSignature
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.isKitKatOrLater
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.isLollipopOrLater
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.openIt
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateBackgroundColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.runWithWritePermission
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.refreshSystemMediaScanDataBase
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.shareUsingPath
import com.yalantis.ucrop.UCrop
import com.eftimoff.viewpagertransformers.*
import kotlinx.android.synthetic.main.activity_fullscreen.*
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Random

/**
 * Implements BaseFragment.Callback so that a tap on a page's media reaches onMediaClick, which
 * toggles the overlay.
 */
class FullScreenActivity : BaseActivity(), BaseFragment.Callback {

    /**
     * Starts false, so the single toggleControls call in onCreate's load callback shows the
     * controls first.
     */
    private var controlsVisible: Boolean = false
    /**
     * Flipped by the slideshow menu item and read by onResume to restart auto-scroll after a
     * pause.
     */
    private var slideshowRunning: Boolean = false
    /**
     * Pager position to open at, taken from the "selectedResource" extra (default 0); setupPager
     * also uses it for the first title.
     */
    private var selectedIndex: Int = 0
    /**
     * Assigned only when a transform is picked from the animation menu, and read right after that
     * assignment.
     */
    private lateinit var pageTransformer: ViewPager.PageTransformer
    /**
     * Picks the adapter type, the share MIME type and the stored favorite flag, and is appended to
     * folder paths to form GalleryState.folderMap keys, so a folder's photos and videos are cached
     * apart: "/x/Camera" with isVideo true gives the key "/x/Cameratrue".
     */
    private var isVideo: Boolean = false
    /**
     * Set in setupPager, which runs only after loading finishes, so deleteImage and
     * getCurrentPhotoFragment must not run before then.
     */
    private lateinit var adapter: PagerAdapter
    /**
     * The list handed to the pager adapter; after removing an entry the activity calls
     * notifyDataSetChanged so the pager picks up the change.
     */
    private val images: ArrayList<ResourceModel> = arrayListOf()

    /**
     * Distinct codes let onRequestPermissionsResult tell which action asked for permission.
     */
    private val deleteRequestCode = 121
    private val cropRequestCode = 123
    private val renameRequestCode = 122

    /**
     * Lazy because imgBtn_animate only exists after setContentView; the first access comes from
     * setupAnimationMenu, well after that.
     */
    private val animationPopUpMenu by lazy {
        PopupMenu(applicationContext, imgBtn_animate).apply {
            this@FullScreenActivity.menuInflater.inflate(R.menu.viewpager_transforms, menu)
        }
    }

    private val moreOptPopUpMenu by lazy {
        PopupMenu(applicationContext, imgBtn_more).apply {
            this@FullScreenActivity.menuInflater.inflate(R.menu.image_more_options, menu)
        }
    }

    private fun toggleControls() {
        if (controlsVisible) hideControls() else showControls()
    }

    private fun hideControls() {
        supportActionBar?.hide()
        bottom_actions.visibility = View.GONE
        controlsVisible = false
        hideSystemUi()
    }

    private fun showControls() {
        supportActionBar?.show()
        bottom_actions.visibility = View.VISIBLE
        controlsVisible = true
        showSystemUi()
    }

    /**
     * Hides both status and navigation bars; the LAYOUT flags let content draw behind the bars.
     */
    private fun hideSystemUi() {
        photoViewPager.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Keeps the same LAYOUT flags as hideSystemUi and drops only the hide flags, so the bars
     * reappear over the content without the layout moving.
     */
    private fun showSystemUi() {
        photoViewPager.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * Maps animation menu ids, which are also the values saved in preferences, to transformer
     * instances; an unknown id, such as a saved id that no longer matches, falls back to
     * DefaultTransformer.
     */
    private fun createPageTransformer(id: Int): ViewPager.PageTransformer = when (id) {
        R.id.accordion_transformer -> AccordionTransformer()
        R.id.background_to_foreground_transformer -> BackgroundToForegroundTransformer()
        R.id.cube_in_transformer -> CubeInTransformer()
        R.id.cube_out_transformer -> CubeOutTransformer()
        R.id.default_transformer -> DefaultTransformer()
        R.id.depth_page_transformer -> DepthPageTransformer()
        R.id.draw_from_back_transformer -> DrawFromBackTransformer()
        R.id.flip_horizontal_transformer -> FlipHorizontalTransformer()
        R.id.flip_vertical_transformer -> FlipVerticalTransformer()
        R.id.foreground_to_background_transformer -> ForegroundToBackgroundTransformer()
        R.id.rotate_down_transformer -> RotateDownTransformer()
        R.id.rotate_up_transformer -> RotateUpTransformer()
        R.id.stack_transformer -> StackTransformer()
        R.id.tablet_transformer -> TabletTransformer()
        R.id.zoom_in_transformer -> ZoomInTransformer()
        R.id.zoom_out_transformer -> ZoomOutTranformer()
        R.id.zoom_outside_transformer -> ZoomOutSlideTransformer()
        else -> DefaultTransformer()
    }

    override fun onMediaClick() {
        toggleControls()
    }

    /**
     * Offers the cropped output file for renaming; after a rename succeeds, the cache entry for
     * that file's folder is dropped so the album is rebuilt on its next load.
     */
    private fun handleCropResult(uri: Uri) {
        renameFileFor(File(uri.path)) {
            Toast.makeText(applicationContext, "Image Saved!", Toast.LENGTH_SHORT).show()
            GalleryState.folderMap.remove("${it.parent}$isVideo")
        }
    }

    /**
     * Reads the intent extras and fills the image list, then calls [onLoaded].
     */
    private fun loadData(onLoaded: () -> Unit) {
        // The extras are read first because isVideo decides both the favorites query and the
        // folder cache key used below.
        if (intent.hasExtra("selectedResource")) {
            selectedIndex = intent.getIntExtra("selectedResource", 0)
        }
        if (intent.hasExtra("isVideo")) {
            isVideo = intent.getBooleanExtra("isVideo", false)
        }
        // Without the selectedAlbum extra, onLoaded is never called, so the pager and the buttons
        // are not set up.
        if (intent.hasExtra("selectedAlbum")) {
            val album = intent.getStringExtra("selectedAlbum")
            // The album name "My Favorites" reads from the favorites database instead of a folder;
            // the sort flag is true only for "ascending", and the next flag is true for any filter
            // other than "All".
            if (album == "My Favorites") {
                getAllFavorites(
                    isVideo,
                    GalleryState.albumSortOrder == "ascending",
                    GalleryState.albumFilter != "All",
                    getDateFormat()
                ) { list: ArrayList<MyDataModel> ->
                    runOnUiThread {
                        // The list is rebuilt on the UI thread, where the pager reads it.
                        images.clear()
                        for (model in list) {
                            // Entries whose item is not a ResourceModel are skipped, so indices here
                            // match pager positions, not the grouped list.
                            if (model.value is ResourceModel) {
                                images.add(model.value as ResourceModel)
                            }
                        }
                        onLoaded()
                    }
                }
            } else {
                // Cached groups for this album and media type, or null when none are cached; they
                // are flattened group by group, so a pager position is the position in that
                // flattened order.
                val groups = GalleryState.folderMap["$album$isVideo"] as ArrayList<GroupModel>?
                if (groups != null) {
                    images.clear()
                    for (group in groups) {
                        for (image in group.resources) {
                            images.add(image)
                        }
                    }
                }
                // When nothing was cached and the album name is non-empty, the folder is scanned:
                // each found item is appended and onLoaded runs when the scan completes, with the
                // date callback ignored. An empty album name with no cache reaches onLoaded with
                // an empty list.
                if (album != "" && images.isEmpty()) {
                    getFilesAsync(
                        album,
                        isVideo,
                        GalleryState.albumSortOrder == "ascending",
                        getDateFormat(),
                        { _: Date -> },
                        { image: ResourceModel -> images.add(image) },
                        { onLoaded() }
                    )
                } else {
                    onLoaded()
                }
            }
        }
    }

    /**
     * Sets the favorite icon for the current page; when the position is past the end of the list,
     * for example when the list is empty, it shows the border icon without a lookup.
     */
    private fun setupActions() {
        if (photoViewPager.currentItem < images.size) {
            checkFavorite(images[photoViewPager.currentItem].path) { exists ->
                imgBtn_favorite.setImageResource(
                    if (exists) R.drawable.ic_favorite_white_24dp
                    else R.drawable.ic_favorite_border_white_24dp
                )
            }
        } else {
            imgBtn_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp)
        }
    }

    private fun setupBottomActions() {

        // The bottom padding equals the navigation bar height so the buttons sit above the bar,
        // since the layout is drawn under it; the top padding of 8 is in pixels.
        bottom_actions.setPadding(0, 8, 0, getNavigationBarHeight())
        imgBtn_share.setOnClickListener {
            shareUsingPath(this,
                images[photoViewPager.currentItem].path,
                if (isVideo) "video/*" else "image/*"
            )
        }

        setupActions()

        // Queries the database again instead of trusting the icon, then flips the icon at once and
        // writes the change on a background thread.
        imgBtn_favorite.setOnClickListener { view ->
            val path = images[photoViewPager.currentItem].path
            checkFavorite(path) { exists ->
                if (exists) {
                    (view as ImageView).setImageResource(R.drawable.ic_favorite_border_white_24dp)
                    removeFromDatabase(path)
                } else {
                    (view as ImageView).setImageResource(R.drawable.ic_favorite_white_24dp)
                    insertIntoDatabase(path)
                }
            }
        }

        // Applies the saved transformer and wires the animation menu before its button can be
        // tapped.
        setupViewPager()

        imgBtn_animate.setOnClickListener {
            animationPopUpMenu.show()
        }

        imgBtn_delete.setOnClickListener {
            showDeleteDialog()

        }


        // Registers the popup's item listener before imgBtn_more can show it.
        setupMoreMenu()

        imgBtn_more.setOnClickListener {
            moreOptPopUpMenu.show()
        }

    }

    /**
     * Choosing "Yes" runs deleteImage; choosing "No" only dismisses the dialog.
     */
    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Are you sure, Want to delete this " + if (isVideo) "Video" else "Photo?")
            .setPositiveButton("Yes") { _: DialogInterface, _: Int ->
                deleteImage()
            }.setNegativeButton("No") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .show()
    }


    /**
     * Runs behind the write permission check; on permission denial nothing is deleted here, and a
     * later grant re-enters through onRequestPermissionsResult.
     */
    private fun deleteImage() {
        runWithWritePermission(this, deleteRequestCode) {
            // The position is captured before the asynchronous delete so the success callback
            // removes the entry that was actually deleted.
            val position = photoViewPager.currentItem
            val file = File(images[position].path)
            val parent = file.parent
            deleteFileWithCallbacks(file, {
                runOnUiThread {
                    refreshSystemMediaScanDataBase(applicationContext, file.path)
                    images.removeAt(position)
                    adapter.notifyDataSetChanged()
                    Toast.makeText(this@FullScreenActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show()
                    // Drops the folder cache for this media type so album lists are rebuilt
                    // without the deleted file.
                    GalleryState.folderMap.remove("$parent$isVideo")
                    // With nothing left to show, the activity closes; otherwise the page-selected
                    // logic runs by hand to refresh the title and favorite icon for the item that
                    // moved into this position. For example, deleting index 2 of 5 leaves 4 items,
                    // and the one formerly at 3 is now at 2.
                    if (images.isEmpty()) {
                       finish()
                    }
                    else PageChangeListener().onPageSelected(photoViewPager.currentItem)
                }
            }, {
                runOnUiThread {
                    Toast.makeText(this@FullScreenActivity, "Deletion Failed!", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }


    private fun renameImage() {
        runWithWritePermission(this, renameRequestCode) {
            val path = images[photoViewPager.currentItem].path
            val file = File(path)
            renameFileFor(file) {
                // The entry is replaced with the new name and path while keeping the old
                // dateModified.
                images[photoViewPager.currentItem] = ResourceModel(it.nameWithoutExtension, it.path, images[photoViewPager.currentItem].dateModified)
                title = it.nameWithoutExtension
                Toast.makeText(this@FullScreenActivity, "Successfully Renamed!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Broadcasts a scan request so the media scanner indexes the file at the given path.
     */
    fun scanFile(context: Context, file: File) {
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(file)
        context.sendBroadcast(scanIntent)
    }

    fun renameFile(context: Context, from: File, to: File): Boolean {
        // File.renameTo returns false when the move fails; another file that has the new name is
        // never replaced. The media store is updated only on success: the old row is removed by
        // path, then the new path is scanned.
        if ((to == from || !to.exists()) && from.renameTo(to)) {
            // Runs with the old path, after the move has already succeeded.
            removeFromMediaStore(context, from)
            scanFile(context, to)
            return true
        }
        return false
    }

    /**
     * Deletes rows from the external images table whose DATA column equals the file's absolute
     * path.
     */
    fun removeFromMediaStore(context: Context, file: File) {
        val contentResolver = context.contentResolver
        contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "=?", arrayOf(file.absolutePath))
    }

    /**
     * The dialog is prefilled with the base name; the new file is the trimmed text plus the
     * original extension in the same folder, so "IMG_1.jpg" with the entry " trip " becomes
     * "trip.jpg". onRenamed runs only on success, and a failure shows a long toast.
     */
    private fun renameFileFor(file: File, onRenamed: (File) -> Unit) {
        val editText = EditText(this)
        editText.setText(file.nameWithoutExtension)
        AlertDialog.Builder(this)
            .setTitle("Rename")
            .setView(editText)
            .setPositiveButton("Rename") { _, _ ->
                val newFile = File(file.parent + "/" + editText.text.toString().trim() + "." + file.extension)
                val success = renameFile(this, file, newFile)
                if (success) onRenamed(newFile)
                Toast.makeText(
                    this,
                    if (success) "Successfully Renamed!" else "Please provide a better name",
                    if (success) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
                ).show()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Glide loads the file at full size (SIZE_ORIGINAL, so it is not scaled down to a view), with
     * getFileSignature(path) as the cache signature; the bitmap is handed to WallpaperManager when
     * ready.
     */
    private fun setWallpaper(uri: Uri) {
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        Toast.makeText(applicationContext, "Processing Wallpaper!", Toast.LENGTH_SHORT).show()
        // The catch covers only building and starting the load; onResourceReady runs later,
        // outside this try.
        try {
            val options = RequestOptions()
            val path = uri.path
            if (path != null) {
                options.signature(getFileSignature(path))
            }
            Glide.with(applicationContext)
                .asBitmap()
                .load(uri)
                .apply(options)
                .override(Target.SIZE_ORIGINAL)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        wallpaperManager.setBitmap(resource)
                        Toast.makeText(applicationContext, "Wallpaper Set!", Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (e: Throwable) {
            Toast.makeText(applicationContext, "Wallpaper not set!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupMoreMenu() {
        // The file is resolved from the current page each time an item is clicked.
        moreOptPopUpMenu.setOnMenuItemClickListener { menuItem ->
            var handled = true
            val file = File(images[photoViewPager.currentItem].path)
            when (menuItem.itemId) {

                R.id.action_set_as_wallpaper -> {
                    setWallpaper(Uri.fromFile(file))
                }

                R.id.action_rename -> {
                    renameImage()
                }

                R.id.action_crop -> cropImage()

                R.id.action_open_with -> openIt(this, file)

                else -> {
                    // Ids not listed go to the superclass handler, which bypasses this class's own
                    // onOptionsItemSelected.
                    handled = super@FullScreenActivity.onOptionsItemSelected(menuItem)
                }
            }

            handled
        }
    }

    /**
     * Open image cropper.
     */
    private fun cropImage() {
        // Creates an empty "<name>_Crop.<ext>" file beside the original, so "IMG_1.jpg" gives
        // "IMG_1_Crop.jpg", as UCrop's destination; the result returns through onActivityResult
        // with UCrop.REQUEST_CROP.
        runWithWritePermission(this, cropRequestCode) {
            val path = images[photoViewPager.currentItem].path
            val file = File(path)
            val uri = Uri.fromFile(file)
            val parent = file.parent
            val cropName = "${file.nameWithoutExtension}_Crop.${file.extension}"
            val cropFile = File(parent, cropName)
            cropFile.createNewFile()
            UCrop.of(uri, Uri.fromFile(cropFile))
                .start(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)

        // 1 + nextInt(6) ranges over 1..6, so the interstitial shows on about one open in six.
        if (1 + Random().nextInt(6) == 3) {
            AdManager.Companion.showInterstitial()
        }

        updateTextColor(this, mainLayout)

        updateBackgroundColor(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupToolbar()

        // setupPager runs first so the adapter and current item exist; toggleControls then shows
        // the controls, since controlsVisible starts false; setupBottomActions comes last because
        // it reads the pager's current item.
        loadData {
            setupPager()
            toggleControls()
            setupBottomActions()
        }

    }

    /**
     * Gives the action bar a gradient background, using the themed getDrawable overload on
     * Lollipop and later; on KitKat and later the status bar is made translucent.
     */
    private fun setupToolbar() {

        supportActionBar?.setBackgroundDrawable(
            if (isLollipopOrLater()) resources.getDrawable(
                R.drawable.from_top_dark_gredient,
                theme
            ) else resources.getDrawable(
                R.drawable.from_top_dark_gredient
            )
        )
        if (isKitKatOrLater()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * Restores the transformer id saved under "ViewPagerTransformer", defaulting to
     * default_transformer; true reverses the pages' drawing order.
     */
    private fun setupViewPager() {
        photoViewPager.setPageTransformer(
            true,
            createPageTransformer(PreferenceHelper.store.getInt(this, "ViewPagerTransformer", R.id.default_transformer))
        )
        setupAnimationMenu()
    }

    private fun setupAnimationMenu() {
        animationPopUpMenu.setOnMenuItemClickListener { menuItem ->
            pageTransformer = createPageTransformer(menuItem.itemId)
            // Persists the chosen id so the next opening of this screen uses the same transform.
            PreferenceHelper.store.commitInt(this, "ViewPagerTransformer", menuItem.itemId)
            photoViewPager.setPageTransformer(true, pageTransformer)
            true
        }
    }

    private val positionKey = "position_viewPager"

    /**
     * The result is set before the transition finishes, so the caller gets the position the user
     * ended on; this happens only on this path.
     */
    override fun finishAfterTransition() {
        setResultPosition()
        super.finishAfterTransition()
    }

    private fun setResultPosition() {
        val position = photoViewPager.currentItem
        Intent().let {
            it.putExtra(positionKey, position)
            setResult(RESULT_OK, it)
        }
    }

    /**
     * Picks a pattern string from GalleryState.albumFilter for the loaders; any unlisted filter
     * gets "yyyy".
     */
    private fun getDateFormat() = when (GalleryState.albumFilter) {

        "All" -> "D yyyy"
        "Date" -> "EEEE d MMM, yy"
        "Month" -> "MMM yy"
        else -> "yyyy"
    }

    /**
     * Setup view pager with initial values.
     */
    private fun setupPager() {

        // The adapter type follows isVideo; getCurrentPhotoFragment's cast only holds for the
        // photo adapter.
        adapter = if (isVideo) VideoPagerAdapter(this, supportFragmentManager, images)
        else PhotoPagerAdapter(this, supportFragmentManager, images)

        photoViewPager.adapter = adapter

        photoViewPager.setCurrentItem(selectedIndex, true)

        // From here on, the title and favorite icon follow the selected page.
        photoViewPager.addOnPageChangeListener(PageChangeListener())

        configureAutoScroll()

        // An empty list or an out-of-range selectedIndex throws here, which leaves the title
        // unchanged.
        try {
            title = images[selectedIndex].name
        }catch (e: Exception) {

        }


    }

    /**
     * Only configures auto-scroll, which starts when the slideshow is switched on; the duration
     * factor of 2.0 is raised to 6.0 while a slideshow runs and set back on stop.
     */
    private fun configureAutoScroll() {
        photoViewPager.interval = 2000
        photoViewPager.setScrollDurationFactor(2.0)
        photoViewPager.setCycle(true)
        photoViewPager.setStopScrollWhenTouch(true)
        photoViewPager.setBorderAnimation(true)
    }

    /**
     * Also created directly by deleteImage to refresh the title and icon after a removal.
     */
    inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * The position must be a valid index into images.
         */
        override fun onPageSelected(position: Int) {

            title = images[position].name

            checkFavorite(images[position].path) { exists ->
                imgBtn_favorite.setImageResource(
                    if (exists) R.drawable.ic_favorite_white_24dp
                    else R.drawable.ic_favorite_border_white_24dp
                )
            }
        }
    }

    /**
     * Check is file already added to favorites
     */
    private fun checkFavorite(path: String?, callback: (Boolean) -> Unit) {
        // Counts matching rows on a background thread; exists is true only for a count of exactly
        // 1, so a null path (null compared with 1) and a count of 2 both give false. The callback
        // runs on the UI thread.
        Thread {
            val exists = path?.let { getGalleryDB(this).favoriteDao().getCount(it) } == 1
            runOnUiThread { callback(exists) }
        }.start()
    }

    /**
     * Inserts the file into the favorites database.
     */
    private fun insertIntoDatabase(path: String?) {
        // Inserts nothing when the path is null or the file no longer exists.
        Thread {
            path?.let {
                val file = File(it)
                if (file.exists())
                    getGalleryDB(this).favoriteDao().insert(
                        Favorite(
                            null,
                            file.nameWithoutExtension,
                            file.path,
                            isVideo,
                            file.lastModified()
                        )
                    )
            }
        }.start()
    }

    /**
     * Removes the file from the favorites database.
     */
    private fun removeFromDatabase(path: String?) {
        Thread {
            if (path != null) {
                getGalleryDB(this).favoriteDao().deleteByPath(path)
            }
        }.start()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Each code re-runs the action it was requested for, once granted. The codes match those
        // passed to runWithWritePermission.
        if (requestCode == deleteRequestCode) {
            // Only the first grant result is checked, and the action runs again only when it is
            // granted.
            if (permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                deleteImage()
            }
        } else if (requestCode == renameRequestCode) {
            if (permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                renameImage()
            }

        } else if (requestCode == cropRequestCode) {
            if (permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                cropImage()
            }
        }
    }

    /**
     * The cast fails for the video adapter, so callers must check isVideo first, as
     * rotateCurrentImage does.
     */
    private fun getCurrentPhotoFragment() =
        (adapter as PhotoPagerAdapter).getFragment(
            photoViewPager.currentItem
        )

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_full_activity, menu)
        return true
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The rotate menu is removed for videos, since rotating goes through the photo adapter's
        // fragment.
        if (isVideo) {
            menu?.removeItem(R.id.menu_rotate)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The success branch needs both RESULT_OK and UCrop's request code; the error branch
        // checks only UCrop.RESULT_ERROR, and both read the returned intent.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data!!)
            if (resultUri != null) {
                handleCropResult(resultUri)
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = UCrop.getError(data!!)
            Toast.makeText(applicationContext, "Error: $cropError", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        when (item.itemId) {

            R.id.menu_rotate_right -> {
                // Rotation is by degrees: 90 turns right, -90 turns left and 180 turns half a
                // turn.
                handled = rotateCurrentImage(90)
            }

            R.id.menu_rotate_left -> {
                handled = rotateCurrentImage(-90)
            }

            R.id.menu_rotate_one_eighty -> {
                handled = rotateCurrentImage(180)
            }

            R.id.action_slideshow -> {
                // Stopping restores the duration factor to 2.0 and the play icon; starting sets
                // 6.0 and the pause icon, after which the flag is flipped.
                if (slideshowRunning) {
                    item.setIcon(R.drawable.ic_play_circle_outline_24dp)
                    photoViewPager.setScrollDurationFactor(2.0)
                    photoViewPager.stopAutoScroll()
                } else {
                    item.setIcon(R.drawable.ic_pause_circle_outline_24dp)
                    photoViewPager.setScrollDurationFactor(6.0)
                    photoViewPager.startAutoScroll()
                }
                slideshowRunning = slideshowRunning.not()
                handled = true
            }

            // The Up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                handled = true
            }

            else -> {
                handled = super.onOptionsItemSelected(item)
            }
        }

        return handled
    }

    /**
     * Returns true even for videos, where nothing rotates, so the menu click still counts as
     * handled.
     */
    private fun rotateCurrentImage(degrees: Int): Boolean {
        if (isVideo.not()) {
            getCurrentPhotoFragment()?.rotate(degrees)
        }
        return true
    }


    override fun onPause() {
        super.onPause()
        // slideshowRunning is left unchanged, so onResume can tell whether to restart.
        photoViewPager.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        // A slideshow that onPause stopped goes on.
        if (slideshowRunning) photoViewPager.startAutoScroll()
    }
}
