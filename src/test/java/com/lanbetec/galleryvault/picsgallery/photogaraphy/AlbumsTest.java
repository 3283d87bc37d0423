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
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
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

    /** Storage asked at the start: denied closes the splash and opens nothing; granted at the prompt goes on to the albums. */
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
