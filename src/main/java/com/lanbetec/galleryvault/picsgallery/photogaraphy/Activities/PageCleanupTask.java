package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

/**
 * Stateless task shared through INSTANCE. It only touches AlbumActivity.selectedAlbums.
 */
final class PageCleanupTask implements Runnable {
    public static final PageCleanupTask INSTANCE;

    @Override
    public final void run() {
        if (!AlbumActivity.Companion.getSelectedAlbums().isEmpty()) {
            AlbumActivity.Companion.getSelectedAlbums().clear();
        }

    }

    static {
        INSTANCE = new PageCleanupTask();
    }
}
