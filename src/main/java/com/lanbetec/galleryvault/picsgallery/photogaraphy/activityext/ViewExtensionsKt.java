package com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class ViewExtensionsKt {
    public static final void beVisible(@NotNull View $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$beVisible");
        $receiver.setVisibility(View.VISIBLE);
    }

    // Runs the callback once, after the view has been laid out with a non-zero size.
    public static final void onGlobalLayout(@NotNull final View $receiver, @NotNull final Function0<Unit> callback) {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$onGlobalLayout");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        $receiver.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout pass that leaves either size at zero is skipped, and the listener stays
                // registered.
                if ($receiver.getMeasuredHeight() > 0 && $receiver.getMeasuredWidth() > 0) {
                    // The listener is removed before the callback runs, so a relayout started by
                    // the callback cannot run it a second time.
                    $receiver.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                    callback.invoke();
                }

            }
        }));
    }

    /**
     * A hidden view is set to GONE, not INVISIBLE, so it takes no space in the layout.
     */
    public static final void beVisibleIf(@NotNull View $receiver, boolean beVisible) {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$beVisibleIf");
        if (beVisible) {
            beVisible($receiver);
        } else {
            beGone($receiver);
        }

    }

    public static final void beGone(@NotNull View $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$beGone");
        $receiver.setVisibility(View.GONE);
    }


}
