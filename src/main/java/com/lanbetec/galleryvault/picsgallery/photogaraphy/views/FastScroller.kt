package com.lanbetec.galleryvault.picsgallery.photogaraphy.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Drag handle with a date bubble, laid over a RecyclerView. The handle follows the list's scroll
 * offset against the content height the activity estimates (setContentHeight); dragging it along
 * the right edge scrolls the list. The bubble shows the text the activity gives for the position
 * in view (updateBubbleText), while dragging or scrolling, and hides a second after. Touches away
 * from the handle's column pass through to the list below.
 */
class FastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val handle = View(context)
    private val bubble = TextView(context)
    private var recyclerView: RecyclerView? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var onPositionChanged: ((Int) -> Unit)? = null
    private var allowBubble = false
    private var isDragging = false
    private var contentHeight = 0
    private var scrollOffset = 0
    private val hideBubble = Runnable { bubble.visibility = View.GONE }

    init {
        prepare()
    }

    /**
     * Adds the handle and the bubble once, both at the top right; the bubble starts hidden.
     */
    fun prepare() {
        if (handle.parent == null) {
            handle.background = GradientDrawable().apply {
                setColor(Color.parseColor("#009688"))
                cornerRadius = 4 * density
            }
            addView(handle, LayoutParams((8 * density).toInt(), (48 * density).toInt(), Gravity.END or Gravity.TOP).apply {
                rightMargin = (4 * density).toInt()
            })
        }
        if (bubble.parent == null) {
            bubble.setTextColor(Color.WHITE)
            bubble.textSize = 14f
            bubble.setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
            bubble.background = GradientDrawable().apply {
                setColor(Color.parseColor("#00695C"))
                cornerRadius = 8 * density
            }
            addView(bubble, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP).apply {
                rightMargin = (20 * density).toInt()
            })
        }
        bubble.visibility = View.GONE
    }

    /**
     * Back to the top with the bubble hidden, for a new adapter.
     */
    fun initialize() {
        scrollOffset = 0
        isDragging = false
        removeCallbacks(hideBubble)
        bubble.visibility = View.GONE
        refreshHandle()
    }

    fun refresh() {
        refreshHandle()
        refreshBubble()
    }

    fun setAllowBubbleDisplay(allow: Boolean) {
        allowBubble = allow
        if (!allow) bubble.visibility = View.GONE
    }

    fun updateBubbleText(text: String) {
        bubble.text = text
    }

    fun setContentHeight(height: Int) {
        contentHeight = height
        refreshHandle()
    }

    fun setScrollToY(y: Int) {
        scrollOffset = y
        refreshHandle()
    }

    /**
     * Follows the list's scrolling from now on; onPositionChanged gets the adapter position in
     * view, to set the bubble's text. A list attached before is let go.
     */
    fun attachRecyclerView(list: RecyclerView, onPositionChanged: ((Int) -> Unit)?) {
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        recyclerView = list
        this.onPositionChanged = onPositionChanged
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isDragging) return
                scrollOffset = recyclerView.computeVerticalScrollOffset()
                refreshHandle()
                if (dy != 0) showBubbleFor(firstVisiblePosition())
            }
        }
        scrollListener = listener
        list.addOnScrollListener(listener)
        if ((list.adapter?.itemCount ?: 0) > 0) {
            onPositionChanged?.invoke(Math.max(firstVisiblePosition(), 0))
        }
    }

    /**
     * Places the handle on its track by the scroll offset over the scrollable height.
     */
    fun refreshHandle() {
        val visibleHeight = recyclerView?.height ?: height
        val scrollable = contentRange() - visibleHeight
        val track = height - handle.height
        handle.translationY = if (scrollable > 0 && track > 0) {
            Math.min(Math.max(scrollOffset.toFloat() / scrollable, 0f), 1f) * track
        } else 0f
    }

    /**
     * Centres the bubble on the handle, kept inside this view.
     */
    fun refreshBubble() {
        val top = handle.translationY + handle.height / 2f - bubble.height / 2f
        bubble.translationY = Math.min(Math.max(top, 0f), Math.max(height - bubble.height, 0).toFloat())
    }

    private fun contentRange(): Int {
        return if (contentHeight > 0) contentHeight else recyclerView?.computeVerticalScrollRange() ?: 0
    }

    private fun firstVisiblePosition(): Int {
        val first = recyclerView?.getChildAt(0) ?: return RecyclerView.NO_POSITION
        return recyclerView?.getChildAdapterPosition(first) ?: RecyclerView.NO_POSITION
    }

    private fun showBubbleFor(position: Int) {
        if (position != RecyclerView.NO_POSITION) onPositionChanged?.invoke(position)
        removeCallbacks(hideBubble)
        if (allowBubble && bubble.text.isNotEmpty()) bubble.visibility = View.VISIBLE
        refreshBubble()
        // A second after the last scroll step; a drag hides it a second after letting go.
        if (!isDragging) postDelayed(hideBubble, 1000)
    }

    /**
     * Scrolls the list to the share of its items that y is of the handle's track.
     */
    private fun scrollToTouch(y: Float) {
        val track = height - handle.height
        if (track <= 0) return
        val ratio = Math.min(Math.max((y - handle.height / 2f) / track, 0f), 1f)
        handle.translationY = ratio * track
        val list = recyclerView ?: return
        val count = list.adapter?.itemCount ?: 0
        if (count == 0) return
        val position = Math.round(ratio * (count - 1))
        val layoutManager = list.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            list.scrollToPosition(position)
        }
        scrollOffset = (ratio * Math.max(contentRange() - list.height, 0)).toInt()
        showBubbleFor(position)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only the handle's column, 48dp from the right edge, starts a drag.
                if (event.x < width - 48 * density) return false
                isDragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                recyclerView?.stopScroll()
                scrollToTouch(event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) return false
                scrollToTouch(event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isDragging) return false
                isDragging = false
                removeCallbacks(hideBubble)
                postDelayed(hideBubble, 1000)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshHandle()
        refreshBubble()
    }
}
