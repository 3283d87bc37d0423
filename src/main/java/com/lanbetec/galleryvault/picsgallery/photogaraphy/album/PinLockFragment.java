/*
 * Checks a typed PIN against the stored code, under "main_lockCode" for the main lock and
 * "lockCode" otherwise. On a match it follows the same after-unlock branches as the pattern
 * screen. It clears the lock type, clears GalleryState's pending flag, reopens LockActivity for
 * setup, or opens WalletActivity or SplashActivity. Flags come from the arguments written by
 * Factory.newInstance and read in onViewCreated. Any wrong PIN resets the input and shows two
 * toasts.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.WalletActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import java.util.HashMap;

public final class PinLockFragment extends Fragment {
    private boolean isMainLock;
    /**
     * Stays null until onViewCreated reads the arguments. The null checks below then send a
     * missing value to neither the true nor the false branch.
     */
    private Boolean justSetup;
    private boolean isRemovingLock;
    public static final PinLockFragment.Factory FACTORY = new PinLockFragment.Factory();

    /**
     * Runs only after a correct PIN. Removing a lock is checked first. A pending lock with
     * justSetup false then only clears the flag. justSetup true restarts LockActivity. Otherwise
     * it navigates to WalletActivity or SplashActivity.
     */
    private final void handleLockResult(FragmentActivity activity) {
        if (this.isRemovingLock) {
            String key;
            PreferenceHelper.PrefsStore prefs;
            if (this.isMainLock) {
                prefs = PreferenceHelper.store;
                key = "main_lockType";
            } else {
                prefs = PreferenceHelper.store;
                key = "lockType";
            }

            // Blanks only the lock type for the main or secondary key. The stored code stays in
            // preferences.
            prefs.commitString(activity, key, "");
        } else {
            Boolean setup = this.justSetup;
            // Comparing with Boolean.FALSE keeps a null justSetup out. A pending lock is cleared
            // and the activity then finishes.
            if (setup != null && setup.equals(Boolean.FALSE) && GalleryState.INSTANCE.isLockPending()) {
                GalleryState.INSTANCE.setLockPending(false);
            } else {
                Boolean setupAgain = this.justSetup;
                if (setupAgain != null && setupAgain.equals(Boolean.TRUE)) {
                    // Restarts LockActivity with just_setup. It also sets setup_main_lock or
                    // setup_lock, chosen by isMainLock.
                    Intent intent = new Intent(activity, LockActivity.class);
                    intent.putExtra("just_setup", true);
                    intent.putExtra(this.isMainLock ? "setup_main_lock" : "setup_lock", true);
                    activity.startActivity(intent);
                } else {
                    if (!this.isMainLock) {
                        this.startActivity(new Intent(activity, WalletActivity.class));
                        // This return skips the finish() below. Only the WalletActivity path
                        // leaves the host activity unfinished.
                        return;
                    }
                    this.startActivity(new Intent(activity, SplashActivity.class));
                }
            }
        }

        // Reached on every path except the WalletActivity return.
        activity.finish();
    }

    public static final void onLockResult(PinLockFragment fragment, FragmentActivity activity) {
        fragment.handleLockResult(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinlock, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Without arguments or context, the flags stay false, null and false. A correct PIN for
        // "lockCode" then ends at WalletActivity.
        if (this.getArguments() != null && this.getContext() != null) {
            this.isMainLock = this.getArguments().getBoolean("is_main_lock");
            this.justSetup = Boolean.valueOf(this.getArguments().getBoolean("just_setup"));
            this.isRemovingLock = this.getArguments().getBoolean("is_removing_lock");
        }

        PreferenceHelper.PrefsStore prefs = PreferenceHelper.store;
        Context context = this.getContext();
        String key;
        if (this.isMainLock) {
            key = "main_lockCode";
        } else {
            key = "lockCode";
        }

        // Read once per view creation. A PIN saved afterwards is not compared until the view is
        // rebuilt.
        final String code = prefs.getString(context, key, "");
        ((PinLockView) view.findViewById(R.id.pin_lock_view)).attachIndicatorDots((IndicatorDots) view.findViewById(R.id.indicator_dots));

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            PinLockView pinView = (PinLockView) view.findViewById(R.id.pin_lock_view);
            // Key text takes the activity's adjusted text colour, but only while the fragment is
            // attached.
            pinView.setTextColor(ContextUtilsKt.getAdjustedTextColor(activity));
        }

        PinLockView lockView = (PinLockView) view.findViewById(R.id.pin_lock_view);
        com.andrognito.pinlockview.PinLockListener listener = new com.andrognito.pinlockview.PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // TextUtils.equals compares the stored code with the typed PIN. Both branches
                // reset the view, so every attempt starts from an empty entry.
                if (TextUtils.equals(code, pin)) {
                    ((PinLockView) view.findViewById(R.id.pin_lock_view)).resetPinLockView();
                    FragmentActivity current = PinLockFragment.this.getActivity();
                    if (current != null) {
                        // With no activity, a correct PIN is accepted but nothing happens.
                        PinLockFragment.onLockResult(PinLockFragment.this, current);
                    }
                } else {
                    ((PinLockView) view.findViewById(R.id.pin_lock_view)).resetPinLockView();
                    Toast.makeText(PinLockFragment.this.getContext(), "wrong", Toast.LENGTH_SHORT).show();
                    Toast.makeText(PinLockFragment.this.getContext(), "Try Again!", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onPinChange(int position, String pin) {
            }

            @Override
            public void onEmpty() {
            }
        };
        // Registered last, after the dots and colour are set. onPinChange and onEmpty do nothing.
        lockView.setPinLockListener(listener);
    }

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public static final class Factory {
        /**
         * Keys must match those read in onViewCreated. A wrong key reads back as false.
         */
        public final PinLockFragment newInstance(boolean isMainLock, boolean justSetup, boolean isRemovingLock) {
            PinLockFragment fragment = new PinLockFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("is_main_lock", isMainLock);
            arguments.putBoolean("just_setup", justSetup);
            arguments.putBoolean("is_removing_lock", isRemovingLock);
            fragment.setArguments(arguments);
            return fragment;
        }

        private Factory() {
        }
    }

    private HashMap cache;

}
