/*
 * Picks the lock screen from intent extras and stored preferences and places it in the main lock
 * container. onCreate sets the theme, builds the layout and wires the forgot-password link. It
 * then shows wallet creation for the setup extras, or a PIN or pattern fragment for the stored
 * lock type. With no known type it either opens the splash screen or falls back to wallet
 * creation. A correct security answer swaps the lock for wallet creation. findCachedView keeps
 * every view lookup in one map that all methods share.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.CreateWalletFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.PatternLockFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.PinLockFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt;

import java.util.HashMap;

public final class LockActivity extends AppCompatActivity {
    /**
     * Maps view ids to views found earlier; findCachedView creates it on first use.
     */
    private HashMap viewCache;

    /**
     * Static wrappers let the anonymous dialog listeners reach the private helpers.
     */
    public static final void hideForgotPasswordOnActivity(LockActivity activity) {
        activity.hideForgotPassword();
    }

    public static final void replaceLockFragmentOf(LockActivity activity, Fragment fragment) {
        activity.replaceLockFragment(fragment);
    }

    /**
     * justSetup is passed to the wallet fragment shown after a correct answer.
     */
    private final void setupForgotPasswordLink(final boolean justSetup) {
        TextView forgotPassword = (TextView) findCachedView(R.id.forgotPassword);
        forgotPassword.setTextColor(ContextUtilsKt.getAdjustedTextColor(this));
        ((TextView) findCachedView(R.id.forgotPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                final View view = LayoutInflater.from(LockActivity.this).inflate(R.layout.simple_edittext, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_text);
                editText.setHint("Answer here...");
                String[] questions = LockActivity.this.getResources().getStringArray(R.array.array_security_questions);
                // The stored question index defaults to 0 when no question was saved.
                int questionIndex = PreferenceHelper.store.getInt(LockActivity.this, "security_question", 0);
                final String rightAnswer = PreferenceHelper.store.getString(LockActivity.this, "security_answer", "");
                // Fall back to the first question when the saved index is out of range
                String question = questions[questions.length <= questionIndex ? 0 : questionIndex];
                // The positive button gets a null listener here and its real handler is set in
                // onShow, because getButton returns null before the dialog is shown. Replacing the
                // button's click listener also stops the dialog from closing by itself, so a wrong
                // answer keeps it open.
                final AlertDialog dialog = new AlertDialog.Builder(LockActivity.this)
                        .setTitle("Enter Answer").setMessage(question).setView(view).setPositiveButton("OK", null)
                        .setNegativeButton("Cancel", DismissClickListener.instance).create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(final DialogInterface dialogInterface) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View button) {
                                CharSequence answer = editText.getText();
                                // Empty input is rejected before it is compared with the saved
                                // answer; matching is exact and case-sensitive.
                                if (answer != null && answer.length() != 0
                                        && editText.getText().toString().equals(rightAnswer)) {
                                    dialogInterface.dismiss();
                                    // The first argument is true unless the intent has
                                    // config_gallery_lock, so the main lock is reset unless the
                                    // gallery lock is being configured.
                                    replaceLockFragmentOf(LockActivity.this,
                                            CreateWalletFragment.Companion.newInstance(
                                                    !LockActivity.this.getIntent().hasExtra("config_gallery_lock"), justSetup));
                                    hideForgotPasswordOnActivity(LockActivity.this);
                                    return;
                                }
                                // A wrong answer clears the field and changes the hint, and the
                                // dialog stays open for another try.
                                editText.getText().clear();
                                editText.setHint("Try again!");
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    private final void replaceLockFragment(Fragment lockFragment) {
        // Each call swaps out whatever fragment is in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainLockFragment, lockFragment).commit();
    }

    private final void hideForgotPassword() {
        TextView forgotPassword = (TextView) findCachedView(R.id.forgotPassword);
        forgotPassword.setVisibility(View.GONE);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A missing id is stored as null, so the next call for it runs findViewById again.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(ActivityExtensionsKt.getMyTheme(this));
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_lock);
        CoordinatorLayout mainContent = (CoordinatorLayout) findCachedView(R.id.main_content);
        ActivityExtensionsKt.updateTextColor(this, mainContent);
        ActivityExtensionsKt.updateBackgroundColor(this);
        ((FloatingActionButton) findCachedView(R.id.fab_next)).hide();
        boolean isMainLock = false;
        // justSetup is true only when the extra is present and set to true.
        boolean justSetup = getIntent().hasExtra("just_setup") ? getIntent().getBooleanExtra("just_setup", false) : false;
        setupForgotPasswordLink(justSetup);
        // Only the presence of remove_lock counts, not its value.
        boolean removeLock = getIntent().hasExtra("remove_lock");
        CreateWalletFragment startWalletFragment;
        // setup_main_lock wins over every other extra and always creates the main lock.
        if (getIntent().hasExtra("setup_main_lock")) {
            startWalletFragment = CreateWalletFragment.Companion.newInstance(true, justSetup);
        } else {
            // With setup_lock the stored type is not read and the code goes straight to wallet
            // creation with isMainLock false.
            if (!getIntent().hasExtra("setup_lock")) {
                String lockType = PreferenceHelper.store.getString(getApplicationContext(), "main_lockType", "");
                // Example: with config_gallery_lock the type comes from lockType and isMainLock
                // stays false; without it, main_lockType is used and isMainLock becomes true.
                if (getIntent().hasExtra("config_gallery_lock")) {
                    lockType = PreferenceHelper.store.getString(getApplicationContext(), "lockType", "");
                } else {
                    isMainLock = true;
                }
                Fragment lockFragment;
                // Only the exact values patternLock and pinLock choose a lock fragment; any other
                // value, including a missing preference, falls through.
                if (!lockType.equals("patternLock")) {
                    if (lockType.equals("pinLock")) {
                        lockFragment = PinLockFragment.FACTORY.newInstance(isMainLock, justSetup, removeLock);
                        replaceLockFragment(lockFragment);
                        return;
                    }
                } else {
                    lockFragment = PatternLockFragment.FACTORY.newInstance(isMainLock, justSetup, removeLock);
                    replaceLockFragment(lockFragment);
                    return;
                }
                // No known lock type: leave unless a lock is being set up right now
                if (!justSetup && isMainLock) {
                    // An unknown main lock type outside setup sends the user to the splash screen
                    // and closes this activity.
                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                    return;
                }
            }
            // This runs for setup_lock, and for an unknown type that is either the gallery lock or
            // part of a setup.
            startWalletFragment = CreateWalletFragment.Companion.newInstance(isMainLock, justSetup);
        }
        replaceLockFragment(startWalletFragment);
        // The forgot-password link is hidden because a new lock is being created, not an existing
        // one unlocked.
        hideForgotPassword();
    }
}
