// Small working replacement of LineColorPicker's OnColorChangedListener (uz.shift.colorpicker).
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
