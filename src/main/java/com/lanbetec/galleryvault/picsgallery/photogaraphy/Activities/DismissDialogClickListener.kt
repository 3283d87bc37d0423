/*
 * Dialog button listener that only dismisses the dialog; a null dialog throws.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {
	override fun onClick(
			dialog: DialogInterface?,
			which: Int
	) {
		dialog!!.dismiss()
	}
}
