package com.lanbetec.galleryvault.picsgallery.photogaraphy.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.ColoredDropDownAdapter;

/**
 * A spinner that takes the screen's text and background colours (ActivityExtensionsKt.changeMyColor
 * calls setColors): its entries are shown through a ColoredDropDownAdapter, so the drop-down rows
 * get the text colour on the background colour. The selected position is kept, and recolouring
 * does not report a selection to the listener.
 */
public class MyAppCompatSpinner extends AppCompatSpinner {
    private int textColor;
    private int backgroundColor;

    public MyAppCompatSpinner(Context context) {
        super(context);
    }

    public MyAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int textColor, int backgroundColor) {
        SpinnerAdapter current = getAdapter();
        // Same colours already applied: a new adapter would change nothing.
        if (current == null || (current instanceof ColoredDropDownAdapter && textColor == this.textColor && backgroundColor == this.backgroundColor)) {
            return;
        }
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        Object[] items = new Object[current.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = current.getItem(i);
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        int position = getSelectedItemPosition();
        // The new adapter's selection is laid out at once, with no listener set, so it is not reported.
        OnItemSelectedListener listener = getOnItemSelectedListener();
        setOnItemSelectedListener(null);
        setAdapter(new ColoredDropDownAdapter<>(getContext(), android.R.layout.simple_spinner_item, items, textColor, backgroundColor, padding));
        setPopupBackgroundDrawable(new ColorDrawable(backgroundColor));
        if (position >= 0 && position < items.length) {
            setSelection(position, false);
        }
        setOnItemSelectedListener(listener);
    }
}
