/*
 * Shorthand helpers that switch a view between VISIBLE and GONE and defer work until the view has
 * been laid out. beVisibleIf picks one of the two visibility helpers. onGlobalLayout registers a
 * layout listener on the view's tree observer that removes itself after its first successful run.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class ViewExtensionsKt {
    public static final void beVisible(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "$this$beVisible");
        // VISIBLE makes the view take its layout space again and draw.
        view.setVisibility(View.VISIBLE);
    }

    // Runs the callback once, after the view has been laid out with a non-zero size.
    public static final void onGlobalLayout(@NotNull final View view, @NotNull final Function0<Unit> callback) {
        Intrinsics.checkParameterIsNotNull(view, "$this$onGlobalLayout");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes with zero height or width are skipped and the listener stays registered;
                // if the view never gets a non-zero size, the callback never runs.
                if (view.getMeasuredHeight() > 0 && view.getMeasuredWidth() > 0) {
                    // The listener is removed before the callback runs, so a layout change
                    // triggered by the callback cannot run it a second time.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.invoke();
                }

            }
        });
    }

    public static final void beVisibleIf(@NotNull View view, boolean beVisible) {
        Intrinsics.checkParameterIsNotNull(view, "$this$beVisibleIf");
        // A false flag gives GONE, not INVISIBLE, so the hidden view also gives up its layout
        // space.
        if (beVisible) {
            beVisible(view);
        } else {
            beGone(view);
        }

    }

    public static final void beGone(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "$this$beGone");
        view.setVisibility(View.GONE);
    }


}
