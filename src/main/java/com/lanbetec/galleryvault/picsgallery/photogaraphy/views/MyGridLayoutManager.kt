package com.lanbetec.galleryvault.picsgallery.photogaraphy.views

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * The grid of the album lists (AlbumFragment, ExpandedAlbumActivity): a vertical grid of spanCount
 * columns; callers change spanCount, orientation and spanSizeLookup on it as on any GridLayoutManager.
 */
class MyGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
