/*
 * Shows one photo full screen in a gesture image view, loaded from the path of a ResourceModel in
 * the fragment's arguments. Factory.newInstance stores the model under resourceKey, and loadPhoto
 * reads it back. loadPhoto then passes the path and a rotation angle to loadImage. rotate keeps a
 * running angle and reloads with it. Taps on the photo go to the BaseFragment callback.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.album;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alexvasilkov.gestures.views.GestureImageView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;

import java.util.HashMap;

public class PhotoFragment extends BaseFragment {
    private int rotation;
    public static final PhotoFragment.Factory FACTORY;
    /**
     * Set in the static block and returned by Factory.getKey. Writing and reading the model
     * therefore use the same key.
     */
    private static String resourceKey;

    public static final String getResourceKey() {
        return resourceKey;
    }

    /**
     * Each null check quietly stops the load. Nothing is loaded if the arguments, model, context,
     * root view, photo view or activity is missing. The rotation is passed to loadImage as given.
     */
    private final void loadPhoto(int rotation) {
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            ResourceModel resource = (ResourceModel) arguments.getParcelable(resourceKey);
            if (resource != null && this.getContext() != null) {
                View root = this.getView();
                if (root != null) {
                    GestureImageView photoView = (GestureImageView) root.findViewById(R.id.photo);
                    if (photoView != null) {
                        FragmentActivity activity = this.getActivity();
                        if (activity != null) {
                            RequestManager glide = Glide.with(this);
                            ActivityExtensionsKt.loadImage(activity, glide,
                                    resource.getPath(), photoView, false, true, true, rotation);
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
        // Always loads at 0 degrees, even if the rotation field already holds an angle from an
        // earlier rotate on this instance.
        this.loadPhoto(0);
        GestureImageView photoView = (GestureImageView) view.findViewById(R.id.photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                BaseFragment.Callback callback = PhotoFragment.this.getCallback();
                if (callback != null) {
                    callback.onMediaClick();
                }
            }
        });
    }

    public final void rotate(int degrees) {
        // The angle accumulates and wraps: 270 + 90 = 360, then 360 % 360 = 0. Java's % keeps the
        // sign, so rotating 0 by -90 gives -90, not 270.
        this.rotation += degrees;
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
        // resourceKey is assigned before FACTORY exists, so getKey never returns null once the
        // class is loaded.
        resourceKey = "ResourceModel";
        FACTORY = new PhotoFragment.Factory();
    }

    public static final class Factory {
        public final PhotoFragment newInstance(ResourceModel resource) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle arguments = new Bundle();
            // Uses the key from FACTORY.getKey, the same string loadPhoto reads with.
            arguments.putParcelable(PhotoFragment.FACTORY.getKey(), resource);
            fragment.setArguments(arguments);
            return fragment;
        }

        public final String getKey() {
            return PhotoFragment.getResourceKey();
        }

        private Factory() {
        }
    }

    private HashMap cache;
}
