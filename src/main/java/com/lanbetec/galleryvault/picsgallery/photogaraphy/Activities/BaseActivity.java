package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.View;

import b.d.b.j;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.LockHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import java.util.HashMap;

/**
 * Base for screens that open the lock screen when they resume while a lock is pending.
 */
public abstract class BaseActivity extends e {
    private HashMap viewCache;

    // Looks up a view by id and remembers the result.
    public View getView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null result is stored too, and reads back as a miss, so such ids are looked up again.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LockHelper lockHelper;
        (lockHelper = new LockHelper(this.getApplicationContext())).setListener((LockHelper.LockListener)(new LockHelper.LockListener() {
            @Override
            public void onUnlocked() {
            }

            // Requires the lock screen on resume when a lock type has been configured.
            @Override
            public void onLocked() {
                PreferenceHelper.PrefsStore prefs = PreferenceHelper.instance;
                Context context = BaseActivity.this.getApplicationContext();
                j.a(context, "applicationContext");
                if (!j.a((Object)prefs.getString(context, "main_lockType", ""), (Object)"")) {
                    GalleryState.INSTANCE.setLockPending(true);
                }

            }
        }));
        // The listener is attached before start(), so it is in place from the first event.
        lockHelper.start();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume, so the lock screen is started as this screen resumes. The
        // pending flag is not cleared here.
        if (GalleryState.INSTANCE.isLockPending()) {
            this.startActivity((new Intent((Context)this, LockActivity.class)).putExtra("just_setup", false));
        }

        super.onResume();
    }
}
