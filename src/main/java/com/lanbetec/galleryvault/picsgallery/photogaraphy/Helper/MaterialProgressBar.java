/*
 * A horizontal progress bar that loops an animation instead of showing real progress. An
 * AnimatorSet drives progress and secondaryProgress from 0 to 1000 over and over, drawn in colors
 * read from XML attributes. The constructor swaps in a recolored layered drawable and then starts
 * the loop. setIndeterminate is the one place a loop is built, and onAttachedToWindow goes through
 * it to start again.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;

public class MaterialProgressBar extends ProgressBar
{
   /**
    * The running loop, or null before the first start. After cancel it stays set but no longer
    * reports started, which lets setIndeterminate build a new one.
    */
   private Animator currentAnimator = null;
   /**
    * Length of one sweep in ms. It is still 0 while ProgressBar's constructor runs, and a 0 from
    * XML keeps the bar still.
    */
   private final int duration;

   public MaterialProgressBar(Context context, AttributeSet attrs)
   {
      this(context, attrs, -1);
   }

   public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressBar, defStyle, 0);

      int primaryColor, secondaryColor;
      try
      {
         // The bar color is the primary color and the duration the cycle length in ms. A missing
         // color reads as 0, which is fully transparent.
         primaryColor = typedArray.getColor(R.styleable.MaterialProgressBar_mpb_barColor, 0);
         secondaryColor = typedArray.getColor(R.styleable.MaterialProgressBar_mpb_secondaryColor, 0);
         duration = typedArray.getInteger(R.styleable.MaterialProgressBar_mpb_duration, context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
      }
      finally
      {
         typedArray.recycle();
      }

      // The platform horizontal drawable is a layer list with background, progress and secondary
      // layers, and applyColors replaces those layers by id.
      setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
      applyColors(primaryColor, secondaryColor);
      // Matches the 0 to 1000 range of the animators, so one sweep fills the bar from empty to
      // full.
      setMax(1000);
      // Calling the parent directly turns off ProgressBar's own indeterminate mode so the clipped
      // progress layers are drawn. The next line goes through the override, which starts the loop.
      super.setIndeterminate(false);
      setIndeterminate(true);
   }

   private boolean isAnimatorRunning()
   {
      return currentAnimator != null && currentAnimator.isStarted();
   }

   /**
    * currentAnimator runs while the view is attached to a window; detaching cancels it.
    */
   @Override
   public synchronized void setIndeterminate(boolean flag)
   {
      // The flag is ignored: the looping animation is started unless it already runs. ProgressBar's
      // constructor calls this before duration is set; this class's constructor starts the loop.
      if (isAnimatorRunning() || duration == 0)
         return;

      currentAnimator = createAnimatorSet();
      currentAnimator.setTarget(this);
      currentAnimator.start();
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();
      // Restarts the loop after a detach cancelled it; a loop that still runs is left alone.
      setIndeterminate(true);
   }

   @Override
   protected void onDetachedFromWindow()
   {
      if (currentAnimator != null)
         currentAnimator.cancel();
      super.onDetachedFromWindow();
   }

   private Animator createAnimatorSet()
   {
      AnimatorSet animatorSet = new AnimatorSet();
      // Secondary decelerates and primary accelerates, so in each sweep the secondary layer runs
      // ahead and both reach 1000 together.
      Animator secondaryAnimator = createAnimator("secondaryProgress", new DecelerateInterpolator());
      Animator primaryAnimator = createAnimator("progress", new AccelerateInterpolator());
      animatorSet.playTogether(secondaryAnimator, primaryAnimator);
      animatorSet.setDuration(duration);
      return animatorSet;
   }

   private ObjectAnimator createAnimator(String propertyName, Interpolator interpolator)
   {
      // ObjectAnimator calls setProgress or setSecondaryProgress by the property name, restarting
      // at 0 after each 1000.
      ObjectAnimator animator = ObjectAnimator.ofInt(this, propertyName, 0, 1000);
      animator.setInterpolator(interpolator);
      animator.setDuration(duration);
      animator.setRepeatMode(ObjectAnimator.RESTART);
      animator.setRepeatCount(ObjectAnimator.INFINITE);
      return animator;
   }

   private void setShapeColor(ShapeDrawable shape, int color)
   {
      shape.getPaint().setColor(color);
   }

   private ShapeDrawable createShapeDrawable(int color)
   {
      ShapeDrawable shape = new ShapeDrawable();
      setShapeColor(shape, color);
      return shape;
   }

   private Drawable createClipDrawable(int color)
   {
      ShapeDrawable shapeDrawable = createShapeDrawable(color);
      // ProgressBar sets the clip level from the progress, so the visible width is progress over
      // max: 500 of 1000 shows the starting half.
      return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
   }

   private void applyColors(int primaryColor, int secondaryColor)
   {
      LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
      if (progressDrawable != null)
      {
         // mutate keeps the color swaps from reaching other views that share this drawable's
         // state.
         progressDrawable.mutate();
         progressDrawable.setDrawableByLayerId(android.R.id.background, createShapeDrawable(primaryColor));
         progressDrawable.setDrawableByLayerId(android.R.id.progress, createClipDrawable(primaryColor));
         progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, createClipDrawable(secondaryColor));
      }
   }
}
