/*
 * Adapts a Kotlin one-argument function into a click listener: each click passes the clicked view
 * to the callback, and a null return makes the not-null check throw.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ClickCallbackListener implements View.OnClickListener {
    private final Function1 callback;

    @Override
    public final void onClick(View it) {
        Object result = this.callback.invoke(it);
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
    }

    ClickCallbackListener(Function1 callback) {
        this.callback = callback;
    }
}
