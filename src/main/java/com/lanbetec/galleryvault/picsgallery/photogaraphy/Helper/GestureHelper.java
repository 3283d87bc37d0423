/*
 * Static factories that build Android gesture detectors around ScaleListener and FlingListener,
 * reached through the companion field. Callers must pass their touch events to the returned
 * detector for any callback to fire.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GestureHelper
{
	public static final GestureHelper.Companion companion = new GestureHelper.Companion(null);

	public static final class Companion
	{
		private Companion()
		{
		}

		public Companion(DefaultConstructorMarker marker)
		{
			this();
		}

		public final ScaleGestureDetector createScaleDetector(Context context, Function0<Unit> onPinchIn, Function0<Unit> onPinchOut)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			return new ScaleGestureDetector(context, new ScaleListener(onPinchIn, onPinchOut));
		}

		public final GestureDetector createGestureDetector(Context context, Function0<Unit> onSwipeLeft, Function0<Unit> onSwipeRight)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			// FlingListener takes the right callback first, so the two callbacks swap places here
			// to keep each one with its own direction.
			return new GestureDetector(context, new FlingListener(onSwipeRight, onSwipeLeft));
		}
	}
}
