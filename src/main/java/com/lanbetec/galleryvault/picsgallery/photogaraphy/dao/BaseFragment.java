package com.lanbetec.galleryvault.picsgallery.photogaraphy.dao;

import android.support.v4.app.Fragment;

/**
 * Base of the viewer pages (PhotoFragment, VideoFragment, SecondPhotoFragment). It holds the
 * host's tap callback, which the pages call when the picture is tapped.
 */
public abstract class BaseFragment extends Fragment {
    private BaseFragment.Callback listener;

    /**
     * The one tap callback of the viewers: the host screen implements it and toggles its bars.
     */
    public interface Callback {
        void onMediaClick();
    }

    public final void setListener(BaseFragment.Callback listener) {
        this.listener = listener;
    }

    /**
     * Null until the adapter that builds the page has set it.
     */
    public final BaseFragment.Callback getCallback() {
        return this.listener;
    }

    public abstract void clearViewCache();
}
