/*
 * Shows a pattern grid and checks each finished pattern against a code kept in preferences. The
 * code is stored under "main_lockCode" for the main lock and under "lockCode" otherwise.
 * Factory.newInstance writes three boolean arguments, and onViewCreated reads them back. After a
 * match, those flags choose one outcome: clear the stored lock type, drop GalleryState's
 * pending-lock flag, reopen LockActivity for setup, or open WalletActivity or SplashActivity. A
 * mismatch only marks the grid wrong and shows two toasts. The host activity stays up in that
 * case.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.WalletActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import java.util.HashMap;
import java.util.List;

public final class PatternLockFragment extends Fragment {
    private boolean isMainLock;
    /**
     * Kept as a Boolean that stays null until onViewCreated reads the arguments. The null checks
     * in handleLockResult therefore treat a missing value as neither true nor false.
     */
    private Boolean justSetup;
    private boolean isRemovingLock;
    public static final PatternLockFragment.Factory FACTORY = new PatternLockFragment.Factory();

    /**
     * Runs only after a correct pattern. The checks run in a fixed order. Removing a lock wins
     * over everything else. Next, a pending lock with justSetup false only clears the flag. Next,
     * justSetup true reopens LockActivity. Otherwise it moves on to WalletActivity or
     * SplashActivity.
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

            // Writes an empty lock type under the main or secondary key. The stored code under
            // "main_lockCode" or "lockCode" is not touched here.
            prefs.commitString(activity, key, "");
        } else {
            Boolean setup = this.justSetup;
            // Comparing with Boolean.FALSE keeps a null justSetup out of this branch. When a lock
            // was pending, the match only resets the shared flag before the activity finishes.
            if (setup != null && setup.equals(Boolean.FALSE) && GalleryState.INSTANCE.isLockPending()) {
                GalleryState.INSTANCE.setLockPending(false);
            } else {
                Boolean setupAgain = this.justSetup;
                if (setupAgain != null && setupAgain.equals(Boolean.TRUE)) {
                    // Passes just_setup, plus either setup_main_lock or setup_lock set to true,
                    // chosen by isMainLock.
                    Intent intent = new Intent(activity, LockActivity.class);
                    intent.putExtra("just_setup", true);
                    intent.putExtra(this.isMainLock ? "setup_main_lock" : "setup_lock", true);
                    activity.startActivity(intent);
                } else {
                    if (!this.isMainLock) {
                        this.startActivity(new Intent(activity, WalletActivity.class));
                        // This return skips activity.finish() below. The secondary-lock path to
                        // WalletActivity is therefore the only one that leaves the host activity
                        // unfinished.
                        return;
                    }
                    this.startActivity(new Intent(activity, SplashActivity.class));
                }
            }
        }

        // Reached by every path except the WalletActivity return above.
        activity.finish();
    }

    /**
     * Static entry point that lets the anonymous listener reach the private handler.
     */
    public static final void onLockResult(PatternLockFragment fragment, FragmentActivity activity) {
        fragment.handleLockResult(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_patternlock, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Arguments and context must both be present. If either is missing, the flags stay false,
        // null and false. A correct "lockCode" match then falls through handleLockResult to
        // WalletActivity.
        if (this.getArguments() != null && this.getContext() != null) {
            this.isMainLock = this.getArguments().getBoolean("is_main_lock");
            this.justSetup = Boolean.valueOf(this.getArguments().getBoolean("just_setup"));
            this.isRemovingLock = this.getArguments().getBoolean("is_removing_lock");
        }

        PreferenceHelper.PrefsStore prefs = PreferenceHelper.store;
        Context context = this.getContext();
        // The code is read once, when the view is created. A code saved later is not seen until
        // the view is built again.
        final String code = prefs.getString(context, this.isMainLock ? "main_lockCode" : "lockCode", "");
        PatternLockView patternView = (PatternLockView) view.findViewById(R.id.pattern_lock_view);
        // square pattern area
        patternView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtilsKt.getScreenWidth(), ScreenUtilsKt.getScreenWidth()));

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            PatternLockView colorView = (PatternLockView) view.findViewById(R.id.pattern_lock_view);
            // Colours the idle dots with the activity's adjusted text colour. This is skipped if
            // the fragment is not attached.
            colorView.setNormalStateColor(ContextUtilsKt.getAdjustedTextColor(activity));
        }

        ((PatternLockView) view.findViewById(R.id.pattern_lock_view)).addPatternLockListener(new com.andrognito.patternlockview.listener.PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The library's PatternLockUtils turns the drawn dots into a string for this view.
                // TextUtils.equals then compares it with the stored code and treats two nulls as
                // equal.
                if (TextUtils.equals(code, com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(
                        (PatternLockView) view.findViewById(R.id.pattern_lock_view), pattern))) {
                    ((PatternLockView) view.findViewById(R.id.pattern_lock_view)).setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    ((PatternLockView) view.findViewById(R.id.pattern_lock_view)).clearPattern();

                    // getActivity returns null once the fragment is detached. In that case the
                    // grid is still cleared, but no navigation happens.
                    FragmentActivity current = PatternLockFragment.this.getActivity();
                    if (current != null) {
                        PatternLockFragment.onLockResult(PatternLockFragment.this, current);
                    }
                } else {
                    ((PatternLockView) view.findViewById(R.id.pattern_lock_view)).setViewMode(PatternLockView.PatternViewMode.WRONG);
                    // A brief "wrong" is followed by a longer "Try Again!".
                    Toast.makeText(PatternLockFragment.this.getContext(), "wrong", Toast.LENGTH_SHORT).show();
                    Toast.makeText(PatternLockFragment.this.getContext(), "Try Again!", Toast.LENGTH_LONG).show();
                }

            }
        });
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
         * These keys must match the ones read in onViewCreated. A mismatched key would read back
         * as false.
         */
        public final PatternLockFragment newInstance(boolean isMainLock, boolean justSetup, boolean isRemovingLock) {
            PatternLockFragment fragment = new PatternLockFragment();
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
