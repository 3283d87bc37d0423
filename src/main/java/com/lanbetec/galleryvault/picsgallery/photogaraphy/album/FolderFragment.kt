/*
 * Shows a grid of photo folders inside AlbumActivity, coloured from stored preferences, and opens
 * a folder's images when it is tapped. onCreateView builds a PhotoFolderAdapter over
 * SplashActivity's shared folderList and starts a background scan when that list is still empty.
 * onFolderClick does nothing useful until AlbumActivity.locationLoaded is true. After that it
 * hands the chosen folder's files to AlbumActivity.locationPaths and starts Locationselectitem.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.album

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.Locationselectitem
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.PhotoFolderAdapter
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getShadowColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.getWhite

class FolderFragment : Fragment(),
        PhotoFolderAdapter.OnFolderClickListener {

    companion object {
        /**
         * A single static adapter shared by every FolderFragment, replaced on each onCreateView;
         * reading it before the first assignment throws, since it is lateinit.
         */
        lateinit var adapter: PhotoFolderAdapter
    }

    lateinit var rootView: View
    lateinit var albumActivity: AlbumActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.galleryphotos_fragment, container, false)
        // The cast throws if the fragment is hosted by any activity other than AlbumActivity.
        albumActivity = getActivity() as AlbumActivity
        // Falls back to getWhite() when no "background_color" value is stored; the text colour
        // below falls back to getShadowColor() the same way.
        val backgroundColor = PreferenceHelper.store.getInt(albumActivity, "background_color", getWhite())
        val noImageText = rootView.findViewById(R.id.tv_noimage) as TextView
        noImageText.setTextColor(PreferenceHelper.store.getInt(albumActivity, "text_color", getShadowColor()))
        rootView.findViewById<RelativeLayout>(R.id.rl_main).setBackgroundColor(backgroundColor)
        // The progress indicator stays until AlbumActivity.locationLoaded is set.
        if (!AlbumActivity.locationLoaded)
            albumActivity.showProgress()
        val folders = SplashActivity.companion.folderList
        // The adapter shares SplashActivity's folderList, so the folder list and the grid read the same
        // data.
        adapter = PhotoFolderAdapter(albumActivity, folders, this)
        val gv = rootView.findViewById<GridView>(R.id.gv_folder)
        gv.adapter = adapter
        // The scan task gets the adapter, the empty-state text and the grid. The empty-state text
        // is only made visible on this path.
        if (SplashActivity.companion.folderList.size == 0)
        {
            // No folders loaded yet: scan them in the background
            SplashActivity.ScanFoldersTask(albumActivity, this, adapter,noImageText,gv).execute()
            noImageText.visibility= View.VISIBLE
        }
        return rootView
    }

    override fun onFolderClick(position: Int, context: AlbumActivity) {
        if (!AlbumActivity.locationLoaded)
            // Taps are refused while loading is unfinished, so locationPaths is never set from a
            // partial list.
            Toast.makeText(context, "please wait loading image..", Toast.LENGTH_SHORT).show()
        else {
            // position indexes SplashActivity's folderList, the list the adapter was built from, so the
            // two must stay in step.
            AlbumActivity.locationPaths = SplashActivity.companion.folderList[position].files
            var intent = Intent(context, Locationselectitem::class.java);
            // The folder index travels with the intent alongside the files already placed in
            // locationPaths.
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    /**
     * Adds nothing beyond the base behaviour; the static adapter is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
