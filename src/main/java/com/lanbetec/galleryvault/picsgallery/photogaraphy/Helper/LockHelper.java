package com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Reports home key and recent apps presses from CLOSE_SYSTEM_DIALOGS broadcasts.
 */
public class LockHelper {

    private Context context;
    private LockListener listener;
    private HomeKeyReceiver receiver;
    private IntentFilter filter;

    public LockHelper(Context context) {
        this.context = context;
        filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    /**
     * Does nothing until setLockListener has created the receiver, so call setLockListener first.
     */
    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Undoes register(); the context no longer holds the receiver or its listener.
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public void setLockListener(LockListener listener) {
        this.listener = listener;
        // The first call builds the receiver, which reads the listener when a broadcast comes, so a
        // receiver already registered reports to the new listener. register() hands it to the context.
        if (receiver == null) {
            receiver = new HomeKeyReceiver();
        }
    }

    public interface LockListener {
        void onHomeKey();

        void onRecentApps();
    }

    class HomeKeyReceiver extends BroadcastReceiver {

        final String globalActionsReason;
        final String homeKeyReason;
        final String reasonKey;
        final String recentAppsReason;

        HomeKeyReceiver() {
            this.reasonKey = "reason";
            this.globalActionsReason = "globalactions";
            this.recentAppsReason = "recentapps";
            this.homeKeyReason = "homekey";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(this.reasonKey);
                // Broadcasts without a reason extra are ignored, and so are reasons other than
                // homekey and recentapps.
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        // Recent apps notifies both callbacks, the home key only onHomeKey.
                        if (!reason.equals(this.homeKeyReason)) {
                            if (reason.equals(this.recentAppsReason)) {
                                listener.onRecentApps();
                                listener.onHomeKey();
                            }
                        } else {
                            listener.onHomeKey();
                        }
                    }
                }
            }
        }
    }
}
