/*
 * Writes the integer error code to the error log, tagged "adserror", whenever an ad fails to load.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities

import android.util.Log
import com.google.android.gms.ads.AdListener

internal class AdErrorLogger : AdListener() {
	override fun onAdFailedToLoad(errorCode: Int) {
		Log.e("adserror", "" + errorCode)
	}
}
