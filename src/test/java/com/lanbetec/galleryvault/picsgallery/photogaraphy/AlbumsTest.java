package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.animation.AnimationHandler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.AlbumFragment;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Database.DB;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDao;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 8: browsing the albums (the start itself is StartTest's). */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /** Menu sort -> Name, ascending: saved as the defaults, the tiles reorder, and the next start keeps that order. */
    @Test
    public void sortOrderIsAppliedAndKept() throws Exception {
        File storage = AppDriver.device();
        long day = 86_400_000L, now = System.currentTimeMillis();
        String[] newestFirst = {"Mango", "Zebra", "Apple"};
        for (int i = 0; i < newestFirst.length; i++) {
            AppDriver.jpeg(new File(storage, newestFirst[i] + "/p.jpg")).setLastModified(now - (i + 1) * day);
        }
        AlbumActivity albums = AppDriver.albums();
        assertEquals(Arrays.asList("Mango", "Zebra", "Apple"), names(albums)); // default: last modified, newest first

        albums.onOptionsItemSelected(new RoboMenuItem(R.id.action_dashboard_sort));
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) sort.findViewById(R.id.rdg_sortBy)).check(R.id.sortBy_Name);
        ((RadioGroup) sort.findViewById(R.id.rdg_orderBy)).check(R.id.orderBy_Ascending);
        sort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("Name", PreferenceHelper.store.getString(albums, "default_album_sorting", ""));
        assertEquals("ascending", PreferenceHelper.store.getString(albums, "default_album_ordering", ""));
        assertEquals(Arrays.asList("Apple", "Mango", "Zebra"), names(albums));

        GalleryState.photoSortBy = "Date"; // a new process starts from the built-in order
        GalleryState.photoSortOrder = "descending";
        assertEquals(Arrays.asList("Apple", "Mango", "Zebra"), names(AppDriver.albums()));
    }

    /** Filter media to Videos: one tab, with the video icon, listing the video folders; change view: the list turns from grid to list. */
    @Test
    public void filterAndViewMenusRebuildThePages() throws Exception {
        File storage = AppDriver.device();
        AppDriver.jpeg(new File(storage, "Pictures/Beach/a.jpg"));
        new File(storage, "Movies/Clips").mkdirs();
        new File(storage, "Movies/Clips/v.mp4").createNewFile();
        AlbumActivity albums = AppDriver.albums();

        albums.onOptionsItemSelected(new RoboMenuItem(R.id.action_dashboard_filter_media));
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.settle();
        shadowOf(filter).clickOnItem(0); // un-tick Images
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(Collections.singleton("Videos"), PreferenceHelper.store.getStringSet(albums, "filter_media", Collections.emptySet()));
        TabLayout tabs = albums.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(R.drawable.ic_video, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        RecyclerView videos = AppDriver.albumList(albums, true);
        assertEquals(Arrays.asList("Create Album", "Clips:1"), AppDriver.tiles(videos));

        assertTrue(videos.getLayoutManager() instanceof GridLayoutManager);
        albums.onOptionsItemSelected(new RoboMenuItem(R.id.action_dashboard_change_view));
        AppDriver.settle();
        videos = AppDriver.albumList(albums, true);
        assertFalse(videos.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Create Album", "Clips:1"), AppDriver.tiles(videos));
    }

    /**
     * Storage asked at the start: denied closes the splash and opens nothing; granted at the prompt goes on to the albums;
     * Back during the splash's delay opens nothing afterwards.
     */
    @Test
    public void splashClosesWhenStorageIsDenied() throws Exception {
        MediaStoreProvider.register();
        Activity splash = AppDriver.follow(Robolectric.buildActivity(LockActivity.class).setup().get());
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.settle();
        assertTrue(splash.isFinishing());
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the permission prompt, no albums
        }

        Activity again = AppDriver.follow(Robolectric.buildActivity(LockActivity.class).setup().get());
        asked = shadowOf(again).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.settle();
        assertTrue(AppDriver.follow(again) instanceof AlbumActivity);

        while (shadowOf(again).getNextStartedActivity() != null) ; // started activities are kept app-wide
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        AppDriver.settle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** The Photos page taken off and put back (its view made anew): it lists its albums again. */
    @Test
    public void pageDetachedAndAttachedListsItsAlbumsAgain() throws Exception {
        AppDriver.jpeg(new File(AppDriver.device(), "Pictures/Beach/a.jpg"));
        AlbumActivity albums = AppDriver.albums();
        FragmentManager pages = albums.getSupportFragmentManager();
        Fragment photos = null;
        for (Fragment page : pages.getFragments()) {
            if (page instanceof AlbumFragment && !page.getArguments().getBoolean("is_video")) photos = page;
        }
        pages.beginTransaction().detach(photos).commitNow();
        pages.beginTransaction().attach(photos).commitNow();
        AppDriver.settle();
        assertEquals(Arrays.asList("Create Album", "Beach:1"), AppDriver.tiles(AppDriver.albumList(albums, false)));
    }

    /**
     * The albums screen's progress bar runs one looping animation (the platform's constructor starts none), starts
     * it again when back in the window and stops it when out. (Robolectric ends looping animations after two turns.)
     */
    @Test
    public void progressBarLoopsOnceWhileInTheWindow() throws Exception {
        AppDriver.device();
        AlbumActivity albums = AppDriver.albums();
        int idle = AnimationHandler.getAnimationCount();
        albums.getLayoutInflater().inflate(R.layout.activity_dashboard, null);
        assertEquals(idle + 1, AnimationHandler.getAnimationCount());
        View bar = albums.findViewById(R.id.customProgress);
        ViewGroup appBar = (ViewGroup) bar.getParent();
        appBar.removeView(bar);
        appBar.addView(bar);
        assertEquals(idle + 2, AnimationHandler.getAnimationCount());
        appBar.removeView(bar);
        assertEquals(idle + 1, AnimationHandler.getAnimationCount());
    }

    /**
     * Location, on the one opening in three that shows the ad first, and the screen left within that second: the
     * overlay is still added, and shows when the screen comes back.
     */
    @Test
    public void locationAfterTheAdOpensAlsoWhenTheScreenWasLeft() throws Exception {
        AppDriver.device();
        AppDriver.albums(); // the splash sets the interstitial the ad path shows
        for (int tries = 0; ; tries++) {
            assertTrue("the ad path never came", tries < 60);
            ActivityController<AlbumActivity> screen = Robolectric.buildActivity(AlbumActivity.class).setup();
            screen.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_location));
            if (screen.get().getLocationActive()) continue; // no ad this time: shown at once
            screen.pause().stop();
            AppDriver.settle();
            screen.restart().start().resume();
            AppDriver.settle();
            assertTrue(screen.get().getLocationActive());
            assertTrue(screen.get().findViewById(R.id.gv_folder).isShown());
            return;
        }
    }

    /** Two favourites, one file deleted outside the app: "My Favorites" shows the remaining one and counts it alone. */
    @Test
    public void favouritesCountOnlyFilesThatExist() throws Exception {
        File storage = AppDriver.device();
        File a = AppDriver.jpeg(new File(storage, "Pictures/Liked/a.jpg"));
        File b = AppDriver.jpeg(new File(storage, "Pictures/Liked/b.jpg"));
        Thread writer = new Thread(() -> { // Room refuses the main thread
            FavoriteDao dao = DB.companion.getDatabase(RuntimeEnvironment.getApplication()).favoriteDao();
            dao.insert(new Favorite(null, "a.jpg", a.getPath(), false, 1L));
            dao.insert(new Favorite(null, "b.jpg", b.getPath(), false, 2L));
        });
        writer.start();
        writer.join();
        assertTrue(b.delete());
        try {
            assertEquals(Arrays.asList("Create Album", "My Favorites:1", "Liked:1"), AppDriver.tiles(AppDriver.albumList(AppDriver.albums(), false)));
        } finally {
            a.delete(); // the database outlives the test; the next load drops the row of a missing file
        }
    }

    private static List<String> names(AlbumActivity albums) {
        List<String> tiles = AppDriver.tiles(AppDriver.albumList(albums, false));
        assertEquals("Create Album", tiles.remove(0));
        tiles.replaceAll(tile -> tile.substring(0, tile.indexOf(':')));
        return tiles;
    }
}
