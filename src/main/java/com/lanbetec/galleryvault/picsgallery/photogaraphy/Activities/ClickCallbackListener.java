package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.view.View;

import b.d.b.j;

/**
 * Adapts a one-argument callback to a click listener. It passes the clicked view and ignores the
 * result.
 */
final class ClickCallbackListener implements View.OnClickListener {
    private final b.d.a.b_2 callback;

    @Override
    public final void onClick(View it) {
        Object result = this.callback.a(it);
        j.a(result, "invoke(...)");
    }

    ClickCallbackListener(b.d.a.b_2 callback) {
        this.callback = callback;
    }
}
