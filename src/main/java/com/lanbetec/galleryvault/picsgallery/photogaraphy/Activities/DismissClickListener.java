/*
 * Provides one shared dialog button listener that closes its dialog on any click; the private
 * constructor leaves the static instance as the only one.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.DialogInterface;

// Button listener that only closes the dialog.
final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
