package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.InterstitialAd;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.ExpandedAlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.FullScreenActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Database.DB;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.ScreenUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The full-screen viewer (issue 10), opened by tapping a picture of an album as the app does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerTest {
    private static final long DAY = 24L * 3600 * 1000;

    private ActivityController<ExpandedAlbumActivity> albumScreen;

    /** An album of the given pictures (real JPEGs), the first one newest, each a day older than the one before. */
    private static File album(String name, String... pictures) throws Exception {
        File dir = new File(AppDriver.device(), "Pictures/" + name);
        long now = System.currentTimeMillis();
        for (int i = 0; i < pictures.length; i++) {
            AppDriver.jpeg(new File(dir, pictures[i])).setLastModified(now - i * DAY);
        }
        return dir;
    }

    /** Opens the album screen as the albums list does, taps its picture number {@code index} and follows to the viewer. */
    private FullScreenActivity openViewer(File album, int index) throws Exception {
        // The splash sets the interstitial the screens read; this test does not go through the splash.
        ReflectionHelpers.setStaticField(SplashActivity.class, "interstitialAd", new InterstitialAd(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandedAlbumActivity.class)
                .putExtra("selectedAlbum", album.getPath()).putExtra("isVideo", false);
        albumScreen = Robolectric.buildActivity(ExpandedAlbumActivity.class, intent).setup();
        AppDriver.settle();
        RecyclerView grid = albumScreen.get().findViewById(R.id.myRecyclerView);
        List<Integer> pictures = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == 1) pictures.add(i);
        }
        grid.findViewHolderForAdapterPosition(pictures.get(index)).itemView.findViewById(R.id.itemContainer).performClick();
        albumScreen.pause().stop();
        return (FullScreenActivity) AppDriver.follow(albumScreen.get());
    }

    /** Rows of the favourites table for the path, read on a worker thread as Room requires. */
    private static int favouriteRows(String path) throws Exception {
        int[] count = new int[1];
        Thread reader = new Thread(() -> {
            try (Cursor c = DB.companion.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                    .getReadableDatabase().query("SELECT * FROM favorite WHERE path = ?", new Object[]{path})) {
                count[0] = c.getCount();
            }
        });
        reader.start();
        reader.join();
        return count[0];
    }

    private static int favouriteIcon(FullScreenActivity viewer) {
        ImageView button = viewer.findViewById(R.id.imgBtn_favorite);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * The viewer reads and writes favourites on worker threads and posts the icon back: waits (up to
     * 10 s) until {@code read} gives {@code expected}, running the main looper, and returns the last value.
     */
    private static <T> T awaited(Callable<T> read, T expected) throws Exception {
        T value = read.call();
        for (int i = 0; i < 200 && !expected.equals(value); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            value = read.call();
        }
        return value;
    }

    /** The favourites table has a row for the path exactly when it is one, and the button's icon says so. */
    private static void assertFavourite(FullScreenActivity viewer, String path, boolean favourite) throws Exception {
        int rows = favourite ? 1 : 0;
        int icon = favourite ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp;
        assertEquals(Integer.valueOf(rows), awaited(() -> favouriteRows(path), rows));
        assertEquals(Integer.valueOf(icon), awaited(() -> favouriteIcon(viewer), icon));
    }

    private static void tap(FullScreenActivity viewer, int button) {
        viewer.findViewById(button).performClick();
        AppDriver.settle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppDriver.settle();
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheRowAndTheIconFollowsOnEveryPage() throws Exception {
        File album = album("Trip", "a.jpg", "b.jpg", "c.jpg");
        String b = new File(album, "b.jpg").getPath();
        FullScreenActivity viewer = openViewer(album, 1);
        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        assertEquals("b", viewer.getTitle().toString());
        assertFavourite(viewer, b, false);

        tap(viewer, R.id.imgBtn_favorite);
        assertFavourite(viewer, b, true);
        // Another page shows its own state, and coming back shows b's again.
        pager.setCurrentItem(2);
        AppDriver.settle();
        assertEquals("c", viewer.getTitle().toString());
        assertFavourite(viewer, new File(album, "c.jpg").getPath(), false);
        pager.setCurrentItem(1);
        AppDriver.settle();
        assertFavourite(viewer, b, true);

        tap(viewer, R.id.imgBtn_favorite);
        assertFavourite(viewer, b, false);
    }

    /** More, Rename: the dialog offers the current name; types the new one and confirms. */
    private static void rename(FullScreenActivity viewer, String offered, String typed) {
        tap(viewer, R.id.imgBtn_more);
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(more.getMenu().performIdentifierAction(R.id.action_rename, 0));
        AppDriver.settle();
        AlertDialog dialog = latestDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals(offered, name.getText().toString());
        name.setText(typed);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void renameGivesTheFileTheTitleAndTheListsTheNewName() throws Exception {
        File album = album("Party", "a.jpg", "b.jpg");
        FullScreenActivity viewer = openViewer(album, 1);
        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        assertEquals("b", viewer.getTitle().toString());

        // A name the file cannot take (a folder that does not exist, another picture's) leaves everything as it was.
        rename(viewer, "b", "no/such");
        assertTrue(ShadowToast.showedToast("Please provide a better name"));
        assertTrue(new File(album, "b.jpg").exists());
        assertEquals("b", viewer.getTitle().toString());
        rename(viewer, "b", "a");
        assertTrue(new File(album, "a.jpg").exists() && new File(album, "b.jpg").exists());
        assertEquals("b", viewer.getTitle().toString());

        rename(viewer, "b", "sunset");
        assertFalse(new File(album, "b.jpg").exists());
        assertTrue(new File(album, "sunset.jpg").exists());
        assertEquals("sunset", viewer.getTitle().toString());
        assertTrue(ShadowToast.showedToast("Successfully Renamed!"));
        // The viewer's list holds the new name: away and back, the title is still the new one.
        pager.setCurrentItem(0);
        AppDriver.settle();
        pager.setCurrentItem(1);
        AppDriver.settle();
        assertEquals("sunset", viewer.getTitle().toString());

        // Back in the album, its grid lists the renamed file.
        viewer.finish();
        albumScreen.restart().resume();
        AppDriver.settle();
        RecyclerView grid = albumScreen.get().findViewById(R.id.myRecyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.image);
            if (thumbnail != null) shown.add(thumbnail.getTransitionName());
        }
        assertTrue(shown.toString(), shown.contains(new File(album, "sunset.jpg").getPath()));
        assertFalse(shown.toString(), shown.contains(new File(album, "b.jpg").getPath()));
    }

    /** Rotate right: the picture is loaded again turned, at the thumbnail size with width and height swapped. */
    @Test
    public void rotateRightLoadsThePictureWithWidthAndHeightSwapped() throws Exception {
        FullScreenActivity viewer = openViewer(album("Turn", "a.jpg"), 0);
        shadowOf(viewer).clickMenuItem(R.id.menu_rotate_right);
        AppDriver.settle();
        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        Request load = new DrawableImageViewTarget(pager.findViewById(R.id.photo)).getRequest();
        assertEquals(ScreenUtilsKt.getScreenHeight(), (int) ReflectionHelpers.getField(load, "overrideWidth"));
        assertEquals(ScreenUtilsKt.getScreenWidth(), (int) ReflectionHelpers.getField(load, "overrideHeight"));
    }

    @Test
    public void deletingTheLastPictureAfterConfirmingRemovesTheFileAndClosesTheViewer() throws Exception {
        File album = album("Single", "only.jpg");
        File only = new File(album, "only.jpg");
        FullScreenActivity viewer = openViewer(album, 0);

        // Without the write permission Yes asks for it; a refusal keeps the picture and asks no more.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(viewer, R.id.imgBtn_delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertSame(AppDriver.refuse(viewer), shadowOf(viewer).getLastRequestedPermission());
        assertTrue(only.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // "No" keeps the picture and the viewer.
        tap(viewer, R.id.imgBtn_delete);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(only.exists());
        assertFalse(viewer.isFinishing());

        tap(viewer, R.id.imgBtn_delete);
        AlertDialog confirm = latestDialog();
        assertEquals("Are you sure, Want to delete this Photo?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertFalse(only.exists());
        assertTrue(ShadowToast.showedToast("Deleted Successfully!"));
        assertTrue(viewer.isFinishing());
    }
}
