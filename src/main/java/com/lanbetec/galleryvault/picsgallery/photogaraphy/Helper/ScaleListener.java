/*
 * Turns a two-finger scale gesture into pinch-in or pinch-out callbacks once the fingers are far
 * enough apart and the span has changed enough. GestureHelper wraps it in a ScaleGestureDetector.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import android.view.ScaleGestureDetector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final Function0<Unit> onPinchIn;
	final Function0<Unit> onPinchOut;

	ScaleListener(Function0<Unit> onPinchIn, Function0<Unit> onPinchOut)
	{
		this.onPinchIn = onPinchIn;
		this.onPinchOut = onPinchOut;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		Intrinsics.checkParameterIsNotNull(detector, "detector");
		boolean handled = false;
		if(detector.getCurrentSpan() > 200)
		{
			// Returning false lets the detector keep the previous span from the last handled
			// event, so small steps add up. A span going from 600 to 500 to 340 pixels fires
			// pinch-in at 340.
			if(detector.getCurrentSpan() - detector.getPreviousSpan() < -250)
			{
				Function0<Unit> pinchIn = this.onPinchIn;
				if(pinchIn != null)
				{
					pinchIn.invoke();
				}
				handled = true;
			}
			else if(detector.getCurrentSpan() - detector.getPreviousSpan() > 250)
			{
				Function0<Unit> pinchOut = this.onPinchOut;
				if(pinchOut != null)
				{
					pinchOut.invoke();
				}
				handled = true;
			}
		}

		return handled;
	}
}
