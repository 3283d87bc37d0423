/*
 * Binds a list of FolderItem entries to list rows, showing each non-empty folder's first file as a
 * Glide-loaded thumbnail with its name and file count. Rows are inflated from
 * adapter_photosfolder, and their child views are cached in a ViewHolder stored as the row's tag.
 * A tap on a row goes to the OnFolderClickListener with the row position and the AlbumActivity.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.FolderItem
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R

class PhotoFolderAdapter(private val activity: AlbumActivity, private val folders: ArrayList<FolderItem>, private val listener: OnFolderClickListener) : ArrayAdapter<FolderItem>(activity, R.layout.adapter_photosfolder, folders) {

    /**
     * Receives the tapped row's index into folders and the hosting activity.
     */
    interface OnFolderClickListener {
        fun onFolderClick(position: Int, activity: AlbumActivity)
    }

    /**
     * Ids are just positions, so they shift if folders is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return folders.size
    }

    /**
     * Each position is its own view type, so a recycled view handed to getView was last bound to
     * this same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getViewTypeCount(): Int {
        // At least one type is reported even when the list is empty; with five folders this
        // returns 5, covering types 0 through 4.
        return if (folders.size > 0) folders.size else 1
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        var itemView = view
        val holder: ViewHolder
        // A new row is inflated and its views looked up once; later calls reuse them through the
        // tag.
        if (itemView == null) {
            holder = ViewHolder()
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_photosfolder, viewGroup, false)
            holder.titleView = itemView!!.findViewById(R.id.tv_folder) as TextView?
            holder.countView = itemView.findViewById(R.id.tv_folder2) as TextView?
            holder.imageView = itemView.findViewById(R.id.iv_image) as ImageView?
            itemView.tag = holder
        } else {
            holder = itemView.tag as ViewHolder
        }
        // Only folders that contain at least one item get a thumbnail, title and count
        if (folders[position].files.size != 0) {
            // The folder's first file is used as the thumbnail.
            Glide.with(activity).load(folders[position].files[0]).into(holder.imageView!!)
            holder.titleView!!.text = folders[position].name
            holder.countView!!.text = "" + folders[position].files.size.toString()
        }
        // The new listener captures this call's position and replaces any listener set in an
        // earlier bind.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.onFolderClick(position, activity)
            }
        })
        return itemView
    }

    /**
     * Caches the row's views so findViewById runs only when the row is inflated.
     */
    private class ViewHolder {
        var countView: TextView? = null
        var imageView: ImageView? = null
        var titleView: TextView? = null
    }
}
