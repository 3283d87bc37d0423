/*
 * Checks a first launch end to end. It seeds the emulated storage with two folders holding three
 * picture names, follows the lock and splash hand-offs through AppDriver, and then reads each
 * album row as a "name:count" string. It expects one row per folder plus the create tile.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launcher with no lock set: Splash, then the albums list one tile per folder of the media store. */
    @Test
    public void startListsTheAlbumsOfTheMediaStore() throws Exception {
        File storage = AppDriver.device();
        File camera = new File(storage, "Camera");
        camera.mkdirs();
        // The files are left empty, because the test only sets up their names and extensions.
        new File(camera, "one.jpg").createNewFile();
        new File(camera, "two.jpg").createNewFile();
        new File(storage, "Trips").mkdirs();
        new File(storage, "Trips/three.png").createNewFile();

        Activity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Activity splash = AppDriver.follow(lock);
        assertTrue(splash instanceof SplashActivity);
        Activity albums = AppDriver.follow(splash);
        assertTrue(albums instanceof AlbumActivity);

        RecyclerView photos = albums.findViewById(R.id.recyclerView_album);
        List<String> tiles = new ArrayList<>();
        // getChildCount counts only rows that are currently laid out; the three expected rows fit
        // on the screen.
        for (int i = 0; i < photos.getChildCount(); i++) {
            TextView name = photos.getChildAt(i).findViewById(R.id.name);
            TextView counts = photos.getChildAt(i).findViewById(R.id.counts);
            // A row without a counts view, such as the create tile, adds just its name, so that
            // tile appears as "Create Album".
            tiles.add(name.getText() + (counts == null ? "" : ":" + counts.getText()));
        }
        // Passing the list as the message shows every tile found when an assertion fails.
        assertTrue(tiles.toString(), tiles.contains("Camera:2"));
        assertTrue(tiles.toString(), tiles.contains("Trips:1"));
        assertEquals(tiles.toString(), 3, tiles.size()); // with the "Create Album" tile
    }
}
