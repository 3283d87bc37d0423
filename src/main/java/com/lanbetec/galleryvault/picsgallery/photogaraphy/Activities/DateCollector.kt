package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState
import java.util.Date

internal class DateCollector(private val items: ArrayList<MyDataModel>) : (Date) -> Unit {
	// Date headers are only added when the album filter is not "All".
	override fun invoke(date: Date) {
		// The filter is read on every call, not at construction; the true flag marks the entry as
		// a date header.
		if (GalleryState.albumFilter != "All") items.add(MyDataModel(date, true))
	}
}
