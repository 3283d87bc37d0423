/*
 * Runs the theme-customisation screen, where the user picks primary, text and background colours
 * from two-row palette dialogs or picks a preset theme from a spinner, then saves the result to
 * preferences. onCreate loads the resource arrays and wires one dialog per colour through
 * showColorDialog, passing four callbacks each: init from the saved preference, live preview,
 * commit on Choose, and restore on cancel. The primaryColor, textColor and backgroundColor fields
 * hold the pending colours shared by the dialogs, the spinner presets and saveSettings. Nothing
 * reaches preferences until the save menu item runs saveSettings. View lookups go through
 * findCachedView's memo map.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.views.MyAppCompatSpinner;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public final class SettingCustomizeThemeActivity extends BaseActivity {
   /**
    * Style resource picked by a spinner preset; it stays 0 until a preset runs, and saveSettings
    * then skips writing Apptheme for non-Custom selections.
    */
   private int appThemeRes;
   private int[] paletteColors;
   private HashMap<Integer, View> viewCache;
   /**
    * These three defaults survive onCreate only when the matching preference reads as 0, because
    * each init callback ignores 0.
    */
   private int primaryColor = ScreenUtilsKt.getNavyColor();
   private int textColor = ScreenUtilsKt.getShadowColor();
   private int backgroundColor = ScreenUtilsKt.getWhite();
   private String[] themeNames = new String[0];
   private String[] modeNames = new String[0];

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before setContentView so the inflated layout is styled with it.
      this.setTheme(ActivityExtensionsKt.getMyTheme(this));
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_setting_customize_theme);
      CoordinatorLayout mainLayout = (CoordinatorLayout)this.findCachedView(R.id.mainLayout);
      ActivityExtensionsKt.updateTextColor(this, mainLayout);
      ActivityExtensionsKt.updateBackgroundColor(this);
      mainLayout = (CoordinatorLayout)this.findCachedView(R.id.mainLayout);
      ActivityExtensionsKt.updateCardColor(this, mainLayout);
      this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
      this.setTitle("Customize Theme");
      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // These arrays must load before the showColorDialog calls below, because findColorIndex
      // reads paletteColors. The spinner listener also indexes themeNames by position.
      this.themeNames = this.getResources().getStringArray(R.array.array_Themes);
      this.modeNames = this.getResources().getStringArray(R.array.array_Modes);
      this.paletteColors = this.getResources().getIntArray(R.array.md_primary_colors);

      RelativeLayout pickerView = (RelativeLayout)this.findCachedView(R.id.primaryColorPicker);
      CardView colorBox = (CardView)this.findCachedView(R.id.primaryColorBox);
      // Row 6, column 4 is the picker position used when the saved primary colour is not found in
      // the palette.
      this.showColorDialog("primary_color", pickerView, colorBox, new Pair<Integer, Integer>(Integer.valueOf(6), Integer.valueOf(4)), new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            // A read of 0 means no colour was stored (getInt's fallback), so the field default is
            // kept and the box shows it.
            if(color != 0) {
               primaryColor = color;
            }

            ((CardView)findCachedView(R.id.primaryColorBox)).setBackgroundColor(primaryColor);
            return Unit.INSTANCE;
         }
      }, new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            // Previews on the action bar only (the listener colours the box); primaryColor keeps
            // the colour from before the dialog until Choose.
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
               actionBar.setBackgroundDrawable(new ColorDrawable(color));
            }
            return Unit.INSTANCE;
         }
      }, new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            // Choose commits the shade here; the action bar already shows it from the preview
            // callback.
            primaryColor = color;
            return Unit.INSTANCE;
         }
      }, new Function0<Unit>() {
         @Override
         public Unit invoke() {
            // Restores the action bar and the box to primaryColor, the colour from before the
            // dialog.
            setActionBarColor(primaryColor);
            return Unit.INSTANCE;
         }
      });
      pickerView = (RelativeLayout)this.findCachedView(R.id.textColorPicker);
      colorBox = (CardView)this.findCachedView(R.id.textColorBox);
      // Text colour starts at row 18, column 0; column 0 is never applied by showColorDialog, so
      // only the row is preselected.
      this.showColorDialog("text_color", pickerView, colorBox, new Pair<Integer, Integer>(Integer.valueOf(18), Integer.valueOf(0)), new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            if(color != 0) {
               textColor = color;
            }

            ((CardView)findCachedView(R.id.textColorBox)).setBackgroundColor(textColor);
            return Unit.INSTANCE;
         }
      }, new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            LinearLayout container = (LinearLayout)findCachedView(R.id.setting_cards_container);
            // With mask 4 the Kotlin default-argument bridge replaces the third argument, so the 0
            // passed for it is ignored and the function's own default is used.
            ActivityExtensionsKt.setCustomTextColor$default(SettingCustomizeThemeActivity.this, container, color, 0, 4, null);
            return Unit.INSTANCE;
         }
      }, new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            textColor = color;
            return Unit.INSTANCE;
         }
      }, new Function0<Unit>() {
         @Override
         public Unit invoke() {
            // Cancel repaints the card texts and the box with the committed textColor, undoing any
            // preview.
            LinearLayout container = (LinearLayout)findCachedView(R.id.setting_cards_container);
            ActivityExtensionsKt.setCustomTextColor$default(SettingCustomizeThemeActivity.this, container, textColor, 0, 4, null);
            ((CardView)findCachedView(R.id.textColorBox)).setBackgroundColor(textColor);
            return Unit.INSTANCE;
         }
      });
      pickerView = (RelativeLayout)this.findCachedView(R.id.backgroundColorPicker);
      colorBox = (CardView)this.findCachedView(R.id.backgroundColorBox);
      this.showColorDialog("background_color", pickerView, colorBox, new Pair<Integer, Integer>(Integer.valueOf(18), Integer.valueOf(8)), new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            if(color != 0) {
               backgroundColor = color;
            }

            ((CardView)findCachedView(R.id.backgroundColorBox)).setBackgroundColor(backgroundColor);
            return Unit.INSTANCE;
         }
      }, new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            // Background preview applies straight to the window, unlike text preview, which only
            // walks the cards container.
            ActivityExtensionsKt.setCustomBackground(SettingCustomizeThemeActivity.this, color);
            return Unit.INSTANCE;
         }
      }, new Function1<Integer, Unit>() {
         @Override
         public Unit invoke(Integer color) {
            backgroundColor = color;
            return Unit.INSTANCE;
         }
      }, new Function0<Unit>() {
         @Override
         public Unit invoke() {
            ActivityExtensionsKt.setCustomBackground(SettingCustomizeThemeActivity.this, backgroundColor);
            ((CardView)findCachedView(R.id.backgroundColorBox)).setBackgroundColor(backgroundColor);
            return Unit.INSTANCE;
         }
      });
      this.setupThemeSpinner();
   }

   // Returns the (row, column) of the color in the picker palette, or the given default when it is not found.
   private final Pair<Integer, Integer> findColorIndex(int color, Pair<Integer, Integer> defaultPosition) {
      // Row count comes from paletteColors, so it must be loaded before any call; onCreate loads
      // it ahead of the dialogs.
      int[] colors = this.paletteColors;
      int length = colors.length;

      // Rows are scanned in order and the first exact match wins, e.g. a colour that is shade 2 of
      // row 3 returns (3, 2); a colour in no row, such as an unset 0, yields defaultPosition.
      for(int row = 0; row < length; ++row) {
         int[] shades = ActivityExtensionsKt.getColorsForIndex(this, row);
         int shadeCount = shades.length;

         // Linear search of the row's shades; column -1 marks a miss so the outer loop moves to
         // the next row.
         int column = 0;
         while(true) {
            if(column >= shadeCount) {
               column = -1;
               break;
            }

            if(color == shades[column]) {
               break;
            }

            ++column;
         }

         if(column != -1) {
            return new Pair<Integer, Integer>(Integer.valueOf(row), Integer.valueOf(column));
         }
      }

      return defaultPosition;
   }

   // Builds the two-line color picker dialog for the given preference key and shows it when pickerView is clicked.
   private final void showColorDialog(String key, View pickerView, final View colorBox, Pair<Integer, Integer> defaultPosition, Function1<? super Integer, Unit> onInit, final Function1<? super Integer, Unit> onPreview, final Function1<? super Integer, Unit> onSelect, Function0<Unit> onCancel) {
      // The dialog view is inflated once and the dialog built once, so every later click reopens
      // the same pickers with whatever they last showed.
      final View colorDialogView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.dialog_color_picker, (ViewGroup)null);
      Context context = this;
      // The saved colour drives both the init callback and the initial picker position.
      int savedColor = PreferenceHelper.store.getInt(context, key, 0);
      if(onInit != null) {
         onInit.invoke(savedColor);
      }

      Pair<Integer, Integer> position = this.findColorIndex(savedColor, defaultPosition);
      int row = position.getFirst();
      int column = position.getSecond();
      // Row and column 0 are skipped, leaving each picker at its starting position.
      if(row != 0) {
         try {
            ((LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine1)).setSelectedColorPosition(row);
            int[] shades = ActivityExtensionsKt.getColorsForIndex(this, row);
            LineColorPicker shadePicker = (LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine2);
            shadePicker.setColors(shades);
         } catch (Exception ignored) {
            // keep the picker's default position
         }
      }

      if(column != 0) {
         try {
            ((LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine2)).setSelectedColorPosition(column);
         } catch (Exception ignored) {
            // keep the picker's default position
         }
      }

      ((LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine1)).setOnColorChangedListener(new OnColorChangedListener() {
         @Override
         public final void onColorChanged(int color) {
            int[] shades = getShadesForColor(color);
            colorBox.setBackgroundColor(color);
            if(onPreview != null) {
               onPreview.invoke(color);
            }

            LineColorPicker shadePicker = (LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine2);
            shadePicker.setColors(shades);
            ((LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine2)).setSelectedColorPosition(4);
         }
      });
      ((LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine2)).setOnColorChangedListener(new ColorChangeListener(colorBox, onPreview));
      AlertDialog dialog = (new AlertDialog.Builder(context)).setView(colorDialogView).setPositiveButton("Choose", new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialogInterface, int which) {
            ((MyAppCompatSpinner)findCachedView(R.id.spinner_theme)).setSelection(0);
            if(onSelect != null) {
               LineColorPicker shadePicker = (LineColorPicker)colorDialogView.findViewById(R.id.ColorPickerLine2);
               onSelect.invoke(shadePicker.getColor());
            }

         }
      }).setNegativeButton("Cancel", new NegativeClickListener(onCancel)).setOnCancelListener(new CancelListener(onCancel)).create();
      pickerView.setOnClickListener(new ShowDialogClickListener(dialog));
   }

   /**
    * Hex strings go through Color.parseColor, e.g. "#333333" becomes opaque 0xFF333333; text and
    * background are stored in fields for saving, while the status bar colour is only applied.
    */
   private final void applyThemeColors(String text, String background, String statusBar) {
      this.backgroundColor = Color.parseColor(background);
      int statusBarColor = Color.parseColor(statusBar);
      this.textColor = Color.parseColor(text);
      LinearLayout container = (LinearLayout)this.findCachedView(R.id.setting_cards_container);
      // The text colour is applied together with the background so the cards get both.
      ActivityExtensionsKt.setCustomTextColor(this, container, this.textColor, this.backgroundColor);
      ((CardView)this.findCachedView(R.id.textColorBox)).setBackgroundColor(this.textColor);
      CoordinatorLayout mainLayout = (CoordinatorLayout)this.findCachedView(R.id.mainLayout);
      ActivityExtensionsKt.setCustomCardBackground(this, this.backgroundColor, mainLayout);
      ((CardView)this.findCachedView(R.id.backgroundColorBox)).setBackgroundColor(this.backgroundColor);
      ActivityExtensionsKt.setCustomBackground(this, this.backgroundColor);
      ActivityExtensionsKt.setCustomStatusBar(this, statusBarColor);
   }

   private final void setActionBarColor(int color) {
      // Zero is treated as no colour, so callers may pass an unset value without clearing the bar.
      if(color == 0) {
         return;
      }

      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setBackgroundDrawable(new ColorDrawable(color));
      }

      ((CardView)this.findCachedView(R.id.primaryColorBox)).setBackgroundColor(color);
      // Keeping primaryColor in step means presets and dialog cancels both leave the value
      // saveSettings will store.
      this.primaryColor = color;
   }

   // Shades of the palette row that holds the given color.
   private final int[] getShadesForColor(int color) {
      // The palette row is found by exact match of the base color in paletteColors.
      return ActivityExtensionsKt.getColorsForIndex(this, ArraysKt.indexOf(this.paletteColors, color));
   }

   private final void setupThemeSpinner() {
      ((MyAppCompatSpinner)this.findCachedView(R.id.spinner_theme)).setSelection(PreferenceHelper.store.getInt(this, "themes_options", 1));
      MyAppCompatSpinner spinner = (MyAppCompatSpinner)this.findCachedView(R.id.spinner_theme);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes themeNames, so the spinner's entries must line up with the
            // array_Themes order.
            String themeName = themeNames[position];
            String text;
            String background;
            String statusBar;
            switch(themeName) {
            case "Default":
               // Each preset sets the action bar (and primaryColor), records its style for saving,
               // and picks fixed text, background and status bar hex values that applyThemeColors
               // parses below.
               setActionBarColor(ScreenUtilsKt.getNavyColor());
               appThemeRes = R.style.AppTheme_Default;
               text = "#000000";
               background = "#FFFFFF";
               statusBar = "#03A9F4";
               break;
            case "Dark":
               setActionBarColor(ScreenUtilsKt.getPrimaryColor());
               appThemeRes = R.style.AppTheme_Dark;
               text = "#FFFFFF";
               background = "#333333";
               statusBar = "#63BFB7";
               break;
            case "Light":
               setActionBarColor(ScreenUtilsKt.getAccentColor());
               appThemeRes = R.style.AppTheme_Light;
               text = "#333333";
               background = "#FFFFFF";
               statusBar = "#006D63";
               break;
            case "Black and White":
               setActionBarColor(ScreenUtilsKt.getBlack());
               appThemeRes = R.style.AppTheme_BlackAndWhite;
               text = "#FFFFFF";
               background = "#000000";
               statusBar = "#000000";
               break;
            // Custom and unknown names leave all colours untouched.
            case "Custom":
               // custom colors are picked through the color dialogs
               return;
            default:
               return;
            }

            applyThemeColors(text, background, statusBar);
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
   }

   private final void saveSettings() {
      Context context = this;
      // All three colours are written even if only a preset changed them.
      PreferenceHelper.store.commitInt(context, "text_color", this.textColor);
      PreferenceHelper.store.commitInt(context, "background_color", this.backgroundColor);
      PreferenceHelper.store.commitInt(context, "primary_color", this.primaryColor);
      MyAppCompatSpinner spinner = (MyAppCompatSpinner)this.findCachedView(R.id.spinner_theme);
      // Custom derives the stored app theme from primaryColor; other selections store the preset's
      // style only when one was chosen this session.
      if("Custom".equals(this.themeNames[spinner.getSelectedItemPosition()])) {
         PreferenceHelper.store.commitInt(context, "Apptheme", ActivityExtensionsKt.getThemeForColor(this.primaryColor));
      } else if(this.appThemeRes != 0) {
         PreferenceHelper.store.commitInt(context, "Apptheme", this.appThemeRes);
      }

      MyAppCompatSpinner themeSpinner = (MyAppCompatSpinner)this.findCachedView(R.id.spinner_theme);
      // The spinner position is stored so setupThemeSpinner can restore it next time.
      PreferenceHelper.store.commitInt(context, "themes_options", themeSpinner.getSelectedItemPosition());
      // The back stack is refreshed after every value is committed, so screens rebuilt by it read
      // the new preferences.
      ActivityExtensionsKt.refreshBackStackForCustomizeTheme(this);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_setting_customize_theme, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case android.R.id.home:
         // Up navigation leaves without saving, so unsaved choices are dropped.
         this.onBackPressed();
         handled = true;
         break;
      case R.id.action_customize_theme_save:
         this.saveSettings();
         handled = true;
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   /**
    * Memoises findViewById per id; a null result is stored as null and then looked up again on the
    * next call, since a null get is treated as a miss.
    */
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<Integer, View>();
      }

      View view = this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   // Shows the picked shade in the color box and passes it to the preview callback.
   private static final class ColorChangeListener implements OnColorChangedListener {
      final View colorBox;
      final Function1<? super Integer, Unit> onPreview;

      ColorChangeListener(View colorBox, Function1<? super Integer, Unit> onPreview) {
         this.colorBox = colorBox;
         this.onPreview = onPreview;
      }

      @Override
      public final void onColorChanged(int color) {
         this.colorBox.setBackgroundColor(color);
         Function1<? super Integer, Unit> onPreview = this.onPreview;
         if(onPreview != null) {
            onPreview.invoke(color);
         }

      }
   }

   /**
    * Negative button: closes the dialog, then runs the restore callback if one was given.
    */
   private static final class NegativeClickListener implements DialogInterface.OnClickListener {
      final Function0<Unit> onCancel;

      NegativeClickListener(Function0<Unit> onCancel) {
         this.onCancel = onCancel;
      }

      @Override
      public final void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
         Function0<Unit> onCancel = this.onCancel;
         if(onCancel != null) {
            onCancel.invoke();
         }

      }
   }

   /**
    * Covers dismissal by back or an outside touch, which the negative button listener does not
    * see.
    */
   private static final class CancelListener implements DialogInterface.OnCancelListener {
      final Function0<Unit> onCancel;

      CancelListener(Function0<Unit> onCancel) {
         this.onCancel = onCancel;
      }

      @Override
      public final void onCancel(DialogInterface dialog) {
         Function0<Unit> onCancel = this.onCancel;
         if(onCancel != null) {
            onCancel.invoke();
         }

      }
   }

   /**
    * Reopens the single prebuilt dialog each time the picker row is tapped.
    */
   private static final class ShowDialogClickListener implements View.OnClickListener {
      final AlertDialog dialog;

      ShowDialogClickListener(AlertDialog dialog) {
         this.dialog = dialog;
      }

      @Override
      public final void onClick(View view) {
         this.dialog.show();
      }
   }
}
