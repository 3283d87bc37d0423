/*
 * Runnable that, when run, empties the shared location-path list reached through AlbumActivity's
 * companion; a list that is already empty is left as is.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

/**
 * Stateless task shared through INSTANCE. It only touches AlbumActivity.locationPaths.
 */
final class PageCleanupTask implements Runnable {
    public static final PageCleanupTask INSTANCE;

    @Override
    public final void run() {
        if (!AlbumActivity.Companion.getLocationPaths().isEmpty()) {
            AlbumActivity.Companion.getLocationPaths().clear();
        }

    }

    static {
        INSTANCE = new PageCleanupTask();
    }
}
