/*
 * Handles the contextual action bar while picking items on the location selection screen. It
 * inflates the shared list context menu, sends delete taps to showDeleteConfirmation and share
 * taps to shareSelectedFiles, and on exit clears the adapter's selection before calling the
 * activity's clearActionMode.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.actionmode;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.Locationselectitem;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.LocationSelectAdapter;

import org.jetbrains.annotations.Nullable;

public final class LocationActionModeCallback implements ActionMode.Callback {



    /**
     * Both arguments are checked non-null here, so the callbacks below use the fields directly.
     */
    public LocationActionModeCallback(Locationselectitem activity, LocationSelectAdapter adapter){
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onDestroyActionMode(@Nullable ActionMode mode) {
        // The order matters for any code in clearActionMode that reads the selection, because by
        // then it is already empty.
        adapter.clearSelection();
        activity.clearActionMode();
    }

    @Override
    public boolean onCreateActionMode(@Nullable ActionMode mode, @Nullable Menu menu) {
        MenuInflater inflater;
        if (mode != null) {
            inflater = mode.getMenuInflater();
            if (inflater != null) {
                // Inflation is skipped when the mode or its inflater is null, yet the mode is
                // still created with true.
                inflater.inflate(R.menu.actionmode_list_context, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(@Nullable ActionMode mode, @Nullable Menu menu) {
        // True reports the menu as updated on every prepare, though no item is changed.
        return true;
    }

    @Override
    public boolean onActionItemClicked(@Nullable ActionMode mode, @Nullable MenuItem item){
        Integer itemId = null;
        boolean handled = true;
        if (item != null) {
            // A null item leaves itemId null, which makes the share test fail and the method
            // return false.
            itemId = item.getItemId();
            if (itemId != null) {
                int id = itemId.intValue();
                if (id == R.id.action_delete_multiple) {
                    activity.showDeleteConfirmation();
                    return handled;
                }
            }
        }

        // Any id other than delete or share falls through to false, so the framework treats it as
        // unhandled.
        if (itemId != null && itemId.intValue() == R.id.action_share_multiple) {
            activity.shareSelectedFiles();
            return handled;
        }
        else {
            return false;
        }
    }

    private final LocationSelectAdapter adapter;
    private final Locationselectitem activity;
}
