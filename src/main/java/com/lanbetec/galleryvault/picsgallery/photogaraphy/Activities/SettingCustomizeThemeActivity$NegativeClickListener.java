package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class SettingCustomizeThemeActivity$NegativeClickListener implements DialogInterface.OnClickListener {
   final Function0<Unit> $onCancel;

   SettingCustomizeThemeActivity$NegativeClickListener(Function0<Unit> onCancel) {
      this.$onCancel = onCancel;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The Cancel button dismisses rather than cancels, so CancelListener does not fire too;
      // onCancel runs once.
      dialog.dismiss();
      Function0<Unit> onCancel = this.$onCancel;
      if(onCancel != null) {
         onCancel.invoke();
      }

   }
}
