package com.lanbetec.galleryvault.picsgallery.photogaraphy.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment;

import java.util.HashMap;

/**
 * Full-screen viewer for one photo given by its file path (the pages of SecondfullScreenActivity).
 */
public final class SecondPhotoFragment extends BaseFragment {
    private int rotation;
    public static final SecondPhotoFragment.Factory FACTORY;
    private static String pathKey;

    public static final String getPathKey() {
        return pathKey;
    }

    /**
     * Does nothing unless the arguments, path, context, root view, photo view and activity are
     * all present. The image is reloaded from its path with the given rotation.
     */
    private final void loadPhoto(int rotation) {
        if (this.getArguments() != null) {
            String path = this.getArguments().getString(pathKey);
            if (path != null && this.getContext() != null) {
                View root = this.getView();
                if (root != null) {
                    GestureImageView photoView = (GestureImageView) root.findViewById(R.id.photo);
                    if (photoView != null) {
                        FragmentActivity activity = this.getActivity();
                        if (activity != null) {
                            RequestManager glide = Glide.with(this);
                            ActivityExtensionsKt.loadImage(activity, glide, path, photoView, false, true, true, rotation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_photoview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadPhoto(0);
        GestureImageView photoView = (GestureImageView) view.findViewById(R.id.photo);
        // Taps go to the host callback. With no callback set, they are ignored.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                BaseFragment.Callback callback = SecondPhotoFragment.this.getCallback();
                if (callback != null) {
                    callback.onMediaClick();
                }
            }
        });
    }

    /**
     * Rotation adds up across calls and stays under 360 in size, as in PhotoFragment.
     */
    public final void rotate(int rotation) {
        this.rotation += rotation;
        this.rotation %= 360;
        this.loadPhoto(this.rotation);
    }

    @Override
    public void clearViewCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    static {
        pathKey = "path";
        FACTORY = new SecondPhotoFragment.Factory();
    }

    public static final class Factory {
        public final SecondPhotoFragment newInstance(String path) {
            SecondPhotoFragment fragment = new SecondPhotoFragment();
            Bundle arguments = new Bundle();
            arguments.putString(SecondPhotoFragment.getPathKey(), path);
            fragment.setArguments(arguments);
            return fragment;
        }

        private Factory() {
        }
    }

    private HashMap cache;
}
