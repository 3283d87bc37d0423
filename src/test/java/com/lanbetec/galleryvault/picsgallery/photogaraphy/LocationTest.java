package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.Locationselectitem;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SecondfullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.FolderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Issue 11: location albums, the grouping of pictures by the town of their GPS position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.TownGeocoder.class)
public class LocationTest {

    /**
     * Stands in for the platform's reverse geocoding: north of 50 degrees is Berlin, south of it Rome, and near the
     * equator the lookup fails as it does without network. (Robolectric's own ShadowGeocoder answers per instance, and
     * the scan makes a new Geocoder per picture.)
     */
    @Implements(Geocoder.class)
    public static class TownGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (latitude < 1) throw new IOException("no network");
            Address address = new Address(Locale.getDefault());
            address.setLocality(latitude > 50 ? "Berlin" : "Rome");
            return Collections.singletonList(address);
        }
    }

    /**
     * Four pictures of two towns, one whose town lookup fails, one without a position and one whose file is gone:
     * two folders of two, the right pictures in each, the grid told of each change of the list; reopening shows them
     * without a new scan. In the location viewer, Rename to the town's other picture is refused, and a refused write
     * permission is asked no more. With the towns' pictures deleted, a new albums screen scans again and finds none.
     */
    @Test
    public void picturesGroupedByTown() throws Exception {
        File storage = AppDriver.device();
        long now = System.currentTimeMillis(); // the scan reads newest first
        File b2 = gps(new File(storage, "Pictures/Trip/b2.jpg"), "52/1,30/1,0/1", "13/1,20/1,0/1", now - 1000);
        File b1 = gps(new File(storage, "Pictures/Trip/b1.jpg"), "52/1,31/1,0/1", "13/1,24/1,0/1", now - 2000);
        File offline = gps(new File(storage, "Pictures/Trip/offline.jpg"), "0/1,30/1,0/1", "13/1,24/1,0/1", now - 3000);
        File r2 = gps(new File(storage, "Pictures/Trip/r2.jpg"), "41/1,50/1,0/1", "12/1,20/1,0/1", now - 4000);
        File r1 = gps(new File(storage, "Pictures/Trip/r1.jpg"), "41/1,54/1,0/1", "12/1,29/1,0/1", now - 5000);
        AppDriver.jpeg(new File(storage, "Pictures/Trip/plain.jpg"));
        Files.createSymbolicLink(new File(storage, "Pictures/Trip/gone.jpg").toPath(), new File(storage, "gone.jpg").toPath());
        SplashActivity.companion.getFolderList().clear(); // process-wide state outlives a test
        SplashActivity.companion.setLocalityMatched(false);
        AlbumActivity.Companion.setLocationLoaded(false);
        AlbumActivity albums = AppDriver.albums();

        NavigationView drawer = albums.findViewById(R.id.nav_view);
        albums.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_location));
        for (int i = 0; i < 12 && albums.findViewById(R.id.gv_folder) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // until the overlay starts the scan
        }
        GridView folders = albums.findViewById(R.id.gv_folder);
        Thread.sleep(1000); // the scan reads the rows on its own thread
        assertEquals(SplashActivity.companion.getFolderList().size(), folders.getCount());
        AppDriver.settle();
        assertEquals("progress complete", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(Arrays.asList("Berlin:2", "Rome:2")), shown(folders));
        Map<String, Set<String>> towns = new HashMap<>();
        for (FolderItem town : SplashActivity.companion.getFolderList()) towns.put(town.getName(), new HashSet<>(town.getFiles()));
        assertEquals(new HashSet<>(Arrays.asList(b1.getPath(), b2.getPath())), towns.get("Berlin"));
        assertEquals(new HashSet<>(Arrays.asList(r1.getPath(), r2.getPath())), towns.get("Rome"));

        View berlin = AppDriver.withText(folders, "Berlin");
        while (berlin.getParent() != folders) berlin = (View) berlin.getParent();
        berlin.performClick();
        Activity opened = AppDriver.follow(albums);
        assertTrue(opened instanceof Locationselectitem);
        assertEquals("Berlin", opened.getTitle());
        assertEquals(new HashSet<>(Arrays.asList(b1.getPath(), b2.getPath())), new HashSet<>(AlbumActivity.Companion.getLocationPaths()));
        GridView pictures = opened.findViewById(R.id.gv_folder);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getChildAt(1).performClick(); // the town's second picture, in the viewer over the town's paths
        Activity viewer = AppDriver.follow(opened);
        assertTrue(viewer instanceof SecondfullScreenActivity);
        String second = AlbumActivity.Companion.getLocationPaths().get(1);
        assertEquals(new File(second).getName(), viewer.getTitle());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.photoViewPager)).getAdapter().getCount());
        renameTo(viewer, "b2");
        assertTrue(ShadowToast.showedToast("Please provide a better name"));
        assertTrue(b1.exists() && b2.exists());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.imgBtn_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_rename, 0);
        assertSame(AppDriver.refuse(viewer), shadowOf(viewer).getLastRequestedPermission());
        viewer.finish();
        opened.finish();

        albums.onBackPressed(); // closes the overlay
        ShadowToast.reset();
        openLocations(albums);
        assertNull(ShadowToast.getTextOfLatestToast()); // no second scan
        assertEquals(View.GONE, albums.findViewById(R.id.customProgress).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("Berlin:2", "Rome:2")), shown(folders));

        for (File picture : new File[]{b1, b2, offline, r1, r2}) assertTrue(picture.delete());
        SplashActivity.companion.getFolderList().clear(); // as the emptied towns leave it
        AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        openLocations(again);
        assertEquals("progress complete", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(), shown(again.findViewById(R.id.gv_folder)));
    }

    /** More, Rename in the location viewer (write permission held): types the new name and confirms. */
    private static void renameTo(Activity viewer, String typed) {
        viewer.findViewById(R.id.imgBtn_more).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_rename, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    private static void openLocations(AlbumActivity albums) {
        NavigationView drawer = albums.findViewById(R.id.nav_view);
        albums.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_location));
        AppDriver.settle();
    }

    /** The folder cells the grid shows, as "town:count". */
    private static HashSet<String> shown(GridView folders) {
        HashSet<String> cells = new HashSet<>();
        for (int i = 0; i < folders.getChildCount(); i++) {
            View cell = folders.getChildAt(i);
            cells.add(((TextView) cell.findViewById(R.id.tv_folder)).getText() + ":" + ((TextView) cell.findViewById(R.id.tv_folder2)).getText());
        }
        return cells;
    }

    /** A real JPEG with the given EXIF GPS position (degrees/minutes/seconds as rationals, north and east), taken then. */
    private static File gps(File file, String latitude, String longitude, long taken) throws Exception {
        AppDriver.jpeg(file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        file.setLastModified(taken);
        return file;
    }
}
