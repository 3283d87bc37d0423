package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import uz.shift.colorpicker.OnColorChangedListener;

// Shows the picked shade in the color box and passes it to the preview callback.
final class SettingCustomizeThemeActivity$ColorChangeListener implements OnColorChangedListener {
   final View $colorBox;
   final Function1<? super Integer, Unit> $onPreview;

   SettingCustomizeThemeActivity$ColorChangeListener(View colorBox, Function1<? super Integer, Unit> onPreview) {
      this.$colorBox = colorBox;
      this.$onPreview = onPreview;
   }

   @Override
   public final void onColorChanged(int color) {
      this.$colorBox.setBackgroundColor(color);
      Function1<? super Integer, Unit> onPreview = this.$onPreview;
      if(onPreview != null) {
         onPreview.invoke(color);
      }

   }
}
