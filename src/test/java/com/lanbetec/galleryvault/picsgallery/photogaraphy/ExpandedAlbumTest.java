package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.ExpandedAlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SettingActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 9: an album opened from its tile (ExpandedAlbumActivity): date sections, delete and share of a selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpandedAlbumTest {
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** A real JPEG in the album, taken (last modified) on that day of 2019 at that hour. */
    private static File picture(File album, String name, int month, int day, int hour) throws Exception {
        File file = AppDriver.jpeg(new File(album, name));
        Calendar taken = Calendar.getInstance();
        taken.clear();
        taken.set(2019, month, day, hour, 0);
        file.setLastModified(taken.getTimeInMillis());
        return file;
    }

    /** Opens the album as its tile does (extras selectedAlbum, isVideo). */
    private static ExpandedAlbumActivity open(File album) {
        // The splash sets the interstitial this screen may show; this test does not go through the splash.
        ReflectionHelpers.setStaticField(SplashActivity.class, "interstitialAd", new InterstitialAd(APP));
        Intent intent = new Intent(APP, ExpandedAlbumActivity.class)
                .putExtra("selectedAlbum", album.getPath()).putExtra("isVideo", false);
        ExpandedAlbumActivity screen = Robolectric.buildActivity(ExpandedAlbumActivity.class, intent).setup().get();
        AppDriver.settle();
        return screen;
    }

    /** The rows the list shows, top to bottom: a section header's text, or a picture's file name. */
    private static List<String> rows(ExpandedAlbumActivity screen) {
        RecyclerView list = screen.findViewById(R.id.myRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.resource_title_section);
            rows.add(header != null ? header.getText().toString()
                    : new File((String) row.findViewById(R.id.name).getTag()).getName());
        }
        return rows;
    }

    /** The list row showing that picture. */
    private static View row(ExpandedAlbumActivity screen, File picture) {
        RecyclerView list = screen.findViewById(R.id.myRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && picture.getPath().equals(name.getTag())) return list.getChildAt(i);
        }
        throw new AssertionError(picture.getName() + " not shown: " + rows(screen));
    }

    /** Long-press on the first picture, tap on the second: selection mode with "2 selected" as title. */
    private static void select(ExpandedAlbumActivity screen, File first, File second) {
        row(screen, first).performLongClick();
        row(screen, second).findViewById(R.id.itemContainer).performClick();
        AppDriver.settle();
        assertNotNull(AppDriver.withText(screen.getWindow().getDecorView(), "2 selected"));
    }

    /** Taps an item of the selection mode's bar (Share, Delete). */
    private static void tapAction(ExpandedAlbumActivity screen, int item) {
        screen.getWindow().getDecorView().findViewById(item).performClick();
        AppDriver.settle();
    }

    /** Settings' default grouping Date: an album without a grouping of its own lists one header per day, newest first. */
    @Test
    public void picturesOfDifferentDaysAreListedUnderOneHeaderPerDayNewestFirst() throws Exception {
        File album = new File(AppDriver.device(), "Pictures/Beach");
        picture(album, "noon.jpg", Calendar.MARCH, 12, 12);
        picture(album, "morning.jpg", Calendar.MARCH, 12, 9);
        picture(album, "weekBefore.jpg", Calendar.MARCH, 5, 12); // same weekday, a week before
        picture(album, "february.jpg", Calendar.FEBRUARY, 20, 12);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Spinner grouping = settings.findViewById(R.id.spinner_default_sorting);
        grouping.setSelection(Arrays.asList(settings.getResources().getStringArray(R.array.array_sorting)).indexOf("Date"));
        AppDriver.settle();

        ExpandedAlbumActivity screen = open(album);

        assertEquals("Beach", screen.getTitle().toString());
        assertEquals(Arrays.asList("12 Mar, 2019", "noon.jpg", "morning.jpg", "5 Mar, 2019", "weekBefore.jpg", "20 Feb, 2019", "february.jpg"),
                rows(screen));
    }

    /**
     * Delete of two selected pictures while the write permission is not yet held: the app asks for it, a refusal
     * deletes nothing and asks no more; asked again, the grant runs the delete: the files are gone, the media store is told, the list is reloaded without them.
     */
    @Test
    public void deleteOfTwoSelectedAsksForWritePermissionThenDeletesAndReloads() throws Exception {
        File album = new File(AppDriver.device(), "Pictures/Beach");
        File noon = picture(album, "noon.jpg", Calendar.MARCH, 12, 12);
        File morning = picture(album, "morning.jpg", Calendar.MARCH, 12, 9);
        File february = picture(album, "february.jpg", Calendar.FEBRUARY, 20, 12);
        shadowOf(APP).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExpandedAlbumActivity screen = open(album);

        select(screen, noon, morning);
        tapAction(screen, R.id.action_delete_multiple);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(noon.exists() && morning.exists());

        assertSame(AppDriver.refuse(screen), shadowOf(screen).getLastRequestedPermission()); // a refusal asks no more
        assertTrue(noon.exists() && morning.exists());

        tapAction(screen, R.id.action_delete_multiple);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(APP).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.settle();

        assertFalse(noon.exists() || morning.exists());
        assertTrue(february.exists());
        Set<String> scanned = new HashSet<>();
        for (Intent broadcast : shadowOf(APP).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) scanned.add(broadcast.getData().getPath());
        }
        assertTrue(scanned.toString(), scanned.containsAll(Arrays.asList(noon.getPath(), morning.getPath())));
        assertEquals(Arrays.asList("february.jpg"), rows(screen)); // no grouping set: "All", no headers
        assertNull(AppDriver.withText(screen.getWindow().getDecorView(), "2 selected")); // selection mode ended
    }

    /** An album with no pictures in the grid view: its drawer opens (a column less for the grid to come) and lists the other albums. */
    @Test
    public void drawerOfAnAlbumWithoutPicturesOpens() throws Exception {
        File album = new File(AppDriver.device(), "Pictures/Empty");
        album.mkdirs();
        AppDriver.jpeg(new File(album.getParentFile(), "Beach/a.jpg"));
        ExpandedAlbumActivity screen = open(album);
        DrawerLayout drawer = screen.findViewById(R.id.AdvanceDrawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        AppDriver.settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(AppDriver.tiles(screen.findViewById(R.id.sidebarRecyclerView)).contains("Beach:1"));
    }

    /** Share of two selected pictures: one ACTION_SEND_MULTIPLE (through the chooser) with both files' content Uris. */
    @Test
    public void shareOfTwoSelectedSendsBothFilesContentUris() throws Exception {
        File album = new File(AppDriver.device(), "Pictures/Beach");
        File noon = picture(album, "noon.jpg", Calendar.MARCH, 12, 12);
        picture(album, "morning.jpg", Calendar.MARCH, 12, 9);
        File february = picture(album, "february.jpg", Calendar.FEBRUARY, 20, 12);
        ExpandedAlbumActivity screen = open(album);

        select(screen, noon, february);
        tapAction(screen, R.id.action_share_multiple);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        Set<String> shared = new HashSet<>();
        for (Uri uri : streams) {
            assertEquals("content", uri.getScheme());
            try (Cursor file = APP.getContentResolver().query(uri, null, null, null, null)) { // as the receiving app reads it
                assertTrue(file.moveToFirst());
                shared.add(file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("noon.jpg", "february.jpg")), shared);
        assertNull(AppDriver.withText(screen.getWindow().getDecorView(), "2 selected")); // selection mode ended
    }
}
