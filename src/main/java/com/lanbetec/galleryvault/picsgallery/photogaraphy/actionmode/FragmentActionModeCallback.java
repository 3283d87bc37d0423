/*
 * Runs the contextual action bar for multi-selection in the album fragment, with the same flow as
 * the screen-level callbacks but reporting to an AlbumFragment. On creation it inflates the shared
 * list context menu, delete and share taps go to the fragment, and on exit the adapter selection
 * is cleared before the fragment's clearActionMode is called.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.actionmode;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.adapter.AlbumAdapter;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.AlbumFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FragmentActionModeCallback implements ActionMode.Callback {
    /**
     * Set once in the constructor; its selection is cleared whenever the mode is destroyed.
     */
    private final AlbumAdapter adapter;
    /**
     * Receives the delete and share requests and is notified last on teardown.
     */
    private final AlbumFragment fragment;

    public FragmentActionModeCallback(@NotNull AlbumFragment fragment, @NotNull AlbumAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onDestroyActionMode(@Nullable ActionMode mode) {
        // Clearing the adapter first means no item stays marked once the fragment drops its mode
        // reference.
        this.adapter.clearSelection();
        this.fragment.clearActionMode();
    }

    @Override
    public boolean onPrepareActionMode(@Nullable ActionMode mode, @Nullable Menu menu) {
        // Returns false, reporting the menu as unchanged on each prepare call, unlike the expanded
        // album and location callbacks, which return true.
        return false;
    }

    @Override
    public boolean onCreateActionMode(@Nullable ActionMode mode, @Nullable Menu menu) {
        MenuInflater inflater;
        if (mode != null) {
            inflater = mode.getMenuInflater();
            if (inflater != null) {
                // A null mode or inflater skips inflation, but true is still returned, so the mode
                // opens with an empty menu.
                inflater.inflate(R.menu.actionmode_list_context, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(@Nullable ActionMode mode, @Nullable MenuItem item){
        Integer itemId = null;
        boolean handled = true;
        if (item != null) {
            // itemId stays null for a null item, so neither id test matches and false is returned.
            itemId = item.getItemId();
            if (itemId != null) {
                int id = itemId.intValue();
                if (id == R.id.action_delete_multiple) {
                    fragment.showDeleteDialog();
                    return handled;
                }
            }
        }

        // Checked only after delete did not match; share returns true, and any other id returns
        // false as unhandled.
        if (itemId != null && itemId.intValue() == R.id.action_share_multiple) {
            fragment.shareSelectedItems();
            return handled;
        }
        else {
            return false;
        }
    }

}
