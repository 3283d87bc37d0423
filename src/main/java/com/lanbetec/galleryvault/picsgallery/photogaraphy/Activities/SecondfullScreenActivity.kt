/*
 * Shows a swipeable full-screen viewer over media paths passed in the launching intent, opening at
 * a given index and acting on whichever page is current. The pager adapter, bottom buttons, popup
 * menus and page listener all index photoPaths with photoViewPager.currentItem, so any change to
 * the list must be followed by an adapter notify. Tapping a page toggles the action bar, bottom
 * buttons and system bars together. Delete, rename and crop pass through a write-permission check
 * whose request code re-runs them once permission is granted. Crop results come back through
 * onActivityResult into a rename dialog.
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
import android.support.v4.app.FragmentStatePagerAdapter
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

import com.yalantis.ucrop.UCrop

import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.SecondPhotoPagerAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.FolderFragment
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AdManager
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite
import com.bumptech.glide.Glide
import com.eftimoff.viewpagertransformers.*
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.getGalleryDB
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.refreshSystemMediaScanDataBase
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.openIt
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.shareUsingPath
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.deleteFileWithCallbacks
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.runWithWritePermission
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateBackgroundColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.getFileSignature
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.isLollipopOrLater
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.isKitKatOrLater
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getNavigationBarHeight

import kotlinx.android.synthetic.main.activity_fullscreen.*

import java.io.File
import java.util.ArrayList
import java.util.Random


class SecondfullScreenActivity : BaseActivity(), BaseFragment.Callback {
    /**
     * Built on first access and anchored to imgBtn_animate, so nothing may touch it before
     * setContentView has inflated that button. setupTransformerMenu attaches its click handler
     * during onCreate.
     */
    private val animationPopUpMenu by lazy {
        PopupMenu(applicationContext, imgBtn_animate).also {
            menuInflater.inflate(R.menu.viewpager_transforms, it.menu)
        }
    }
    /**
     * Uses the same lazy pattern, anchored to imgBtn_more. setupMoreMenuListener routes its items
     * to crop, rename, wallpaper and open-with.
     */
    private val moreOptPopUpMenu by lazy {
        PopupMenu(applicationContext, imgBtn_more).also {
            menuInflater.inflate(R.menu.image_more_options, it.menu)
        }
    }
    /**
     * Starts false, so the toggleBars call at the end of onCreate shows the bars first. Only
     * hideBars and showBars write it.
     */
    private var barsVisible = false
    /**
     * Flipped after each slideshow menu tap. It decides the icon shown and whether auto scroll
     * starts or stops.
     */
    private var isSlideshowRunning = false
    private var startPosition = 0
    private lateinit var pageTransformer: ViewPager.PageTransformer
    /**
     * Chooses the share MIME type, the favorite record's flag, the delete dialog wording and
     * whether the rotate menu is removed. It is also the suffix of GalleryState.folderMap keys.
     */
    private var isVideo = false
    private lateinit var adapter: FragmentStatePagerAdapter
    /**
     * Acts as the shared index space: every action reads photoPaths[photoViewPager.currentItem],
     * so this list and the pager's adapter must change together.
     */
    private var photoPaths: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)

        // Roughly one launch in six
        val roll = Random().nextInt(6) + 1
        if (roll == 3) AdManager.Companion.showInterstitial()

        updateTextColor(this@SecondfullScreenActivity, mainLayout)
        updateBackgroundColor(this@SecondfullScreenActivity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        applyStatusBarStyle()

        // Both extras must be read before setupPager, which builds the adapter from photoPaths and
        // jumps to startPosition. A missing index defaults to 0.
        photoPaths = ArrayList(intent.getStringArrayListExtra("selectedAlbum"))
        startPosition = intent.getIntExtra("selectedResource", 0)
        // Order matters here. toggleBars writes systemUiVisibility on the pager and setupListeners
        // reads its currentItem, so both must follow setupPager.
        setupPager()
        toggleBars()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_full_activity, menu)
        return true
    }

    private fun hideBars() {
        supportActionBar?.hide()
        bottom_actions.visibility = View.GONE

        barsVisible = false
        hideSystemUi()
    }

    private fun showBars() {
        supportActionBar?.show()
        bottom_actions.visibility = View.VISIBLE
        barsVisible = true
        showSystemUi()
    }

    /**
     * Hiding adds HIDE_NAVIGATION and FULLSCREEN on top of the three LAYOUT_ flags that
     * showSystemUi also sets. The content therefore keeps the same full-window layout and does not
     * jump when the bars appear or vanish.
     */
    private fun hideSystemUi() {
        photoViewPager.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private fun showSystemUi() {
        photoViewPager.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Records the current page as the activity result before the exit transition, so the caller
     * receives the index the user ended on.
     */
    override fun finishAfterTransition() {
        putPositionResult()
        super.finishAfterTransition()
    }

    /**
     * Called by the page fragments through BaseFragment.Callback when media is tapped.
     */
    override fun onMediaClick() {
        toggleBars()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful crop with UCrop's request code reaches onCropped, and a null output
        // Uri is ignored. UCrop.RESULT_ERROR is handled whatever the request code.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            UCrop.getOutput(data!!)?.let {
                onCropped(it)
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {

            val cropError = UCrop.getError(data!!)
            Toast.makeText(applicationContext, "Error: $cropError", Toast.LENGTH_SHORT).show()

        }
    }



    private fun onCropped(uri: Uri) {

            // The cropped file is offered for renaming at once. The cache key removed uses the
            // renamed file's parent: "/sdcard/DCIM" with isVideo false gives "/sdcard/DCIMfalse".
            showRenameDialog(File(uri.path)) {
                Toast.makeText(applicationContext, "Image Saved!", Toast.LENGTH_SHORT).show()
                // Folder cache entries are keyed by folder path plus the media type flag
                GalleryState.folderMap.remove("${it.parent}$isVideo")
            }


    }

    /**
     * Prefills the name without its extension and keeps the old extension, so entering "Trip" for
     * "/a/IMG_1.jpg" targets "/a/Trip.jpg". Surrounding spaces are trimmed. onRenamed runs only
     * when renameFile returns true, and it receives the new File.
     */
    private fun showRenameDialog(file: File, onRenamed: (file: File) -> Unit) {
        val editText = EditText(this)
        editText.setText(file.nameWithoutExtension)
        AlertDialog.Builder(this).setTitle("Rename")
            .setView(editText)
            .setPositiveButton("Rename") { _, _ ->
                val newName = editText.text.toString().trim()
                val newPath = "${file.parent}/$newName.${file.extension}"
                val newFile = File(newPath)

                if (renameFile(this, file, newFile)) {
                    Toast.makeText(this, "Successfully Renamed!", Toast.LENGTH_SHORT).show()
                    onRenamed(newFile)
                } else {
                    Toast.makeText(this, "Please provide a better name", Toast.LENGTH_LONG).show()
                }


            }.setNegativeButton("Cancel", CancelListener)
            .show()
    }

    /**
     * Inserts on a new thread, off the UI thread. A null path or a file that no longer exists adds
     * nothing. The record stores the name, path, isVideo and last-modified time, with null as its
     * first field.
     */
    private fun addFavorite(path: String?) {
        Thread(Runnable {
            if (path != null) {
                val file = File(path)
                if (file.exists()) {
                    getGalleryDB(this).favoriteDao().insert(
                        Favorite(
                            null, file.nameWithoutExtension, file.path, isVideo, file.lastModified()
                        )
                    )
                }
            }
        }).start()
    }

    /**
     * Counts rows for the path on a worker thread and reports true only when the count is exactly
     * one. Zero, any other count or a null path gives false. The callback is posted to the UI
     * thread, so it may touch views.
     */
    private fun checkFavorite(path: String?, callback: (isFav: Boolean) -> Unit) {
        Thread(Runnable {
            val isFav = path != null && getGalleryDB(this).favoriteDao().getCount(path) == 1
            runOnUiThread {
                callback(isFav)
            }
        }).start()
    }

    /**
     * Deletes by path on a worker thread, and nothing waits for the delete to finish.
     */
    private fun removeFavorite(path: String?) {
        Thread(Runnable {
            if (path != null) getGalleryDB(this).favoriteDao().deleteByPath(path)
        }).start()
    }

    /**
     * Loads the file at full size through Glide and hands the bitmap to WallpaperManager when it
     * arrives. "Processing Wallpaper!" shows first, then "Wallpaper Set!" once onResourceReady
     * runs. The catch shows "Wallpaper not set!" if building or starting the request throws.
     */
    private fun setWallpaper(uri: Uri) {
        val manager = WallpaperManager.getInstance(applicationContext)
        Toast.makeText(applicationContext, "Processing Wallpaper!", Toast.LENGTH_SHORT).show()

        try {
            val options = RequestOptions()
            val path = uri.path
            // The signature becomes part of Glide's cache key, so a cached bitmap for this path is
            // reused only while getFileSignature(path) returns the same value.
            if (path != null) options.signature(getFileSignature(path))
            // Target.SIZE_ORIGINAL loads the wallpaper bitmap at full resolution rather than
            // downscaled.
            Glide
                .with(applicationContext)
                .asBitmap()
                .load(uri)
                .apply(options)
                .override(Target.SIZE_ORIGINAL)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        manager.setBitmap(resource)
                        Toast.makeText(
                            this@SecondfullScreenActivity.applicationContext,
                            "Wallpaper Set!", Toast.LENGTH_SHORT
                        ).show()
                    }
                })

        } catch (e: Throwable) {
            Toast.makeText(applicationContext, "Wallpaper not set!", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Each branch yields the Boolean that tells the framework whether the item was handled. The
     * rotate items always report true through rotateCurrentImage.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }


        // While the slideshow runs, the scroll duration factor is 6.0. Stopping restores 2.0, the
        // value configureAutoScroll sets, and the icon switches between play and pause to match.
        R.id.action_slideshow -> {
            if (isSlideshowRunning) {
                item.setIcon(R.drawable.ic_play_circle_outline_24dp)
                photoViewPager.apply {
                    setScrollDurationFactor(2.0)
                    stopAutoScroll()
                }

            } else {
                photoViewPager.apply {
                    item.setIcon(R.drawable.ic_pause_circle_outline_24dp)
                    setScrollDurationFactor(6.0)
                    startAutoScroll()
                }
            }

            isSlideshowRunning = !isSlideshowRunning
            true
        }

        R.id.menu_rotate_left -> rotateCurrentImage(-90)

        R.id.menu_rotate_right -> rotateCurrentImage(90)

        R.id.menu_rotate_one_eighty -> rotateCurrentImage(180)




        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Auto scroll stops whenever the activity is paused, whatever isSlideshowRunning holds.
        photoViewPager.stopAutoScroll()
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // Runs before the menu is shown, so for videos the rotate group is never displayed.
        if (isVideo) menu?.removeItem(R.id.menu_rotate)
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Passes the angle as given (-90, 90 or 180) to the current page fragment. If currentPage()
     * returns null nothing rotates, yet the item still counts as handled.
     */
    private fun rotateCurrentImage(angle: Int): Boolean {
        with(currentPage()) {
            this?.rotate(angle)
        }
        return true
    }

    /**
     * The gradient drawable is fetched with the theme on Lollipop and later, and without it on
     * earlier versions. KitKat and later also get a translucent status bar so content can draw
     * beneath it.
     */
    private fun applyStatusBarStyle() {
        supportActionBar?.setBackgroundDrawable(
            if (isLollipopOrLater())
                resources.getDrawable(R.drawable.from_top_dark_gredient, theme)
            else
                resources.getDrawable(R.drawable.from_top_dark_gredient)
        )
        if (isKitKatOrLater()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    private fun setupListeners() {

        // The bottom padding equals the navigation bar height because LAYOUT_HIDE_NAVIGATION lets
        // the layout extend under that bar. setPadding takes pixels, so the top padding is 8 px.
        bottom_actions.setPadding(0, 8, 0, getNavigationBarHeight())

        imgBtn_share.setOnClickListener {
            shareUsingPath(
                this, photoPaths[photoViewPager.currentItem],
                if (isVideo) "video/*" else "image/*"
            )
        }


        // Sets the favorite icon for the opening page. The index check covers an empty list or a
        // start index past its end, which shows the unfilled icon.
        if (photoViewPager.currentItem < photoPaths.size)
            checkFavorite(photoPaths[photoViewPager.currentItem]) {
                imgBtn_favorite.setImageResource(if (it) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp)
            }
        else imgBtn_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp)

        // Reads the stored state first, then flips it: a favorite gets the unfilled icon and is
        // removed, otherwise it gets the filled icon and is added. The icon changes before the
        // background write finishes.
        imgBtn_favorite.setOnClickListener { view ->
            val path = photoPaths[photoViewPager.currentItem]
            checkFavorite(path) {
                if (it) {
                    (view as ImageView).setImageResource(R.drawable.ic_favorite_border_white_24dp)
                    removeFavorite(path)
                } else {
                    (view as ImageView).setImageResource(R.drawable.ic_favorite_white_24dp)
                    addFavorite(path)
                }
            }
        }

        setupTransformerMenu()

        imgBtn_animate.setOnClickListener { animationPopUpMenu.show() }
        imgBtn_delete.setOnClickListener { showDeleteDialog() }
        setupMoreMenuListener()
        imgBtn_more.setOnClickListener { moreOptPopUpMenu.show() }
    }

    /**
     * Deletion runs only from the Yes button, and No just dismisses the dialog.
     */
    private fun showDeleteDialog() {

        AlertDialog.Builder(this).setTitle("Delete")
            .setMessage("Are you sure, Want to delete this ${if (isVideo) "Video" else "Photo?"}")
            .setPositiveButton("Yes") { _, _ ->
                deleteCurrentFile()
            }.setNegativeButton("No", NoListener).show()

    }


    private fun deleteCurrentFile() {
        // Passes deleteRequestCode so that, if write permission has to be requested,
        // onRequestPermissionsResult can call this method again after a grant.
        runWithWritePermission(this, deleteRequestCode) {
            // The index is captured as this before deletion starts, so the callbacks remove the
            // entry that was current when deletion was confirmed.
            with(photoViewPager.currentItem) {

                val file = File(photoPaths[this])
                val parent = file.parent
                deleteFileWithCallbacks(file, {
                    // Every list, adapter and view update is posted to the UI thread.
                    runOnUiThread {
                        refreshSystemMediaScanDataBase(applicationContext, file.path)
                        AlbumActivity.locationPaths.remove(file.path)

                        // The path leaves photoPaths before this pager's adapter and the two other
                        // adapters are notified, so each one redraws without the deleted item.
                        photoPaths.removeAt(this)
                        adapter.notifyDataSetChanged()
                        Locationselectitem.adapter.notifyDataSetChanged()
                        FolderFragment.adapter.notifyDataSetChanged()



                        Toast.makeText(this@SecondfullScreenActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show()

                        GalleryState.folderMap.remove("$parent$isVideo")

                        // An empty list closes the viewer. Otherwise onPageSelected is called by
                        // hand on a fresh listener to refresh the title and favorite icon for
                        // whatever page is now current.
                        if (photoPaths.isEmpty()) {
finish()

                        }
                        else PageChangeListener().onPageSelected(photoViewPager.currentItem)

                    }
                }, {
                    runOnUiThread {
                        Toast.makeText(this@SecondfullScreenActivity, "Deletion Failed!", Toast.LENGTH_SHORT).show()
                    }
                })
            }

        }
    }

    /**
     * After a successful rename, the entry at the current index is replaced with the new path, and
     * the title becomes the new name without extension.
     */
    private fun renameCurrent() {
        runWithWritePermission(this, renameRequestCode) {
            val path = photoPaths[photoViewPager.currentItem]
            showRenameDialog(File(path)) {
                photoPaths[photoViewPager.currentItem] = it.path
                setTitle(it.nameWithoutExtension)

                Toast.makeText(this@SecondfullScreenActivity, "Successfully Renamed!", Toast.LENGTH_SHORT).show()

            }
        }
    }




    private fun setupMoreMenuListener() {
        moreOptPopUpMenu.setOnMenuItemClickListener {
            // The file is built from the current page before dispatch. Ids not listed fall through
            // to the activity's super.onOptionsItemSelected, and its result is returned.
            val file = File(photoPaths[photoViewPager.currentItem])
            when (it.itemId) {
                R.id.action_crop -> cropCurrent()

                R.id.action_rename -> renameCurrent()

                R.id.action_set_as_wallpaper -> setWallpaper(Uri.fromFile(file))

                R.id.action_open_with -> openIt(this, file)

                else -> return@setOnMenuItemClickListener super.onOptionsItemSelected(it)
            }
            return@setOnMenuItemClickListener true
        }
    }

    /**
     * Crops into a sibling file: "/a/IMG_1.jpg" gives "/a/IMG_1_Crop.jpg", which is created empty
     * first if it does not exist. UCrop starts its own screen and reports back to onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private fun cropCurrent() {
        runWithWritePermission(this, cropRequestCode) {

            val path = photoPaths[photoViewPager.currentItem]
            val file = File(path)
            val source = Uri.fromFile(file)
            val parent = file.parent
            val dest = File(parent, "${file.nameWithoutExtension}_Crop.${file.extension}")
            dest.createNewFile()
            UCrop.of(source, Uri.fromFile(dest))
                .start(this@SecondfullScreenActivity)
        }
    }

    /**
     * Applies the transformer saved under ViewPagerTransformer, falling back to
     * default_transformer's id. Each later menu choice is saved with commitInt, so it survives the
     * next launch.
     */
    private fun setupTransformerMenu() {
        photoViewPager.setPageTransformer(
            true, createPageTransformer(
                PreferenceHelper.store.getInt(
                    this,
                    "ViewPagerTransformer",
                    R.id.default_transformer
                )
            )
        )
        animationPopUpMenu.setOnMenuItemClickListener {
            pageTransformer = createPageTransformer(it.itemId)
            PreferenceHelper.store.commitInt(this, "ViewPagerTransformer", it.itemId)
            photoViewPager.setPageTransformer(true, pageTransformer)
            true
        }
    }

    /**
     * Any id not listed, such as a stale saved value, maps to DefaultTransformer, so the pager
     * always gets a transformer.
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




    /**
     * The Intent carries the current index under positionKey and becomes this activity's result
     * with RESULT_OK.
     */
    private fun putPositionResult() {
        val position = photoViewPager.currentItem


        Intent().apply {
            putExtra(positionKey, position)
            setResult(RESULT_OK, this)
        }
    }





    private val positionKey = "position_viewPager"
    /**
     * Jumps to startPosition and only then registers the page listener. That listener therefore
     * misses the initial jump, which is why setupListeners sets the first favorite icon itself.
     */
    private fun setupPager() {
        adapter = SecondPhotoPagerAdapter(this, supportFragmentManager, photoPaths)
        photoViewPager.adapter = adapter
        photoViewPager.setCurrentItem(startPosition, true)
        photoViewPager.addOnPageChangeListener(PageChangeListener())

        configureAutoScroll()

        // An empty list or an out-of-range start index throws here, and the exception is
        // swallowed, leaving the default title.
        try {
            title = File(photoPaths[startPosition]).name
        } catch (e: Exception) {

        }
    }

    /**
     * Sets the slideshow parameters: a 2000 ms interval, a scroll duration factor of 2.0, cycling
     * past the last page, and stopping when touched. The slideshow menu item starts and stops the
     * scrolling.
     */
    private fun configureAutoScroll() {
        photoViewPager.apply {
            setInterval(2000L)
            setScrollDurationFactor(2.0)
            setCycle(true)
            setStopScrollWhenTouch(true)
            setBorderAnimation(true)
        }
    }

    /**
     * The cast relies on setupPager having stored a SecondPhotoPagerAdapter.
     */
    private fun currentPage() = (adapter as SecondPhotoPagerAdapter).getFragment(photoViewPager.currentItem)

    private fun toggleBars() {
        if (barsVisible) {
            hideBars()
        } else {
            showBars()
        }
    }

    /**
     * Only onPageSelected does any work; the two scroll callbacks are empty.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Shows the file name with its extension, whereas renameCurrent sets the title without
            // it.
            title = File(photoPaths[position]).name

            checkFavorite(photoPaths[position]) {
                imgBtn_favorite.setImageResource(
                    if (it) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp
                )
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * Both dialog listeners only dismiss, and since they hold no state a single object serves
     * every dialog.
     */
    private object NoListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The distinct values let onRequestPermissionsResult tell which action asked for permission.
     */
    private val deleteRequestCode = 121
    private val cropRequestCode = 123
    private val renameRequestCode = 122

    /**
     * Each request code re-runs the action that asked for permission, once it is granted. Empty
     * result arrays and a refusal skip the retry.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        // Only the first entry of grantResults decides the outcome.
        val granted = permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED

        when (requestCode) {
            deleteRequestCode -> if (granted) {
                deleteCurrentFile()
            }

            renameRequestCode -> if (granted) {
                renameCurrent()
            }

            cropRequestCode -> if (granted) {
                cropCurrent()
            }

        }
    }

    /**
     * Returns true only when the target is the same file or does not exist and renameTo succeeds.
     * The old path's MediaStore image row is then deleted and a scan of the new path is requested.
     */
    public fun renameFile(context: Context, from: File, to: File): Boolean {
        // Another file that has the new name is never replaced.
        if ((to == from || !to.exists()) && from.renameTo(to)) {
            removeFromMediaStore(context, from)
            scanFile(context, to)
            return true
        }
        return false
    }

    public fun scanFile(context: Context, file: File) {
        // Asks the system media scanner, by broadcast, to index the file at this Uri.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    public fun removeFromMediaStore(context: Context, file: File) {
        // Deletes rows in the external images table whose _data column equals the absolute path;
        // rows in the video table are outside this query.
        context.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
            arrayOf(file.absolutePath)
        )
    }

}
