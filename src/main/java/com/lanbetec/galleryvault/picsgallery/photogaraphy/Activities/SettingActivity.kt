/*
 * Shows the settings screen, where each switch and spinner reads its stored value on resume and
 * writes the user's choice back through PreferenceHelper, mostly also mirroring it into
 * GalleryState. onResume reloads every control, and only on the first resume does it record
 * baseline values for the album settings (camera button, album columns, album layout). On back or
 * up, those baselines are compared with the current values, and refreshBackStackForSettings runs
 * only when one differs. The app lock switch does not store anything itself; it launches
 * LockActivity to set or remove the lock.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.getMyTheme
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.refreshBackStackForSettings
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateBackgroundColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateCardColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {
    // Current camera button choice, kept in step by the switch listener and compared with
    // initialShowCameraFab on exit.
    private var showCameraFab = true
    private var initialShowCameraFab = true
    // Holds GalleryState.photoColumns only until the first resume replaces it with the stored
    // album_columns value.
    private var initialAlbumColumns = GalleryState.photoColumns
    // Shared by both column spinners: a spinner position indexes this array and the entry is
    // parsed as an Int.
    private var albumColumnOptions: Array<String> = arrayOf()
    // Assigned only by setupAlbumLayoutSpinner on the first resume; hasAlbumSettingsChanged reads
    // it.
    private lateinit var initialAlbumLayout: String
    /** Set after the first resume; the change baselines are captured only before it. */
    private var baselinesTaken = false

    // On a later resume the earlier listener is still attached when isChecked is set, so that
    // assignment fires it; the two early returns make that a no-op because the new state matches
    // storage.
    private fun setupApplicationLock() {
        switch_application_lock.isChecked = PreferenceHelper.store.getString(applicationContext, "main_lockType", "") != ""
        switch_application_lock.setOnCheckedChangeListener { _, isChecked ->
            // Only open the lock screen when the requested state differs from the stored one
            if (isChecked && PreferenceHelper.store.getString(applicationContext, "main_lockType", "") != "") {
                return@setOnCheckedChangeListener
            }

            if (!isChecked && PreferenceHelper.store.getString(applicationContext, "main_lockType", "") == "") {
                return@setOnCheckedChangeListener
            }

            // config_main_lock and just_setup are always sent, and remove_lock is added only when
            // unchecking; if LockActivity changes nothing, the next resume resets the switch from
            // the stored value.
            Intent(this@SettingActivity, LockActivity::class.java).putExtra("config_main_lock", true).putExtra("just_setup", true).apply {
                if (!isChecked) {
                    putExtra("remove_lock", true)
                }
                startActivity(this)
            }
        }
    }

    // Runs in onCreate and again on each resume, so colors are reapplied whenever this screen
    // returns to the front.
    private fun setupMainLayout() {
        updateTextColor(this, mainLayout)
        updateBackgroundColor(this)
        updateCardColor(this, mainLayout)
    }

    // Used by both layout spinners; each spinner position maps directly to an entry here.
    private var layoutOptions: Array<String> = arrayOf()
    private var sortingOptions: Array<String> = arrayOf()

    // The arrays are loaded before the spinners are set up because their listeners index the
    // arrays by position.
    private fun loadOptions() {
        layoutOptions = resources.getStringArray(R.array.array_layout)
        sortingOptions = resources.getStringArray(R.array.array_sorting)

        setupAlbumLayoutSpinner()
        setupMediaLayoutSpinner()
        setupDefaultSortingSpinner()
    }

    private fun setupDefaultSortingSpinner() {
        // Stored names map to fixed positions, e.g. "Month" gives 2; any unknown value falls back
        // to 0.
        val value = PreferenceHelper.store.getString(applicationContext, "default_media_sorting", "All")
        try {
            spinner_default_sorting.setSelection(when (value) {
                "All" -> 0
                "Date" -> 1
                "Month" -> 2
                "Year" -> 3
                else -> 0
            })
        } catch (e: Exception) {
            spinner_default_sorting.setSelection(0)
        }

        spinner_default_sorting.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(this@SettingActivity, parent as ViewGroup)
                val value = sortingOptions[position]
                // The chosen option text is kept in GalleryState and in storage so both agree.
                GalleryState.albumFilter = value
                PreferenceHelper.store.commitString(applicationContext, "default_media_sorting", value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupMediaLayoutSpinner() {
        // Only "Grid" selects position 0; any other stored text selects 1.
        val value = PreferenceHelper.store.getString(applicationContext, "media_layout", "Grid")
        try {
            spinner_media_layout.setSelection(if (value == "Grid") 0 else 1)
        } catch (e: Exception) {
            spinner_media_layout.setSelection(0)
        }

        spinner_media_layout.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(this@SettingActivity, parent as ViewGroup)
                // The stored text comes from layoutOptions, while loading compares against "Grid",
                // so the round trip needs entry 0 to read "Grid".
                val value = layoutOptions[position]
                GalleryState.videoViewMode = value
                PreferenceHelper.store.commitString(applicationContext, "media_layout", value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupAlbumLayoutSpinner() {
        val value = PreferenceHelper.store.getString(applicationContext, "album_layout", "Grid")
        // Later resumes skip this so a change made earlier still counts against the first-loaded
        // layout.
        if (!baselinesTaken) initialAlbumLayout = value
        try {
            spinner_album_layout.setSelection(if (value == "Grid") 0 else 1)
        } catch (e: Exception) {
            spinner_album_layout.setSelection(0)
        }

        spinner_album_layout.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(this@SettingActivity, parent as ViewGroup)
                val item = layoutOptions[position]
                GalleryState.photoViewMode = item
                // Stores the value just placed in GalleryState, so memory and storage hold the
                // same layout text.
                PreferenceHelper.store.commitString(applicationContext, "album_layout", GalleryState.photoViewMode)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun loadAlbumColumnOptions() {
        albumColumnOptions = resources.getStringArray(R.array.array_Album_columns)
        setupAlbumColumnsSpinner()
        setupMediaColumnsSpinner()
        setupShowCameraFabSwitch()
    }

    private fun setupAlbumColumnsSpinner() {
        // Stored column counts are 1-based and positions are 0-based, e.g. 3 columns selects
        // position 2; a value with no matching position falls back to 0 through the catch.
        val value = PreferenceHelper.store.getInt(applicationContext, "album_columns", GalleryState.photoColumns)
        if (!baselinesTaken) initialAlbumColumns = value
        try {
            spinner_album_columns.setSelection(value - 1)
        } catch (e: Exception) {
            spinner_album_columns.setSelection(0)
        }

        spinner_album_columns.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(this@SettingActivity, parent as ViewGroup)
                // Position p is expected to hold the text of p + 1 so that storing and reloading
                // agree.
                val value = albumColumnOptions[position].toInt()
                GalleryState.photoColumns = value
                PreferenceHelper.store.commitInt(applicationContext, "album_columns", value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupMediaColumnsSpinner() {
        // Uses the album column option array as well, so both column spinners offer the same
        // counts.
        val value = PreferenceHelper.store.getInt(applicationContext, "media_columns", GalleryState.videoColumns)
        try {
            spinner_media_columns.setSelection(value - 1)
        } catch (e: Exception) {
            spinner_media_columns.setSelection(0)
        }

        spinner_media_columns.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(this@SettingActivity, parent as ViewGroup)
                val value = albumColumnOptions[position].toInt()
                GalleryState.videoColumns = value
                PreferenceHelper.store.commitInt(applicationContext, "media_columns", value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupShowCameraFabSwitch() {
        // Defaults to showing the button when nothing is stored.
        switch_showCamera_fab.isChecked = PreferenceHelper.store.getBoolean(applicationContext, "show_camera_fab", true)
        // initialShowCameraFab keeps the value loaded here, while the listener below overwrites
        // showCameraFab.
        if (!baselinesTaken) {
            initialShowCameraFab = switch_showCamera_fab.isChecked
            showCameraFab = initialShowCameraFab
        }
        switch_showCamera_fab.setOnCheckedChangeListener { _, isChecked ->
            showCameraFab = isChecked
            PreferenceHelper.store.putBoolean(applicationContext, "show_camera_fab", isChecked)
        }
    }

    // Compares the values captured when settings were loaded (initialShowCameraFab, initialAlbumColumns,
    // initialAlbumLayout) with the current ones. The listeners update showCameraFab and
    // GalleryState, so any difference means an album setting changed. Media columns, media layout
    // and sorting are not checked.
    private fun hasAlbumSettingsChanged() = initialShowCameraFab != showCameraFab || initialAlbumColumns != GalleryState.photoColumns || initialAlbumLayout != GalleryState.photoViewMode

    // The back stack is refreshed before super finishes this activity, and only when an album
    // setting changed.
    override fun onBackPressed() {
        if (hasAlbumSettingsChanged()) {
            refreshBackStackForSettings(this)
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(getMyTheme(this))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupMainLayout()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle("Settings")
        // On return from the theme screen, onResume reapplies colors through setupMainLayout.
        setting_CustomizeTheme.setOnClickListener {
            startActivity(Intent(this, SettingCustomizeThemeActivity::class.java))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Routes the up button through onBackPressed so it gets the same change check and
                // refresh.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        setupMainLayout()
        // Re-syncs the lock switch with storage, which LockActivity may have changed.
        setupApplicationLock()
        // Runs on every resume, so stored values are re-read; the change baselines are captured on
        // the first resume only, so a change survives a visit to another screen.
        loadAlbumColumnOptions()
        // This must run before back can be pressed, because it initializes the lateinit
        // initialAlbumLayout read by hasAlbumSettingsChanged.
        loadOptions()
        // Set last, after every baseline has been captured, so later resumes only reload the
        // controls.
        baselinesTaken = true
    }
}
