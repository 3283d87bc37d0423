/*
 * A click listener that does nothing, shared through its single companion instance.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter

import android.view.View

internal class NoOpClickListener private constructor() : View.OnClickListener {
    override
    fun onClick(view: View) {
    }

    companion object
    {
        val instance = NoOpClickListener()
    }
}
