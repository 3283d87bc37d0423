package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class SettingCustomizeThemeActivity$CancelListener implements DialogInterface.OnCancelListener {
   final Function0<Unit> $onCancel;

   SettingCustomizeThemeActivity$CancelListener(Function0<Unit> onCancel) {
      this.$onCancel = onCancel;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      // This runs when the dialog is cancelled, for example by back press. A null onCancel simply
      // closes it.
      Function0<Unit> onCancel = this.$onCancel;
      if(onCancel != null) {
         onCancel.invoke();
      }

   }
}
