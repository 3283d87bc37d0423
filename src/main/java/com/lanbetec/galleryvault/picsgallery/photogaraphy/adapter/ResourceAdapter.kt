/*
 * Backs a RecyclerView that mixes date title rows with image or video rows, all held in one
 * MyDataModel list. Titles and resources have separate view types and holders. Resource rows use a
 * list or grid layout chosen from GalleryState.videoViewMode. Date labels depend on
 * GalleryState.albumFilter and are measured against today's date, captured when the adapter is
 * built. After the first thumbnail, each load waits a short delay and goes ahead only if its row
 * is still bound; displayedNames tracks this, filled by bindResourceHolder and drained by
 * onViewRecycled.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.isActivityDestroyed
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.loadImage
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt.updateTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import com.lanbetec.galleryvault.picsgallery.photogaraphy.views.FastScroller
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ResourceAdapter(val activity: Activity,
                      val requestManager: RequestManager,
                      private val showPlayButton: Boolean,
                      private val items: ArrayList<MyDataModel>,
                      private val fastScroller: FastScroller?,
                      private val onItemClick: ((ResourceModel, ResourceAdapter.ResourceViewHolder, Int) -> Unit)?,
                      private val onItemLongClick: ((Int) -> Unit)?,
                      private val onTitleClick: ((Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is true until the first thumbnail request, which then loads at once instead of waiting
     * for the delay.
     */
    private var firstLoad = false
    /**
     * Holds only selected positions, because deselecting deletes the key, so size() is the
     * selection count.
     */
    var selectedItems = SparseBooleanArray()
        private set
    /**
     * Holds the paths of bound resource rows. A path can appear more than once if its row is bound
     * again before being recycled, and onViewRecycled removes one entry for each recycle.
     */
    private val displayedNames = ArrayList<String>()
    private val handler = Handler(Looper.getMainLooper())
    private val loadDelay = 100L
    private val longDelay: Long = 2000
    /**
     * Holds today's day of year, month and year as strings, fixed when the adapter is created; the
     * label methods compare item dates against these parts by index.
     */
    private val dateParts =
        SimpleDateFormat("D,MM,yyyy", Locale.getDefault()).format(Calendar.getInstance().time)
            .split(",")

    init {
        setFirstLoad()
        if (fastScroller != null) {
            fastScroller.initialize()
        }

    }

    val selectedCount: Int
        get() = this.selectedItems.size()


    /**
     * Takes the date from a resource's dateModified or from a title row's Date value; any other
     * value gives an empty string.
     */
    fun getItemLabel(position: Int): String {
        var dateModified: Date? = null
        val value = items[position].value
        if (value is ResourceModel) {
            dateModified = value.dateModified
        } else if (value is Date) {
            dateModified = value
        }
        return dateModified?.let { formatDateLabel(it) } ?: ""
    }

    /**
     * yearsAgo is a plain year difference, so an item from the previous year gives 1 and reads
     * Last Year, and any other gap shows the four-digit year.
     */
    private fun yearLabel(date: Date, yearsAgo: Int): String {
        return when (yearsAgo) {
            0 -> "This Year"
            1 -> "Last Year"
            else -> SimpleDateFormat("yyyy", Locale.getDefault()).format(date)
        }
    }

    /**
     * monthsAgo is only used when the years match, and across years the label carries the full
     * year. For example, month 3 today and month 2 for the item in the same year gives 1, which
     * reads Last Month.
     */
    private fun monthLabel(date: Date, itemParts: List<String>, monthsAgo: Int): String {
        return if (itemParts[2] == this.dateParts[2]) {
            when (monthsAgo) {
                0 -> "This Month"
                1 -> "Last Month"
                else -> SimpleDateFormat("MMM yy", Locale.getDefault()).format(date)
            }
        } else SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(date)
    }

    /**
     * daysAgo is a day-of-year difference. Within the same year and month, a gap of 0 or 1 reads
     * Today or Yesterday, and 2 to 6 shows the weekday name. Other dates in the same year show the
     * weekday with day and month, and dates in other years include the year.
     */
    private fun dayLabel(date: Date, itemParts: List<String>, daysAgo: Int): String {
        return if (itemParts[2] == this.dateParts[2]) {
            if (itemParts[1] == this.dateParts[1] && daysAgo < 7) {
                when (daysAgo) {
                    0 -> "Today"
                    1 -> "Yesterday"
                    else -> SimpleDateFormat(
                        "EEEE",
                        Locale.getDefault()
                    ).format(date)
                }
            } else {
                SimpleDateFormat(
                    "EEEE, d MMM",
                    Locale.getDefault()
                ).format(date)
            }
        } else {
            SimpleDateFormat("d MMM, yyyy", Locale.getDefault()).format(date)
        }

    }

    /**
     * Splits the item date with the same pattern as dateParts, so matching indexes compare day of
     * year, month and year; any filter other than Year or Month gets day labels.
     */
    private fun formatDateLabel(date: Date): String {
        val itemParts =
            SimpleDateFormat("D,MM,yyyy", Locale.getDefault()).format(date)
                .split(",")
        return when (GalleryState.albumFilter) {
            "Year" -> yearLabel(date, this.dateParts[2].toInt() - itemParts[2].toInt())
            "Month" -> monthLabel(date, itemParts, this.dateParts[1].toInt() - itemParts[1].toInt())
            else -> dayLabel(date, itemParts, this.dateParts[0].toInt() - itemParts[0].toInt())
        }

    }
    private fun setFirstLoad() {
        this.firstLoad = true
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    fun toggleSelection(position: Int) {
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
        if (this.fastScroller != null) {
            this.fastScroller.refresh()
        }
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Title rows are type 0 and all others are type 1, and onCreateViewHolder branches on exactly
     * these values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!items[position].isTitle) {
            1
        } else 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The list or grid layout is picked when a holder is created, so a holder made before
        // videoViewMode changes keeps its old layout.
        return if (viewType != 0) {

            (if (GalleryState.videoViewMode == "List") {
                ResourceViewHolder(
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_listview_resource,
                        viewGroup,
                        false
                    )
                )
            } else ResourceViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.item_gridview_resource,
                    viewGroup,
                    false
                )
            ))

        } else TitleViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.item_title,
                viewGroup,
                false
            )
        )

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val myDataModel: MyDataModel = items[position]
        if (viewHolder is TitleViewHolder) {
            viewHolder.titleView.text = this.formatDateLabel(myDataModel.value as Date)
            // Giving the title text its own listener makes taps on the text get consumed there, so
            // only taps elsewhere in the section layout call onTitleClick.
            viewHolder.titleView.setOnClickListener(NoOpClickListener.instance)
            updateTextColor(activity, viewHolder.sectionLayout)
            viewHolder.sectionLayout.setOnClickListener{
                onTitleClick?.invoke(position)
            }

        } else if (viewHolder is ResourceViewHolder) {

            // loadImage runs before bindResourceHolder adds the path to displayedNames. A path not
            // already bound therefore takes the delayed branch, and by the time the delayed check
            // runs, the path has been added.
            this.loadImage(viewHolder, myDataModel.value as ResourceModel)
            this.bindResourceHolder(
                viewHolder,
                myDataModel.value as ResourceModel?,
                position
            )

        }
    }
    /**
     * Returns true for title rows and for any position past the end of the list, and false for
     * resource rows.
     */
    fun isItemEnabled(position: Int): Boolean {
        return if (position < items.size) items[position].isTitle else true
    }

    private fun bindResourceHolder(
        holder: ResourceViewHolder, model: ResourceModel?, position: Int
    ) {
        // Adding the path here is what lets a delayed thumbnail load go ahead; onViewRecycled
        // removes it again using the name view's tag.
        model!!.path?.let { this.displayedNames.add(it) }
        if ("List" == GalleryState.videoViewMode) {
            holder.nameView.text = model.name
            updateTextColor(activity, holder.itemView as ViewGroup)
        } else {
            holder.nameView.visibility = View.GONE
        }
        if (selectedItems[position]) {
            holder.selectionIcon.visibility = View.VISIBLE
            holder.selectionBg.visibility = View.VISIBLE
        } else {
            holder.selectionIcon.visibility = View.GONE
            holder.selectionBg.visibility = View.GONE
        }
        holder.countsView.visibility = View.GONE
        holder.playButton.visibility = if (this.showPlayButton) View.VISIBLE else View.GONE
        holder.itemContainer.setOnClickListener{
            onItemClick?.invoke(model, holder, position)
        }
        holder.itemView.setOnLongClickListener { view ->
            onItemLongClick?.invoke(position)
            true
        }
    }

    private fun loadImage(resourceViewHolder: ResourceViewHolder, resourceModel: ResourceModel) {


        // Transition names exist only from API 21, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= 21) {
            resourceViewHolder.thumbnail.transitionName = resourceModel.path
        }
        // The path stored here is how onViewRecycled knows which displayedNames entry to remove.
        resourceViewHolder.nameView.tag = resourceModel.path
        // Clearing the old image keeps a reused view from showing the previous thumbnail while the
        // delayed load waits.
        resourceViewHolder.thumbnail.setImageDrawable(null)
        // Loads at once for the very first request, or when the path is already in displayedNames,
        // and then clears firstLoad so later rows use the delay.
        if (this.firstLoad || this.displayedNames.contains(resourceModel.path)) {
            loadImage(this.activity,
                this.requestManager,
                resourceModel.path,
                resourceViewHolder.thumbnail,
                true, false, false, 0
            )
            this.firstLoad = false
            return
        }
        // Load after a short delay, and only if the item is still shown by then
        this.handler.postDelayed({
            // If the row was recycled within loadDelay, its path has been removed, so the stale
            // holder is not filled with this image.
            if (this@ResourceAdapter.displayedNames.contains(resourceModel.path) && !isActivityDestroyed(
                    this@ResourceAdapter.activity
                )
            ) {
                loadImage(this@ResourceAdapter.activity,
                    this@ResourceAdapter.requestManager,
                    resourceModel.path,
                    resourceViewHolder.thumbnail,
                    true, false, false, 0
                )
            }
        }, this.loadDelay)
    }

    /**
     * Acts only while the activity is alive. It drops the row's path from displayedNames so a
     * pending delayed load for it is skipped, and cancels the Glide request on its image. For
     * layouts without these ids, the lookups return null and are skipped.
     */
    public override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        if (!isActivityDestroyed(this.activity)) {
            val textView = viewHolder.itemView.findViewById<View>(R.id.name) as TextView?
            if (textView != null) {
                this.displayedNames.remove(textView.tag)
            }
            val imageView = viewHolder.itemView.findViewById<View>(R.id.image) as ImageView?
            if (imageView != null) {
                this.requestManager.clear(imageView)
            }
        }
    }

    /**
     * Child views are looked up once per holder, so both the list and grid resource layouts need
     * every one of these ids.
     */
    class ResourceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.image)
        val nameView: TextView = itemView.findViewById(R.id.name)
        val countsView: TextView
        val playButton: ImageView
        val selectionIcon: ImageView
        val selectionBg: LinearLayout
        val itemContainer: ConstraintLayout

        init {
            countsView = itemView.findViewById(R.id.counts)
            playButton = itemView.findViewById(R.id.btnPlay)
            selectionIcon = itemView.findViewById(R.id.imgSelection)
            selectionBg = itemView.findViewById(R.id.selectionBG)
            itemContainer = itemView.findViewById(R.id.itemContainer)
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.resource_title_section)
        val sectionLayout: LinearLayout = itemView.findViewById(R.id.section_layout)

    }
}
