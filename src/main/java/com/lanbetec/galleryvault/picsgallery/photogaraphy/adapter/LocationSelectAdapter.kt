/*
 * Shows a list of image paths as Glide-loaded thumbnails and tracks which positions are selected.
 * getView reuses a ViewHolder stored in the row's tag, shows or hides the selection overlay
 * according to selectedItems, and routes taps and long presses to the callbacks passed in. Callers
 * change the selection through toggleSelection and clearSelection, and both call
 * notifyDataSetChanged so every visible row is rebound with the new state.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.Locationselectitem
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R

class LocationSelectAdapter(
    private val locationActivity: Locationselectitem,
    private val items: ArrayList<String>,
    private val folderPosition: Int,
    private val onItemClick: ((String, ViewHolder, Int) -> Unit)?,
    private val onItemLongClick: ((Int) -> Unit)?
) : ArrayAdapter<String>(locationActivity, R.layout.gallery_image_list, items) {
    /**
     * Only selected positions are stored, because setItemSelected deletes a key instead of storing
     * false, so size() equals the number of selected rows.
     */
    var selectedItems = SparseBooleanArray()
        private set

    val selectedCount: Int
        get() = this.selectedItems.size()

    fun toggleSelection(position: Int) {
        // SparseBooleanArray.get returns false for a missing key, so a position that was never
        // touched becomes selected.
        setItemSelected(position, !this.selectedItems.get(position))
    }

    private fun setItemSelected(position: Int, selected: Boolean) {
        if (selected) {
            this.selectedItems.put(position, selected)
        } else {
            this.selectedItems.delete(position)
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        this.selectedItems = SparseBooleanArray()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return this.items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position has its own view type, so a row view is only handed back to getView for the
     * same position it was made for; getViewTypeCount reports one type per item to match.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        val viewHolder: ViewHolder
        var view = convertView
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(
                R.layout.gallery_image_list,
                viewGroup, false
            )
            viewHolder.thumbnail = view!!.findViewById<View>(R.id.set_folder_image) as ImageView
            viewHolder.btnSelection = view.findViewById<View>(R.id.imgSelection) as ImageView
            viewHolder.selectionBg = view.findViewById<View>(R.id.selectionBG) as LinearLayout
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        if (this.selectedItems.get(position)) {
            viewHolder.btnSelection.visibility = View.VISIBLE
            viewHolder.selectionBg.visibility = View.VISIBLE
        } else {
            viewHolder.btnSelection.visibility = View.GONE
            viewHolder.selectionBg.visibility = View.GONE
        }
        Glide.with(this.locationActivity).load(items[position]).into(viewHolder.thumbnail!!)
        // The listeners are reassigned on every call so that the captured position and item always
        // match the row being shown.
        view.setOnClickListener { onItemClick?.invoke(items[position], viewHolder, position) }
        view.setOnLongClickListener {
            onItemLongClick?.invoke(position)
            true
        }

        return view
    }

    override fun getViewTypeCount(): Int {
        // An empty list still reports 1, because a list view needs at least one view type.
        return if (this.items.size > 0) this.items.size else 1
    }


    class ViewHolder {
        lateinit var btnSelection: ImageView
        lateinit var selectionBg: LinearLayout
        var thumbnail: ImageView? = null
    }
}
