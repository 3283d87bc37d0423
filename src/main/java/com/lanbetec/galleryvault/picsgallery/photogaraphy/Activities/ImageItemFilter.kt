package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel

/**
 * Usable directly as a predicate, as in items.filter(ImageItemFilter), to drop the date entries
 * DateCollector adds.
 */
internal object ImageItemFilter : (MyDataModel) -> Boolean {
	// Matches items that hold an image rather than a date header.
	override fun invoke(it: MyDataModel) =
			it.value is ResourceModel
}
