/*
 * Turns a mostly horizontal fling into a callback: a rightward fling calls onSwipeRight and a
 * leftward one calls onSwipeLeft. GestureHelper wraps it in a GestureDetector, which calls
 * onFling.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlingListener extends GestureDetector.SimpleOnGestureListener
{
	final Function0<Unit> onSwipeRight;
	final Function0<Unit> onSwipeLeft;

	FlingListener(Function0<Unit> onSwipeRight, Function0<Unit> onSwipeLeft)
	{
		this.onSwipeRight = onSwipeRight;
		this.onSwipeLeft = onSwipeLeft;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean handled = false;
		if(e1 != null && e2 != null)
		{
			try
			{
				float deltaY = e2.getY() - e1.getY();
				float deltaX = e2.getX() - e1.getX();
				// Both distance and speed must lean horizontal. A drag from x 100 to x 400 while y
				// moves 50 passes. A zero deltaX never passes, so the else branch only sees
				// leftward moves.
				if(Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(velocityX) > Math.abs(velocityY))
				{
					Function0<Unit> callback;
					if(deltaX > 0)
					{
						callback = this.onSwipeRight;
						if(callback != null)
						{
							callback.invoke();
						}
					}
					else
					{
						callback = this.onSwipeLeft;
						if(callback != null)
						{
							callback.invoke();
						}
					}

					handled = true;
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}

		return handled;
	}
}
