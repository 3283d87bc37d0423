// Small working replacement of PinLockView (com.andrognito.pinlockview): a digit pad (1-9, 0 and
// a delete key) that builds a PIN of pinLength (4) digits, shows it on the attached IndicatorDots
// and reports it to the PinLockListener: onPinChange while typing, onComplete at full length,
// onEmpty when the last digit is deleted. A long press on delete clears the PIN.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a keypad of 4 rows by 3 columns of TextViews in the constructor and keeps the PIN as a
 * string that only the key handlers and resetPinLockView change. attrs goes only to LinearLayout,
 * so the library's XML attributes, such as key text size and button size, are ignored, and delete
 * is a text key rather than the library's image.
 */
public class PinLockView extends LinearLayout {
    private static final String DELETE = "DEL";

    private final List<TextView> keys = new ArrayList<>();
    /**
     * Fixed at 4 with no setter; in the library the PIN length can be set from XML or with
     * setPinLength.
     */
    private final int pinLength = 4;
    private String pin = "";
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;
    private Integer textColor;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
        int keyHeight = (int) (64 * getResources().getDisplayMetrics().density);
        for (String[] labels : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String label : labels) {
                TextView key = new TextView(context);
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE.equals(label) ? 18 : 28);
                if (label.isEmpty()) {
                    key.setVisibility(INVISIBLE);
                } else if (DELETE.equals(label)) {
                    key.setOnClickListener(v -> onDelete());
                    key.setOnLongClickListener(v -> {
                        onClear();
                        return true;
                    });
                    keys.add(key);
                } else {
                    key.setOnClickListener(v -> onDigit(label));
                    keys.add(key);
                }
                row.addView(key, new LayoutParams(0, keyHeight, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        dots.setPinLength(pinLength);
        if (textColor != null) {
            dots.setDotColor(textColor);
        }
        dots.updateDot(pin.length());
    }

    public void setPinLockListener(PinLockListener listener) {
        pinLockListener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        for (TextView key : keys) {
            key.setTextColor(color);
        }
        if (indicatorDots != null) {
            indicatorDots.setDotColor(color);
        }
    }

    /** Clears the PIN without telling the listener. */
    public void resetPinLockView() {
        pin = "";
        updateDots();
    }

    private void onDigit(String digit) {
        if (pin.length() < pinLength) {
            pin = pin + digit;
            updateDots();
            if (pinLockListener != null) {
                if (pin.length() == pinLength) {
                    pinLockListener.onComplete(pin);
                } else {
                    pinLockListener.onPinChange(pin.length(), pin);
                }
            }
        } else if (pinLockListener != null) {
            // A full PIN stays as it is until it is deleted or reset; it is reported again.
            pinLockListener.onComplete(pin);
        }
    }

    private void onDelete() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        updateDots();
        if (pinLockListener != null) {
            if (pin.isEmpty()) {
                pinLockListener.onEmpty();
            } else {
                pinLockListener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void onClear() {
        resetPinLockView();
        if (pinLockListener != null) {
            pinLockListener.onEmpty();
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }
}
