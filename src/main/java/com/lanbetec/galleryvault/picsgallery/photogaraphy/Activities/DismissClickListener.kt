package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
	override fun onClick(
			dialog: DialogInterface?,
			which: Int
	) {
		// Any button index dismisses; a null dialog throws instead of being ignored.
		dialog!!.dismiss()
	}
}
