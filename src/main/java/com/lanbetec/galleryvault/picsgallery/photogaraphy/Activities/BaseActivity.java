/*
 * Base screen that opens LockActivity on resume whenever GalleryState's lock-pending flag is set.
 * onCreate builds a LockHelper with the application context, attaches a listener and registers it
 * before the superclass call, and onDestroy unregisters it. Only the home-key callback does
 * anything: it sets the flag when the "main_lockType" preference is non-empty. getView keeps
 * findViewById results in a map created on first use.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.LockHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Keys are boxed view ids; the map stays null until the first getView call.
     */
    private HashMap viewCache;
    private LockHelper lockHelper;

    // Looks up a view by id and remembers the result.
    public View getView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A missing id is stored as null, which reads back as a miss, so findViewById runs again
        // on every later call for that id.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        (lockHelper = new LockHelper(this.getApplicationContext())).setLockListener(new LockHelper.LockListener() {
            // Recent-apps events are ignored, so only the home key can set the lock flag from
            // here.
            @Override
            public void onRecentApps() {
            }

            // Requires the lock screen on resume when a lock type has been configured.
            @Override
            public void onHomeKey() {
                PreferenceHelper.PrefsStore prefs = PreferenceHelper.store;
                Context context = BaseActivity.this.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "applicationContext");
                if (!Intrinsics.areEqual(prefs.getString(context, "main_lockType", ""), "")) {
                    GalleryState.INSTANCE.setLockPending(true);
                }

            }
        });
        lockHelper.register();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the receiver that onCreate registered, so it no longer holds this screen.
        this.lockHelper.unregister();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Nothing here clears the flag, so each resume while it stays set starts LockActivity
        // again, with just_setup set to false.
        if (GalleryState.INSTANCE.isLockPending()) {
            this.startActivity((new Intent(this, LockActivity.class)).putExtra("just_setup", false));
        }

        super.onResume();
    }
}
