/*
 * Appends each received image to the caller's list, changing that list in place.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.MyDataModel
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel

internal class ImageCollector(private val items: ArrayList<MyDataModel>) : (ResourceModel) -> Unit {
	override fun invoke(image: ResourceModel) {
		// false marks an image entry; DateCollector passes true for date headers.
		items.add(MyDataModel(image, false))
	}
}
