package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.app.AlertDialog;
import android.view.View;

final class SettingCustomizeThemeActivity$ShowDialogClickListener implements View.OnClickListener {
   final AlertDialog $this_showColorDialog;

   SettingCustomizeThemeActivity$ShowDialogClickListener(AlertDialog dialog) {
      this.$this_showColorDialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // The same prebuilt dialog opens on every click, so picker selections carry over between
      // openings.
      this.$this_showColorDialog.show();
   }
}
