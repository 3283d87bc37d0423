// Small working replacement of PinLockView's PinLockListener (com.andrognito.pinlockview).
package com.andrognito.pinlockview;

public interface PinLockListener {
    /** The PIN has reached the pad's length. */
    void onComplete(String pin);

    /** The last digit was deleted. */
    void onEmpty();

    /** A digit was added or deleted and the PIN is not complete. */
    void onPinChange(int pinLength, String intermediatePin);
}
