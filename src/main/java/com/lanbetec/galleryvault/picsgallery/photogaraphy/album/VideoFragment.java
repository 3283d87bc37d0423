/*
 * Shows the image for a video entry full screen and hands playback off. Glide loads the path of a
 * ResourceModel from the arguments into a gesture image view. The play button opens that path as a
 * File through openIt. Taps on the image go to the BaseFragment callback. Factory.newInstance
 * stores the model under resourceKey, which the static block sets before FACTORY is created.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.album;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.R;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.BaseFragment;
import com.bumptech.glide.Glide;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;

import java.io.File;
import java.util.HashMap;

public final class VideoFragment extends BaseFragment {
    private static String resourceKey;

    public static final String getResourceKey() {
        return resourceKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_videoview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If arguments, context or the model is missing, no image loads and neither listener is
        // attached. Both taps then do nothing.
        if (this.getArguments() != null && this.getContext() != null) {
            Bundle arguments = this.getArguments();
            final ResourceModel resource = (ResourceModel) arguments.getParcelable(resourceKey);
            if (resource != null) {
                // Loads the path directly, with no rotation step, unlike PhotoFragment's loadImage
                // call.
                Glide.with(this.getContext()).load(resource.getPath()).into((GestureImageView) view.findViewById(R.id.photo));
                ((ImageView) view.findViewById(R.id.btnVideoPlay)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Skipped when the fragment has no activity at click time.
                        FragmentActivity activity = VideoFragment.this.getActivity();
                        if (activity != null) {
                            // A File is built from the stored path at click time and opened
                            // through openIt. Playback does not happen inside this fragment.
                            ContextUtilsKt.openIt(activity, new File(resource.getPath()));
                        }

                    }
                });
                ((GestureImageView) view.findViewById(R.id.photo)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The callback may be null. In that case the tap is ignored.
                        BaseFragment.Callback callback = VideoFragment.this.getCallback();
                        if (callback != null) {
                            callback.onMediaClick();
                        }
                    }
                });
            }
        }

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
        // Uses the same "ResourceModel" key string as PhotoFragment. It is set before FACTORY so
        // that getKey has a value.
        resourceKey = "ResourceModel";
        FACTORY = new VideoFragment.Factory();
    }

    public static final class Factory {
        public final VideoFragment newInstance(ResourceModel resource) {
            VideoFragment fragment = new VideoFragment();
            Bundle arguments = new Bundle();
            // Writes under FACTORY.getKey, the same key onViewCreated reads.
            arguments.putParcelable(VideoFragment.FACTORY.getKey(), resource);
            fragment.setArguments(arguments);
            return fragment;
        }

        public final String getKey() {
            return VideoFragment.getResourceKey();
        }

        private Factory() {
        }
    }

    private HashMap cache;
    public static final VideoFragment.Factory FACTORY;
}
