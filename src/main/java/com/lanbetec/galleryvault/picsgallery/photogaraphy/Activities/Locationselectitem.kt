/*
 * Shows the media paths in AlbumActivity.locationPaths as a grid, with an AdMob app-install ad
 * placed in a bottom container. A tap opens SecondfullScreenActivity at the tapped index unless a
 * selection is in progress; a long press toggles selection and starts an action mode whose
 * callback can share or delete the chosen items. Deletion asks for confirmation, then hands
 * DeleteSelectedAction to runWithWritePermission. Each per-file callback then updates
 * GalleryState.folderMap, locationPaths and the splash folder list, and refreshes this grid and
 * FolderFragment's.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.view.ActionMode
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.SparseBooleanArray
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.facebook.ads.NativeAdLayout
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.actionmode.LocationActionModeCallback
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.LocationSelectAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.FolderItem
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getWhite
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.getMyTheme
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.deleteFileAsync
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.runWithWritePermission
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.refreshSystemMediaScanDataBase
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.shareMultiple
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.FolderFragment
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import java.io.File
import java.io.Serializable

class Locationselectitem : BaseActivity() {

    companion object {
        /**
         * Assigned in onCreate and read by the nested delete classes; reading it before any
         * onCreate throws, and each new instance replaces it.
         */
        lateinit var adapter: LocationSelectAdapter
    }

    /**
     * Non-null while a selection action mode exists; finish() alone leaves it set, and only
     * clearActionMode nulls it.
     */
    private var actionMode: ActionMode? = null
    private var position: Int = 0
    private val nativeAdUnitId = "ca-app-pub-0000000000000000/0000000000"
    private var adAppId = "ca-app-pub-0000000000000000~0000000000"
    /**
     * Matched in onRequestPermissionsResult to tell this screen's write-permission prompt from any
     * other.
     */
    private val permissionRequestCode = 121
    /**
     * Created on the first getView call.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var imageItems = ArrayList<MyDataModel>()

    /**
     * Each child view is assigned to its ad slot before its content is filled, and setNativeAd is
     * called last, once all slots are in place.
     */
    private fun populateNativeAdView(nativeAppInstallAd: NativeAppInstallAd, view: NativeAppInstallAdView) {
        view.headlineView = view.findViewById(R.id.appinstall_headline)
        view.imageView = view.findViewById(R.id.appinstall_image)
        view.bodyView = view.findViewById(R.id.appinstall_body)
        view.callToActionView = view.findViewById(R.id.appinstall_call_to_action)
        view.iconView = view.findViewById(R.id.appinstall_app_icon)
        (view.headlineView as TextView).text = nativeAppInstallAd.headline
        (view.bodyView as TextView).text = nativeAppInstallAd.body
        (view.callToActionView as Button).text = nativeAppInstallAd.callToAction
        (view.iconView as ImageView).setImageDrawable(nativeAppInstallAd.icon.drawable)
        val images = nativeAppInstallAd.images
        // Only the first ad image is shown; with none, the image view keeps whatever the layout
        // gives it.
        if (images.size > 0) {
            (view.imageView as ImageView).setImageDrawable(images[0].drawable)
        }
        view.setNativeAd(nativeAppInstallAd)
    }

    /**
     * While a selection is active a tap only toggles that cell; otherwise the whole locationPaths
     * list goes to the viewer, so the position is an index into that same list.
     */
    private fun onClicked(path: String, holder: LocationSelectAdapter.ViewHolder, position: Int) {
        if (actionMode != null) {
            updateSelectionState(position)
        } else {
            val imageItemsList = imageItems
                .filter { it.value is FolderItem }
                .map { (it.value as FolderItem)  }

            val intent = Intent(this, SecondfullScreenActivity::class.java).apply {
                putExtra("selectedResource", position)
                putExtra("selectedAlbum", AlbumActivity.locationPaths as Serializable)
                putExtra("isVideo", false)
            }
            startActivity(intent)
        }
    }

    private fun onLongClicked(position: Int) {
        updateSelectionState(position)
    }

    /**
     * Toggles first, then reads the new count: going from 0 to 1 selected starts the action mode,
     * dropping back to 0 finishes it, and with 3 selected the title reads "3 selected".
     */
    private fun updateSelectionState(position: Int) {
        adapter.toggleSelection(position)
        val hasCheckedItems = adapter.selectedCount > 0

        if (hasCheckedItems && actionMode == null) {
            actionMode = startSupportActionMode(LocationActionModeCallback(this, adapter))
        } else if (!hasCheckedItems) {
            actionMode?.finish()
        }

        actionMode?.setTitle(adapter.selectedCount.toString() + " selected")
    }

    @SuppressLint("InflateParams")
    private fun setupNativeAds() {
        // Switches the bottom area to the AdMob container and hides the other native-ad container
        // before the request is made.
        MobileAds.initialize(this, adAppId)
        (getView(R.id.admobNative_lll) as LinearLayout?)!!.visibility = View.VISIBLE
        (getView(R.id.native_banner_ad_container) as NativeAdLayout?)!!.visibility = View.GONE

        val adLoader = AdLoader.Builder(this, nativeAdUnitId)
            .forAppInstallAd { ad: NativeAppInstallAd ->
                val adContainer = findViewById<FrameLayout>(R.id.fl_adplaceholder)
                // Inflated without a parent, which the lint suppression covers; the container
                // supplies layout params when it is added.
                val adView = layoutInflater.inflate(R.layout.native_bottum_ads, null) as NativeAppInstallAdView
                populateNativeAdView(ad, adView)
                // Clearing first means a later load replaces the previous ad instead of stacking.
                adContainer.removeAllViews()
                adContainer.addView(adView)
            }
            .withAdListener(object : AdListener() {
                // A failed load does nothing, so the placeholder keeps whatever the layout had.
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private val dismissClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }

    /**
     * DeleteSelectedAction is the work to run once write access is available; the request code
     * ties any prompt to onRequestPermissionsResult.
     */
    private fun checkStoragePermission() {
        runWithWritePermission(this, permissionRequestCode, DeleteSelectedAction(this))
    }

    // Looks up views by id once and keeps them for later calls
    override fun getView(id: Int): View? {
        // getOrPut recomputes when the stored value is null, so an id with no view is looked up
        // again on each call.
        viewCache = viewCache ?: HashMap()
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    /**
     * Only "Yes" leads on to the permission check and deletion; "No" just closes the dialog.
     */
    fun showDeleteConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Are you sure, Want to delete this Photo?")
            .setPositiveButton("Yes") { _, _ -> checkStoragePermission() }
            .setNegativeButton("No", dismissClickListener)
            .show()
    }

    /**
     * The selection array can keep entries that were toggled back off, so only keys whose value is
     * true are shared; with keys 2 (false) and 5 (true), only locationPaths[5] is sent.
     */
    fun shareSelectedFiles() {
        val selectedItems = adapter.selectedItems
        val mediaFiles = ArrayList<File>()
        // Keys are walked from the highest index down, so files are listed in that order.
        for (i in selectedItems.size() - 1 downTo 0) {
            if (selectedItems.valueAt(i)) {
                // Each selected key indexes locationPaths, and that element must be a String
                // path or the cast throws.
                val path = AlbumActivity.locationPaths[selectedItems.keyAt(i)] as String
                mediaFiles.add(File(path))
            }
        }
        shareMultiple(this, mediaFiles)
        actionMode?.finish()
    }

    fun clearActionMode() {
        actionMode = null
    }

    override fun onCreate(bundle: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(getMyTheme(this))
        super.onCreate(bundle)
        setContentView(R.layout.galleryphotos_fragment)

        setupNativeAds()

        (getView(R.id.rl_main) as RelativeLayout).setBackgroundColor(
            PreferenceHelper.store.getInt(
                this, "background_color",
                getWhite()
            )
        )

        (getView(R.id.appbar) as AppBarLayout).visibility = View.VISIBLE

        val toolbar = getView(R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        // The up arrow this shows is handled in onOptionsItemSelected as a back press.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        position = intent!!.getIntExtra("position", 0)
        // position defaults to 0 and also indexes SplashActivity's folderList for the title below.
        adapter = LocationSelectAdapter(this, AlbumActivity.locationPaths, position, { path, holder, position ->
            onClicked(path, holder, position)
        }, { position ->
            onLongClicked(position)
        })
        // The adapter's click lambdas route to onClicked and onLongClicked; their position
        // parameter is the tapped cell's, not the field.
        val gridView = getView(R.id.gv_folder) as GridView
        gridView.adapter = adapter
        // The same position indexes folderList, so a value past its end throws here.
        title = SplashActivity.companion.folderList[position].name
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Only the home/up item is handled here; any other item goes to the superclass.
        if (menuItem.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem)
        }
        onBackPressed()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a grant goes back through the permission check; a refusal deletes nothing and asks
        // no more.
        if (requestCode == permissionRequestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // Repeating the check after a grant is what finally runs the pending deletion.
            checkStoragePermission()
        }
    }

    /**
     * A function object run by runWithWritePermission once writing is allowed; it starts one async
     * delete per selected path.
     */
    private class DeleteSelectedAction(val activity: Locationselectitem) : () -> Unit {
        override fun invoke() {
            deleteSelectedFiles()
        }

        fun deleteSelectedFiles() {
            val adapter = Locationselectitem.adapter
            val selectedItems = adapter.selectedItems
            // Keys are visited highest first, and only entries still true are deleted.
            for (i in selectedItems.size() - 1 downTo 0) {
                if (selectedItems.valueAt(i)) {
                    val position = selectedItems.keyAt(i)
                    val path = AlbumActivity.locationPaths[position] as String
                    // The File built from the same path supplies the parent directory that
                    // DeleteCallback uses for its cache key.
                    val file = File(AlbumActivity.locationPaths[position] as String)
                    Log.e("deletepath", "" + file.parentFile)
                    // Each delete gets its own callback for success and a failure action that only
                    // shows a toast.
                    deleteFileAsync(path, DeleteCallback(file, path, activity, selectedItems),
                        DeleteFailureAction(this, selectedItems))
                }
            }
            // Both grids are refreshed and the action mode closed right after the deletes are
            // started, before any callback has run; each callback refreshes them again.
            Locationselectitem.adapter.notifyDataSetChanged()
            FolderFragment.adapter.notifyDataSetChanged()
            activity.actionMode?.finish()
        }

        /**
         * Runs per deleted file with the result that deleteFileAsync passes back, and that result
         * is what gets removed from locationPaths.
         */
        private class DeleteCallback(val file: File, val path: String, val activity: Locationselectitem, val array: SparseBooleanArray) : (Any) -> Unit {
            override fun invoke(p1: Any) {
                onFileDeleted(p1)
            }

            fun onFileDeleted(res: Any) {
                // parentFile.toString() is the full parent path, e.g. "/sdcard/DCIM" for
                // "/sdcard/DCIM/a.jpg", so this test only matches a parent path exactly equal to
                // "My Favorites".
                if (file.parentFile.toString() != "My Favorites") {
                    refreshSystemMediaScanDataBase(activity.applicationContext, this.path)
                }
                // In that case the key comes from the resource's own folder; otherwise
                // "/sdcard/DCIM" gives the key "/sdcard/DCIMfalse".
                if (file.parentFile.toString() == "My Favorites" && res is MyDataModel && res.value is ResourceModel) {
                    val cacheKey = File((res.value as ResourceModel).path).parent + "false"
                    GalleryState.folderMap.remove(cacheKey)
                } else {
                    GalleryState.folderMap.remove(file.parentFile.toString() + "false")
                }
                // List.remove matches by equality, so a result that is not in locationPaths
                // removes nothing.
                activity.runOnUiThread { AlbumActivity.locationPaths.remove(res) }
                // Pruning, refreshing and the possible finish all run on the UI thread after the
                // removal has been queued there.
                activity.runOnUiThread {
                    // An emptied location folder leaves the overlay's list.
                    SplashActivity.companion.folderList.removeAll { it.files.isEmpty() }
                    Locationselectitem.adapter.notifyDataSetChanged()
                    FolderFragment.adapter.notifyDataSetChanged()
                    // Once the last path is gone, the screen closes.
                    if (AlbumActivity.locationPaths.isEmpty()) activity.finish()
                }
            }
        }

        /**
         * Carries the selection array with it but only reports the failure.
         */
        private class DeleteFailureAction(val deleteAction: DeleteSelectedAction, val array: SparseBooleanArray) : () -> Unit {
            override fun invoke() {
                onDeleteFailed()
            }

            fun onDeleteFailed() {
                // runOnUiThread runs the toast at once on the UI thread, or posts it there from
                // any other thread.
                deleteAction.activity.runOnUiThread(ShowDeleteFailureToast(this))
            }

            private class ShowDeleteFailureToast(val failureAction: DeleteFailureAction) : Runnable {
                override fun run() {
                    Toast.makeText(failureAction.deleteAction.activity, "Failed to delete", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
