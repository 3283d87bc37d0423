/*
 * The test deletes, one at a time, both pictures of a location folder. It writes two JPEGs into
 * Pictures/Trip and seeds the process-wide folder list with a single "Berlin" FolderItem holding
 * their paths. It then opens the albums screen, chooses Location in the drawer, taps the first
 * folder and follows into Locationselectitem. The first delete is refused a permission and then
 * repeated with the permission granted. The second delete empties the folder. The checks cover the
 * files on disk, media scanner broadcasts, the location paths, both grids and whether the folder
 * screen finishes.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.Locationselectitem;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.FolderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Issue 11: delete from a location folder (Locationselectitem, opened from the location overlay's FolderFragment). */
@RunWith(RobolectricTestRunner.class)
public class LocationDeleteTest {

    /** Long-press on the grid's first picture, Delete in the selection bar, Yes. */
    private static void deleteFirst(Activity screen) {
        // The helper always long-presses grid child 0, so after one delete the same call hits the
        // picture that is left.
        GridView pictures = screen.findViewById(R.id.gv_folder);
        pictures.getChildAt(0).performLongClick();
        // "1 selected" confirms that selection mode began before Delete and the confirm dialog's
        // Yes.
        assertNotNull(AppDriver.withText(screen.getWindow().getDecorView(), "1 selected"));
        screen.getWindow().getDecorView().findViewById(R.id.action_delete_multiple).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /**
     * Returns true only when some broadcast of the application is ACTION_MEDIA_SCANNER_SCAN_FILE
     * and its data path equals the file's path.
     */
    private static boolean scanned(File file) {
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && file.getPath().equals(broadcast.getData().getPath())) return true;
        }
        return false;
    }

    /** Without the write permission a refusal deletes nothing and asks no more; then each delete removes its picture. */
    @Test
    public void deleteRemovesTheFileFromBothListsAndTheLastOneClosesTheFolder() throws Exception {
        File storage = AppDriver.device();
        File b1 = AppDriver.jpeg(new File(storage, "Pictures/Trip/b1.jpg"));
        File b2 = AppDriver.jpeg(new File(storage, "Pictures/Trip/b2.jpg"));
        // The location scan (LocationTest) has run before: one folder "Berlin" of the two pictures.
        FolderItem berlin = new FolderItem();
        berlin.setName("Berlin");
        berlin.setFiles(new ArrayList<>(Arrays.asList(b1.getPath(), b2.getPath())));
        // The list is cleared before the add, so it holds exactly the one Berlin folder.
        SplashActivity.companion.getFolderList().clear(); // process-wide state outlives a test
        SplashActivity.companion.getFolderList().add(berlin);
        // The flag and the list are set before AppDriver.albums, so the screen sees both when it
        // starts.
        AlbumActivity.Companion.setLocationLoaded(true);
        AlbumActivity albums = AppDriver.albums();
        NavigationView drawer = albums.findViewById(R.id.nav_view);
        // The drawer item is passed straight to the activity's navigation handler instead of being
        // tapped.
        albums.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_location));
        AppDriver.settle();
        GridView folders = albums.findViewById(R.id.gv_folder);
        folders.getChildAt(0).performClick();
        // follow starts whatever activity the folder tap asked for, which must be
        // Locationselectitem, titled Berlin and showing both pictures.
        Activity folder = AppDriver.follow(albums);
        assertTrue(folder instanceof Locationselectitem);
        assertEquals("Berlin", folder.getTitle().toString());
        GridView pictures = folder.findViewById(R.id.gv_folder);
        assertEquals(2, pictures.getChildCount());

        // Without the write permission Yes asks for it; a refusal deletes nothing and asks no more.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteFirst(folder);
        // refuse answers the latest prompt with a denial, and assertSame proves that no new prompt
        // followed.
        assertSame(AppDriver.refuse(folder), shadowOf(folder).getLastRequestedPermission());
        assertTrue(b1.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delete is tapped again without a new long-press, so the earlier selection must still be
        // held.
        folder.getWindow().getDecorView().findViewById(R.id.action_delete_multiple).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        assertFalse(b1.exists());
        assertTrue(b2.exists());
        assertTrue(scanned(b1));
        // Only b2's path is left in the location paths.
        assertEquals(Collections.singletonList(b2.getPath()), AlbumActivity.Companion.getLocationPaths());
        assertEquals(1, pictures.getChildCount());
        // The overlay's Berlin cell on the albums screen now shows a count of "1".
        assertEquals("1", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_folder2)).getText().toString());
        assertFalse(folder.isFinishing());

        // The permission is held now, so this delete runs without a prompt.
        deleteFirst(folder);

        assertFalse(b2.exists());
        // berlin is the same object that was seeded into the folder list, so its file list was
        // emptied in place.
        assertTrue(berlin.getFiles().isEmpty());
        assertTrue(folder.isFinishing()); // the emptied folder closes
        assertEquals(0, folders.getChildCount()); // and leaves the overlay
    }
}
