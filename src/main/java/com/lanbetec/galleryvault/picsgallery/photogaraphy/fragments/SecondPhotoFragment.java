/*
 * Builds the photo page for a file path. The factory reads the file's name and last-modified time
 * and stores them, with the path, as a ResourceModel under the key PhotoFragment.FACTORY gives.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.fragments;

import android.os.Bundle;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.PhotoFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.ResourceModel;

import java.io.File;
import java.util.Date;

/**
 * The photo page of SecondfullScreenActivity: a PhotoFragment given by the file's path.
 */
public final class SecondPhotoFragment extends PhotoFragment {
    public static final SecondPhotoFragment.Factory FACTORY = new SecondPhotoFragment.Factory();

    public static final class Factory {
        public final SecondPhotoFragment newInstance(String path) {
            // new File only wraps the path. For a missing file, lastModified returns 0, so the
            // date becomes the epoch.
            File file = new File(path);
            SecondPhotoFragment fragment = new SecondPhotoFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable(PhotoFragment.FACTORY.getKey(),
                    new ResourceModel(file.getName(), path, new Date(file.lastModified())));
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * FACTORY is the only instance.
         */
        private Factory() {
        }
    }
}
