/*
 * Runs the main gallery screen. It shows photo and video album fragments in a tabbed pager, with a
 * navigation drawer and toolbar actions for sorting, media filtering, view mode and a location
 * view. The location view is a FolderFragment placed in ll_location; while it is open, the tabs
 * are replaced by one "Location" tab and the album actions are hidden, until back is pressed. Sort
 * and view settings are read from and written to GalleryState, and persisted through
 * PreferenceHelper, before the pager is rebuilt. The flags locationActive, locationShown and
 * exitPending decide what the menu, drawer and back key do next. A native ad is loaded into
 * adsDialog during onCreate so that it is ready when the user exits.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.transition.Fade
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.MaterialProgressBar
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.AlbumPagerAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.AlbumFragment
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.FolderFragment
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.columnCount
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.getMyTheme
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateBackgroundColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.deviceHasCamera
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.isLollipopOrLater
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.logError
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.AdManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import kotlinx.android.synthetic.main.activity_dashboard.*
import java.util.Locale
import java.util.Random

/**
 * The activity is both the screen and the drawer's item listener. onCreateOptionsMenu must run
 * before setMenuItemsVisible, because the menu item fields are lateinit.
 */
class AlbumActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned only by createPagerAdapter. reloadPager attaches this same instance again instead
     * of building a new one.
     */
    private lateinit var mAdapter: AlbumPagerAdapter

    /**
     * These three are captured in onCreateOptionsMenu. Reading them before the menu exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var changeViewItem: MenuItem
    lateinit var sortItem: MenuItem
    lateinit var filterMediaItem: MenuItem
    private var pendingAction = PendingAction.CAMERA

    private var initialized = false
    /**
     * The camera check runs once, on first access, and needs both the camera feature and at least
     * one camera. It gates the camera FAB and its click listener.
     */
    val showCamera: Boolean by lazy { deviceHasCamera(this) && Camera.getNumberOfCameras() > 0 }

    /**
     * Filled in onCreate with the visible display frame. privacyDialog takes 90% of this frame's
     * width and height, so it reads the frame as it stood when onCreate filled it.
     */
    val windowFrame = Rect()

    /**
     * Counts back presses outside the location view. False means the next press shows the rate-us
     * dialog; true means the next press shows the ads or exit dialog.
     */
    private var exitPending = false
    /**
     * A network snapshot taken once in onCreate. Later changes in connectivity do not update it.
     */
    private var connected = false

    private val logTag = "AlbumActivity"
    lateinit var adsDialog: Dialog

    /**
     * Set by the sort dialog's OK handler when a choice differs from GalleryState. Both flags are
     * cleared again after the new values are saved.
     */
    private var sortChanged = false
    private var orderChanged = false

    enum class PendingAction {
        CAMERA,
        NEXT
    }

    /**
     * Companion members are shared by every instance in the process. When location is opened
     * again, locationLoaded decides whether the progress bar is shown.
     */
    companion object {
        var locationPaths: ArrayList<String> = ArrayList()
        var locationLoaded: Boolean = false
    }

    /**
     * Built on the first showPrivacyDialog call and then reused. Every later show presents the
     * same dialog, with the same size and content.
     */
    private val privacyDialog: Dialog by lazy {
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.privacy_policy)

            findViewById<Button>(R.id.privacy_btn_ok).setOnClickListener {
                dismiss()
            }
            val window = window
            if (window != null) {
                window.setLayout(
                    (windowFrame.width() * 0.9).toInt(),
                    (windowFrame.height() * 0.9).toInt()
                )
            }
            // Gives the dialog the curved background. From Lollipop on, getDrawable takes an
            // explicit null theme.
            if (isLollipopOrLater()) {
                val window = window
                if (window != null) {
                    val drawable = resources.getDrawable(R.drawable.curved_bg,null)
                    window.setBackgroundDrawable(drawable)
                }
            } else {
                val window = window
                if (window != null) {
                    val drawable = resources.getDrawable(R.drawable.curved_bg)
                    window.setBackgroundDrawable(drawable)
                }
            }

            // The online web view is hidden. The text shown comes from a string resource as inline
            // HTML, so no network is needed.
            val webview = findViewById<WebView>(R.id.online_webview)
            webview.visibility = View.GONE

            val offlineContentsLL = findViewById<LinearLayout>(R.id.offline_contents)
            offlineContentsLL.visibility = View.VISIBLE
            val offlineContentsWebview = findViewById<WebView>(R.id.offline_contents_webview)
            // Link taps are loaded inside this same web view by OfflineWebViewClient instead of
            // leaving the app.
            offlineContentsWebview.webViewClient = OfflineWebViewClient()
            offlineContentsWebview.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            val offlineHtmlContents =
                offlineContentsWebview.resources.getString(R.string.privacy_policy_content)
            offlineContentsWebview.loadData(
                offlineHtmlContents,
                "text/html; charset=utf-8",
                "UTF-8"
            )
        }
    }

    /**
     * Inflated once with the app theme wrapped around this context. Because sortDialog keeps
     * reusing this view, radio selections would carry over between openings; initSortDialog
     * re-checks them from GalleryState before each show.
     */
    private val dialogView: View by lazy {
        val theme = getMyTheme(this)
        val inflater: LayoutInflater =
            LayoutInflater.from(ContextThemeWrapper(this, theme))
        inflater.inflate(R.layout.dialog_album_sortby, null)
    }

    /**
     * The OK handler compares each radio choice with GalleryState. It updates only the values that
     * differ, and it reloads only if something changed.
     */
    private val sortDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                val rdgOrder = dialogView.findViewById<RadioGroup>(R.id.rdg_orderBy)

                // If neither order button is checked, the id is -1, no branch matches and the
                // order stays as it is.
                when (rdgOrder.checkedRadioButtonId) {
                    R.id.orderBy_Ascending ->
                        if (GalleryState.photoSortOrder != "ascending") {
                            GalleryState.photoSortOrder = "ascending"
                            orderChanged = true
                        }

                    R.id.orderBy_Descending ->
                        if (GalleryState.photoSortOrder != "descending") {
                            GalleryState.photoSortOrder = "descending"
                            orderChanged = true
                        }
                }
                val rdgSortBy = dialogView.findViewById<RadioGroup>(R.id.rdg_sortBy)

                // The same rule applies to the sort field: only a change of Date, Name or Path
                // sets sortChanged.
                when (rdgSortBy.checkedRadioButtonId) {
                    R.id.sortBy_Lastmodified ->
                        if (GalleryState.photoSortBy != "Date") {
                            GalleryState.photoSortBy = "Date"
                            sortChanged = true
                        }

                    R.id.sortBy_Name ->
                        if (GalleryState.photoSortBy != "Name") {
                            GalleryState.photoSortBy = "Name"
                            sortChanged = true
                        }

                    R.id.sortBy_Path ->
                        if (GalleryState.photoSortBy != "Path") {
                            GalleryState.photoSortBy = "Path"
                            sortChanged = true
                        }
                }
                // Example: with "Date"/"descending" stored, picking Name and Descending sets only
                // sortChanged. Both preference keys are still written, then the pager and icons
                // are refreshed. Pressing OK with no change writes nothing and does not reload.
                if (sortChanged || orderChanged) {
                    PreferenceHelper.store.commitString(
                        applicationContext,
                        "default_album_sorting",
                        GalleryState.photoSortBy
                    )
                    PreferenceHelper.store.commitString(
                        applicationContext,
                        "default_album_ordering",
                        GalleryState.photoSortOrder
                    )
                    // The pager is reloaded before the flags are cleared. setupTabIcons follows
                    // because setting the adapter makes the tabs rebuild from the adapter titles,
                    // which drops their icons.
                    reloadPager()
                    setupTabIcons()
                    sortChanged = false
                    orderChanged = false
                }
            }

            .setNegativeButton("CANCEL", CancelDismissListener).create()
    }

    /**
     * Only closes the dialog, leaving GalleryState and the flags untouched.
     */
    private object CancelDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object DismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Both overloads, the request-based one and the URL-string one, load the target into the same
     * view. Both return true so that the system does not open another app.
     */
    private inner class OfflineWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // If the request is null, nothing is loaded, but the method still reports the
            // navigation as handled.
            request?.let {
                view?.loadUrl(request.url.toString())
            }
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    /**
     * The theme is set before super.onCreate and setContentView so that the inflated layout uses
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        setTheme(getMyTheme(this))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // activeNetworkInfo can be null when there is no network. The null check then leaves
        // connected false.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        connected = networkInfo != null && networkInfo.isConnectedOrConnecting

        // The ads dialog is created and its ad requested at startup. The loader callback fills
        // fl_ads later, whenever an ad arrives.
        adsDialog = Dialog(this)
        adsDialog.setContentView(R.layout.native_ads_dia)
        loadAds()
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.main_content)
        updateTextColor(this, coordinatorLayout)
        updateBackgroundColor(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Forces a white toolbar title, whatever colour the theme gives.
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"))
        createPagerAdapter()
        val toggle = ActionBarDrawerToggle(
            this,
            drawer_layout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // Registering the toggle and syncing it makes the hamburger icon match the drawer's
        // current open or closed state.
        drawer_layout!!.addDrawerListener(toggle)
        toggle.syncState()
        // Captures the visible frame here for the privacy dialog's size.
        window.decorView.getWindowVisibleDisplayFrame(windowFrame)
        nav_view.setNavigationItemSelectedListener(this)

        // The camera FAB is hidden when the "show_camera_fab" preference is off (it defaults to
        // true) or when no camera is usable.
        if (!PreferenceHelper.store.getBoolean(
                applicationContext,
                "show_camera_fab",
                true
            ) || !showCamera
        ) {
            fab_camera.hide()
        }
        // The second FAB is always hidden at startup.
        fab_next.hide()
        initialized = true
        // The click listener is attached only when a camera exists, so a visible FAB on a
        // camera-less device never occurs.
        if (showCamera) {

            fab_camera.setOnClickListener(::dispatchTakePictureIntent)
        }
        setupTransitions()
        // The tabs are bound to the pager first, then given icons, because binding creates the tab
        // objects.
        tabs.setupWithViewPager(container)
        setupTabIcons()
    }

    /**
     * The "filter_media" preference decides which pages exist. Example: {"Videos"} gives one
     * Videos page; null or an empty set gives both Photos and Videos, in that order.
     */
    private fun createPagerAdapter() {
        val mediaToLoad =
            PreferenceHelper.store.getStringSet(applicationContext, "filter_media", setOf())
        // Each fragment is built with an is_video argument: false for Photos, true for Videos.
        // setupTabIcons reads that argument later.
        mAdapter = if (mediaToLoad != null && mediaToLoad.isNotEmpty()) {
            val fragments = ArrayList<Fragment>()
            val fragmentTitles = ArrayList<String>()
            if (mediaToLoad.contains("Images")) {
                fragments.add(AlbumFragment.newInstance(false))
                fragmentTitles.add("Photos")
            }
            if (mediaToLoad.contains("Videos")) {
                fragments.add(AlbumFragment.newInstance(true))
                fragmentTitles.add("Videos")
            }
            AlbumPagerAdapter(supportFragmentManager, fragments, fragmentTitles)

        } else {
            AlbumPagerAdapter(
                supportFragmentManager, arrayListOf(
                    AlbumFragment.newInstance(false),
                    AlbumFragment.newInstance(true)
                ), arrayListOf("Photos", "Videos")
            )
        }
        // Attaching the adapter creates the pages.
        container.adapter = mAdapter
    }

    /**
     * A fade is used for entering and leaving from Lollipop on. The app bar, status bar and
     * navigation bar are excluded so they stay still during the transition.
     */
    private fun setupTransitions() {
        if (isLollipopOrLater()) {
            val fading = Fade()
            fading.excludeTarget(R.id.appbar, true)
            fading.excludeTarget(android.R.id.navigationBarBackground, true)
            fading.excludeTarget(android.R.id.statusBarBackground, true)
            window.exitTransition = fading
            window.enterTransition = fading
        }
    }

    /**
     * Keeps references to the three album actions so that the location view can hide them and the
     * back key can show them again.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_dashboard, menu)
        changeViewItem = menu.findItem(R.id.action_dashboard_change_view)
        sortItem = menu.findItem(R.id.action_dashboard_sort)
        filterMediaItem = menu.findItem(R.id.action_dashboard_filter_media)
        return true
    }

    /**
     * locationActive is true while the location view is on screen. locationShown is true once a
     * FolderFragment has been added, so later openings only make ll_location visible again.
     */
    var locationActive = false
    var locationShown = false

    /**
     * Every handled id returns true; other ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_dashboard_sort -> initSortDialog()
            R.id.action_dashboard_filter_media -> showFilterMediaDialog()
            R.id.action_dashboard_settings -> {
                val settingsIntent = Intent(this, SettingActivity::class.java)
                startActivity(settingsIntent)
            }
            R.id.action_dashboard_change_view -> {
                // Toggles between the two modes. Example: "List" becomes "Grid", and photoColumns
                // is reset to columnCount; "Grid" becomes "List". The icon shown is the one for
                // the mode the next tap switches to.
                GalleryState.photoViewMode = if (GalleryState.photoViewMode != "Grid") {
                    GalleryState.photoColumns = columnCount
                    item.setIcon(R.drawable.ic_view_list)
                    "Grid"
                } else {
                    item.setIcon(R.drawable.ic_grid)
                    "List"
                }
                reloadPager()
                setupTabIcons()
            }

            R.id.action_location -> {

                // A tap while the location view is already open does nothing.
                if (!locationActive) {
                    // nextInt(3) gives 0 to 2, so roll is 1 to 3 and the ad path runs on one
                    // opening in three.
                    var roll: Int = Random().nextInt(3)
                    roll = roll + 1
                    if (roll == 2) {
                        AdManager.Companion.showInterstitial()
                        // The location view is shown 1000 ms after the ad is requested, unless a
                        // tap during that delay has shown it already. The screen may have been
                        // left meanwhile, so the fragment is added even after its state was saved.
                        Handler().postDelayed({
                            if (locationActive) return@postDelayed
                            // First opening: a FolderFragment is placed in ll_location and put on
                            // the back stack. The tabs then collapse to a single "Location" tab
                            // and the album actions are hidden.
                            if (!locationShown) {
                                val transaction = supportFragmentManager.beginTransaction()
                                transaction.replace(R.id.ll_location, FolderFragment())
                                transaction.addToBackStack(null)
                                transaction.commitAllowingStateLoss()
                                locationActive = true
                                locationShown = true
                                tabs!!.removeAllTabs()
                                tabs!!.addTab(tabs!!.newTab().setText("Location"))
                                setMenuItemsVisible(false)
                            } else {
                                ll_location.visibility = View.VISIBLE
                                locationActive = true
                                tabs!!.removeAllTabs()
                                tabs!!.addTab(tabs!!.newTab().setText("Location"))
                                setMenuItemsVisible(false)
                                if (!locationLoaded) {
                                    showProgress()
                                }
                            }
                        }, 1000)

                    } else {
                        // Without the ad, the transaction is committed at once, inside the menu
                        // callback, with a normal commit.
                        if (!locationShown) {
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.ll_location, FolderFragment())
                            transaction.addToBackStack(null)
                            transaction.commit()
                            locationActive = true
                            locationShown = true
                            tabs!!.removeAllTabs()
                            tabs!!.addTab(tabs!!.newTab().setText("Location"))
                            setMenuItemsVisible(false)
                        } else {
                            ll_location.visibility = View.VISIBLE
                            locationActive = true
                            tabs!!.removeAllTabs()
                            tabs!!.addTab(tabs!!.newTab().setText("Location"))
                            setMenuItemsVisible(false)
                            if (!locationLoaded) {
                                showProgress()
                            }
                        }

                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Builds a two-item checklist from "filter_media", with both items checked when the preference
     * is empty. It compares the result with the starting state so that nothing is saved if nothing
     * changed.
     */
    private fun showFilterMediaDialog() {
        val items = arrayOf("Images", "Videos")
        val originalCheckedItems = booleanArrayOf(true, true)
        val checkedItems = booleanArrayOf(true, true)
        val existing =
            PreferenceHelper.store.getStringSet(applicationContext, "filter_media", setOf())
        if (existing != null && existing.isNotEmpty()) {
            items.indices.forEach {
                val item = items[it]
                originalCheckedItems[it] = existing.contains(item)
                checkedItems[it] = existing.contains(item)
            }
        }
        AlertDialog.Builder(this).setTitle("Filter out media")
            .setMultiChoiceItems(items, checkedItems) { _, which, isChecked ->
                checkedItems[which] = isChecked
            }
            .setPositiveButton("OK") { _, _ ->
                if (!originalCheckedItems.contentEquals(checkedItems)) {
                    val toSave = ArrayList<String>()
                    items.indices.forEach {
                        if (checkedItems[it])
                            toSave.add(items[it])
                    }
                    PreferenceHelper.store.commitStringSet(
                        applicationContext,
                        "filter_media",
                        toSave.toSet()
                    )
                    // Builds a new adapter, rather than calling reloadPager, because the set of
                    // pages itself may have changed.
                    createPagerAdapter()
                    setupTabIcons()
                }

            }
            .setNegativeButton("Cancel", DismissOnClickListener).create().show()
    }

    /**
     * Attaches the same adapter again and restores the page index, so the current tab stays
     * selected after a sort or view change.
     */
    private fun reloadPager() {
        val position = container.currentItem
        container.adapter = mAdapter
        container.currentItem = position
    }

    /**
     * The drawer is closed after any item is handled, and the method always returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.nav_change_password -> openLockSetup()

            // Opens the store page for the given package id.
            R.id.nav_remove_ads -> openMarketPage("om.photogallery.gallery.premium")

            R.id.nav_rate_us -> openMarketPage(packageName)

            R.id.nav_share_app -> shareApp()

            R.id.nav_feedback_mail -> sendFeedbackMail()

            R.id.nav_privacy_policy -> showPrivacyDialog()

            // The extra's key depends on "lockType": an empty value sends "setup_lock", any other
            // value sends "config_gallery_lock". This preference key differs from the
            // "main_lockType" key read by openLockSetup.
            R.id.nav_vault -> startActivity(Intent(this, LockActivity::class.java).putExtra(if (PreferenceHelper.store.getString(applicationContext, "lockType", "") == "") "setup_lock" else "config_gallery_lock", true))

            // Same ad roll and delayed opening as the toolbar location action. In these branches
            // locationShown is not set on the first opening; it becomes true only when
            // onBackPressed leaves the location view.
            R.id.nav_location -> {
                if (!locationActive) {
                    var roll: Int = Random().nextInt(3)
                    roll = roll + 1
                    if (roll == 2) {
                        AdManager.Companion.showInterstitial()
                        Handler().postDelayed({
                            if (locationActive) return@postDelayed
                            if (!locationShown) {
                                val transaction = supportFragmentManager.beginTransaction()
                                transaction.replace(R.id.ll_location, FolderFragment())
                                transaction.addToBackStack(null)
                                transaction.commitAllowingStateLoss()
                                locationActive = true
                                tabs!!.removeAllTabs()
                                tabs!!.addTab(tabs!!.newTab().setText("Location"))
                                setMenuItemsVisible(false)
                            } else {
                                ll_location.visibility = View.VISIBLE
                                locationActive = true
                                tabs!!.removeAllTabs()
                                tabs!!.addTab(tabs!!.newTab().setText("Location"))
                                setMenuItemsVisible(false)
                                if (!locationLoaded) {
                                    showProgress()
                                }
                            }
                        }, 1000)
                    } else {
                        if (!locationShown) {
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.ll_location, FolderFragment())
                            transaction.addToBackStack(null)
                            transaction.commit()
                            locationActive = true
                            tabs!!.removeAllTabs()
                            tabs!!.addTab(tabs!!.newTab().setText("Location"))
                            setMenuItemsVisible(false)
                        } else {
                            ll_location.visibility = View.VISIBLE
                            locationActive = true
                            tabs!!.removeAllTabs()
                            tabs!!.addTab(tabs!!.newTab().setText("Location"))
                            setMenuItemsVisible(false)
                            if (!locationLoaded) {
                                showProgress()
                            }
                        }
                    }


                }
            }
        }
        drawer_layout!!.closeDrawer(GravityCompat.START)

        return true
    }

    // Shows or hides the album-only toolbar actions
    fun setMenuItemsVisible(visible: Boolean) {
        // Needs onCreateOptionsMenu to have run, because all three items are lateinit.
        changeViewItem.setVisible(visible)
        sortItem.setVisible(visible)
        filterMediaItem.setVisible(visible)
    }

    private fun showPrivacyDialog() {
        privacyDialog.show()
    }

    /**
     * Shares a plain-text message with the app's store link. If no app can receive it, or any
     * other exception occurs, a toast is shown and the error is logged.
     */
    private fun shareApp() {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Check out the App at: https://play.google.com/store/apps/details?id=$packageName"
            )
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        } catch (ex: Exception) {
            Toast.makeText(applicationContext, "Unknown ShareService!", Toast.LENGTH_LONG).show()
            logError(logTag, 280, ex)
        }

    }

    /**
     * Opens a mail composer through a chooser. Any exception falls back to a toast showing the
     * address.
     */
    private fun sendFeedbackMail() {
        try {
            val sendIntent = Intent(Intent.ACTION_SENDTO)
            sendIntent.data = Uri.parse("mailto: feedback@mail.example")
            startActivity(Intent.createChooser(sendIntent, "Send feedback"))
        } catch (ex: Exception) {
            Toast.makeText(
                applicationContext,
                "Unknown MailService, mailUs: feedback@mail.example !",
                Toast.LENGTH_LONG
            ).show()
            logError(logTag, 265, ex)

        }
    }

    /**
     * A main lock exists when "main_lockType" is not empty. Without one, the intent also carries
     * "remove_lock".
     */
    private fun openLockSetup() {
        val lockExists = PreferenceHelper.store.getString(
            applicationContext,
            "main_lockType",
            ""
        ) != ""
        val lockSetup = Intent(this, LockActivity::class.java)
            .putExtra("config_main_lock", true)
            .putExtra("just_setup", true)
        if (!lockExists) lockSetup.putExtra("remove_lock", true)
        startActivity(lockSetup)
    }

    /**
     * The first tab's icon follows the first page's is_video argument, so a Videos-only adapter
     * gets the video icon. getTabAt(1) uses a safe call because a single-page adapter has no
     * second tab.
     */
    fun setupTabIcons() {
        var photoIcon = resources.getDrawable(R.drawable.ic_photo)
        val videoIcon = resources.getDrawable(R.drawable.ic_video)
        tabs.getTabAt(0)!!.icon = if (mAdapter.getItem(0).arguments!!.getBoolean("is_video")) videoIcon else photoIcon
        tabs.getTabAt(1)?.icon = videoIcon
        // Tints tab icons as the selection changes: white when a tab is selected, grey when it is
        // left.
        tabs.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab!!.icon?.setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                tab!!.icon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }

        })
    }

    /**
     * Syncs the radio groups with GalleryState before showing. A sort value other than Path or
     * Name checks Last modified, and an order other than "ascending" checks Descending.
     */
    private fun initSortDialog() {
        when (GalleryState.photoSortBy) {
            "Path" -> dialogView.findViewById<RadioGroup>(R.id.rdg_sortBy).check(R.id.sortBy_Path)
            "Name" -> dialogView.findViewById<RadioGroup>(R.id.rdg_sortBy).check(R.id.sortBy_Name)
            else -> dialogView.findViewById<RadioGroup>(R.id.rdg_sortBy)
                .check(R.id.sortBy_Lastmodified)
        }

        when (GalleryState.photoSortOrder) {
            "ascending" -> dialogView.findViewById<RadioGroup>(R.id.rdg_orderBy)
                .check(R.id.orderBy_Ascending)
            else -> dialogView.findViewById<RadioGroup>(R.id.rdg_orderBy)
                .check(R.id.orderBy_Descending)
        }
        sortDialog.show()
    }

    /**
     * Only request code 3 with RESULT_OK triggers the rate-us dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            showRateUsDialog()
        }
    }

    /**
     * Back first leaves the location view if it is open. Otherwise presses alternate. Example: the
     * first press shows rate-us; the second shows the ads dialog when connected, or the exit
     * dialog when not; the third shows rate-us again.
     */
    @SuppressLint("WrongConstant")
    override fun onBackPressed() {
        // Restores the album screen without popping the back stack. The FolderFragment stays in
        // ll_location, now invisible, and locationShown is set so the next opening reuses it.
        if (locationActive) {
            locationActive = false
            locationShown = true

            tabs!!.setupWithViewPager(container)
            setupTabIcons()
            setMenuItemsVisible(true)
            ll_location.visibility = View.INVISIBLE
            hideProgress()
        } else {
            if (!exitPending) {
                showRateUsDialog()
                exitPending = true
            } else {
                if (connected) {
                    showAdsDialog()
                } else {
                    showExitDialog()
                }
                exitPending = false
            }
        }
    }

    /**
     * A new dialog is built on each call and sized to 90% of the current visible width. Cancel
     * closes the activity; submit opens the store page and leaves the activity open.
     */
    private fun showRateUsDialog() {
        val visibleFrame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        var rateUsDialog = Dialog(this)
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rateUsDialog.setCancelable(true)
        rateUsDialog.setCanceledOnTouchOutside(true)
        rateUsDialog.setContentView(R.layout.rate_us_dialog_view)
        val dialogWindow = rateUsDialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(
                (visibleFrame.width() * 0.9).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dialogWindow = rateUsDialog.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.curved_bg, null))
            }
        } else {
            val dialogWindow = rateUsDialog.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.curved_bg))
            }
        }
        rateUsDialog.findViewById<LinearLayout>(R.id.btncancel).setOnClickListener {
            rateUsDialog.dismiss()
            finish()
        }
        rateUsDialog.findViewById<LinearLayout>(R.id.btnsubmit).setOnClickListener {
            rateUsDialog.dismiss()
            openMarketPage(packageName)
        }
        rateUsDialog.show()
    }

    /**
     * A new exit dialog is built on each call. Cancel only closes the dialog, while exit also
     * finishes the activity.
     */
    private fun showExitDialog() {
        val visibleFrame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        var exitDialog = Dialog(this)
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog.setCancelable(true)
        exitDialog.setCanceledOnTouchOutside(true)
        exitDialog.setContentView(R.layout.only_exit_dialog_view)
        val dialogWindow = exitDialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(
                (visibleFrame.width() * 0.9).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dialogWindow = exitDialog.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.curved_bg, null))
            }
        } else {
            val dialogWindow = exitDialog.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.curved_bg))
            }
        }
        exitDialog.findViewById<LinearLayout>(R.id.btncancel).setOnClickListener {
            exitDialog.dismiss()
        }
        exitDialog.findViewById<LinearLayout>(R.id.btnexit).setOnClickListener {
            exitDialog.dismiss()
            finish()
        }
        exitDialog.show()
    }

    /**
     * Shows adsDialog with whatever ad loadAds has placed in fl_ads so far. The button listeners
     * are set again on every show, replacing the earlier ones.
     */
    private fun showAdsDialog() {


        adsDialog.show()
        val cancelButton = adsDialog.findViewById(R.id.bt_cancel) as LinearLayout
        cancelButton.setOnClickListener {
            run {
                adsDialog.dismiss()
            }
        }
        val exitButton = adsDialog.findViewById(R.id.bt_exit) as LinearLayout
        exitButton.setOnClickListener {
            run {
                adsDialog.dismiss()
                finish()
            }
        }
    }

    /**
     * Finds the app that handles image capture, then starts that app's launch intent rather than
     * the capture intent, so no photo is returned here. Any exception ends in a toast and a log
     * entry.
     */
    private fun dispatchTakePictureIntent(view: View) {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                startActivity(
                    packageManager.getLaunchIntentForPackage(
                        takePictureIntent.resolveActivity(
                            packageManager
                        ).packageName
                    )
                )
            }
        } catch (ex: Exception) {
            Toast.makeText(
                applicationContext,
                "Unable to start Camera, try in-build Camera App!",
                Toast.LENGTH_SHORT
            ).show()
            logError(logTag, 127, ex)
        }

    }

    /**
     * Requests one native app-install ad, with video starting muted. When it arrives, a new ad
     * view is filled and swapped into fl_ads, replacing any earlier ad.
     */
    fun loadAds() {

        val adLoader = AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
            .forAppInstallAd { ad ->
                val adView = layoutInflater
                    .inflate(
                        R.layout.ad_app_install2,
                        null
                    ) as NativeAppInstallAdView
                // A failure while filling the ad is logged, and the dialog keeps any earlier ad.
                try {
                    populateNativeAd(ad, adView)

                } catch (e: Exception) {
                    Log.e("err", "" + e)
                    return@forAppInstallAd
                }
                // The container is cleared before the new view is added, so it holds one ad at
                // most.
                adsDialog.findViewById<FrameLayout>(R.id.fl_ads).removeAllViews()
                adsDialog.findViewById<FrameLayout>(R.id.fl_ads).addView(adView)

            }
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setVideoOptions(
                        VideoOptions.Builder()
                            .setStartMuted(true)
                            .build()
                    )
                    .build()
            )
            .build()


        adLoader.loadAd(AdRequest.Builder().addTestDevice("").build())


    }

    /**
     * Registers each asset view with the ad view, then fills the text, icon and media. setNativeAd
     * runs last, after all views are registered.
     */
    private fun populateNativeAd(
        nativeAd: NativeAppInstallAd,
        adView: NativeAppInstallAdView
    ) {
        val videoController = nativeAd.videoController
        videoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                super.onVideoEnd()
            }
        })
        adView.headlineView = adView.findViewById(R.id.appinstall_headline)
        adView.callToActionView = adView.findViewById(R.id.appinstall_call_to_action)
        adView.iconView = adView.findViewById(R.id.appinstall_app_icon)
        adView.priceView = adView.findViewById(R.id.appinstall_price)
        adView.starRatingView = adView.findViewById(R.id.llRate)
        adView.storeView = adView.findViewById(R.id.appinstall_store)
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.callToActionView as Button).text = nativeAd.callToAction
        (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
        val mediaView = adView.findViewById<MediaView>(R.id.appinstall_media)
        val mainImageView = adView.findViewById<ImageView>(R.id.appinstall_image)
        // Video ads use the MediaView and hide the still image. Other ads show the first image, so
        // an empty image list throws here, and the loader callback catches it.
        if (videoController.hasVideoContent()) {
            adView.mediaView = mediaView
            mainImageView.visibility = View.GONE

        } else {
            adView.imageView = mainImageView
            mediaView.visibility = View.GONE
            mainImageView.setImageDrawable(nativeAd.images[0].drawable)
        }
        // Missing optional fields are made INVISIBLE, not GONE, so the layout keeps its spacing.
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        // The rating is formatted with two decimals in the English locale. Example: 4.5 becomes
        // "4.50", always with a dot as the separator.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.findViewById<View>(R.id.appinstall_rating) as TextView).text =
                String.format(Locale.ENGLISH, "%.2f", nativeAd.starRating!!.toFloat())
            adView.starRatingView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the web store page is
     * opened instead; that fallback is not wrapped in its own catch.
     */
    private fun openMarketPage(packageName: String) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val marketIntent = Intent(
                Intent.ACTION_VIEW,
                uri
            )

            // NEW_DOCUMENT, added from Lollipop on, together with MULTIPLE_TASK and NO_HISTORY,
            // opens the store in its own task, which is not kept in history.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            } else {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            }
            startActivity(marketIntent)
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }

    }

    /**
     * The !! means a layout without customProgress throws here. The same holds for showProgress.
     */
    fun hideProgress() {
        var progressBar = findViewById<MaterialProgressBar>(R.id.customProgress)!!
        progressBar.visibility = View.GONE
    }

    fun showProgress() {
        var progressBar = findViewById<MaterialProgressBar>(R.id.customProgress)!!
        progressBar.visibility = View.VISIBLE
    }
}
