// Small working replacement of LineColorPicker (uz.shift.colorpicker): a horizontal line of colour
// cells, the selected one drawn full height. A tap selects the cell under the finger and reports
// its colour to the OnColorChangedListener; selecting in code reports nothing. The colours come
// from setColors or from the layout attribute app:colors (an integer array resource).
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener onColorChangedListener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int arrayId = attrs.getAttributeResourceValue(i, 0);
                // Only the colors attribute is read. The library also accepts an orientation
                // attribute for a vertical line, which this stub ignores, so it always lays the
                // cells out horizontally.
                if ("colors".equals(attrs.getAttributeName(i)) && arrayId != 0) {
                    setColors(getResources().getIntArray(arrayId));
                }
            }
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (indexOf(selectedColor) < 0) {
            selectedColor = colors.length > 0 ? colors[0] : 0;
        }
        invalidate();
    }

    public void setSelectedColorPosition(int position) {
        selectedColor = colors[position];
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public int getColor() {
        return selectedColor;
    }

    private int indexOf(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) colors.length;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float inset = (bottom - top) / 5;
        int selected = indexOf(selectedColor);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float left = getPaddingLeft() + i * cell;
            if (i == selected) {
                canvas.drawRect(left, top, left + cell, bottom, paint);
            } else {
                canvas.drawRect(left, top + inset, left + cell, bottom - inset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) colors.length;
            int index = (int) ((event.getX() - getPaddingLeft()) / cell);
            selectedColor = colors[Math.max(0, Math.min(colors.length - 1, index))];
            invalidate();
            if (onColorChangedListener != null) {
                onColorChangedListener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
