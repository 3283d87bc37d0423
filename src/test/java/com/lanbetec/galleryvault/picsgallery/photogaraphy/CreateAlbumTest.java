/*
 * Two tests drive the albums screen as a user would, each on fresh external storage holding three
 * 8x8 JPEGs: two in Pictures/Beach and one in Pictures/City. The first names a new album through a
 * dialog, picks two pictures in the bottom picker and checks that the files moved and the tiles
 * changed. The second long-presses an album, deletes it and checks the files and the reloaded
 * list. Every tap is followed by AppDriver.settle so that background loads and posted work finish
 * before the asserts. The private helpers find a tile's clickable part, a dialog's text field and
 * the first view of a given type.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** Issue 15: creating an album, and deleting a selected one (AlbumFragment). */
@RunWith(RobolectricTestRunner.class)
public class CreateAlbumTest {

    /** Create Album: a blank name is refused with a message and the dialog again; "Trip" is made and two pictures picked from two albums are moved into it. */
    @Test
    public void createAlbumAndMovePickedPictures() throws Exception {
        File storage = AppDriver.device();
        File a = AppDriver.jpeg(new File(storage, "Pictures/Beach/a.jpg"));
        File b = AppDriver.jpeg(new File(storage, "Pictures/Beach/b.jpg"));
        File c = AppDriver.jpeg(new File(storage, "Pictures/City/c.jpg"));
        // AppDriver.albums passes through the lock screen and the splash, so the list is built
        // from the three pictures already on disk.
        AlbumActivity albums = AppDriver.albums();
        tile(AppDriver.albumList(albums, false), "Create Album").performClick();

        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        nameField(name).setText("  ");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The name "  " is only blanks, so it is refused with this toast.
        assertEquals("Please provide a better name", ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog instance must be showing, not the first one left open.
        assertNotSame(name, again);
        assertTrue(again.isShowing());

        nameField(again).setText("Trip");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        File trip = new File(storage, "Trip");
        assertTrue(trip.isDirectory());
        // The picker is found as a dialog fragment by its tag, and its decor view holds both the
        // picture ListView and the Done button.
        View picker = ((DialogFragment) albums.getSupportFragmentManager().findFragmentByTag("TedBottomPicker"))
                .getDialog().getWindow().getDecorView();
        ListView pictures = find(picker, ListView.class);
        for (String picked : new String[]{"b.jpg", "c.jpg"}) {
            View row = AppDriver.withText(pictures, picked);
            // performItemClick needs the adapter position, which is taken from the row that shows
            // the file name.
            int position = pictures.getPositionForView(row);
            pictures.performItemClick(row, position, position);
        }
        AppDriver.withText(picker, "Done").performClick();
        AppDriver.settle();

        // The names are compared as sets because File.list returns them in no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("b.jpg", "c.jpg")), new HashSet<>(Arrays.asList(trip.list())));
        assertFalse(b.exists() || c.exists());
        assertTrue(a.exists());
        // City has no tile because its only picture moved, so the order is Create Album, then Trip
        // with 2, then Beach with the 1 left.
        assertEquals(Arrays.asList("Create Album", "Trip:2", "Beach:1"), AppDriver.tiles(AppDriver.albumList(albums, false)));
    }

    /** Long-press an album, Delete, Yes: its pictures are gone and the list reloads without it. */
    @Test
    public void deleteSelectedAlbum() throws Exception {
        File storage = AppDriver.device();
        File a = AppDriver.jpeg(new File(storage, "Pictures/Beach/a.jpg"));
        File b = AppDriver.jpeg(new File(storage, "Pictures/Beach/b.jpg"));
        File c = AppDriver.jpeg(new File(storage, "Pictures/City/c.jpg"));
        AlbumActivity albums = AppDriver.albums();
        // The long click goes to the tile's itemContainer and starts selection mode before Delete.
        tile(AppDriver.albumList(albums, false), "Beach").performLongClick();
        AppDriver.settle();
        albums.getWindow().getDecorView().findViewById(R.id.action_delete_multiple).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        // Only City is left after Create Album, because both Beach pictures were deleted.
        assertEquals(Arrays.asList("Create Album", "City:1"), AppDriver.tiles(AppDriver.albumList(albums, false)));
    }

    private static View tile(RecyclerView list, String name) {
        View label = AppDriver.withText(list, name);
        View tile = label;
        while (tile.getParent() != list) tile = (View) tile.getParent();
        return tile.findViewById(R.id.itemContainer);
    }

    private static EditText nameField(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /**
     * The search is depth-first and visits the root before its children, returning the first match
     * or null when no view matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
