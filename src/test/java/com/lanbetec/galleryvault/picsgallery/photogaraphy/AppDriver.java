package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.andrognito.pinlockview.PinLockView;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.album.AlbumFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Drives the app as a user would under Robolectric: storage, permissions, the media store, screen to screen. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Grants storage and registers the media-store stand-in; returns the external storage root. */
    public static File device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.register();
        // FileProvider keeps its roots per process; each test has a new external storage folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        return Environment.getExternalStorageDirectory();
    }

    /** Copies a folder tree (pictures, videos) into external storage. */
    public static void copyInto(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) copyInto(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Lets background loads finish and the main looper run what they post, delays included. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the activity the given one asked for, as the system would; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** Answers the activity's latest permission prompt with a refusal, as the user does, and returns that prompt. */
    public static PermissionsRequest refuse(Activity activity) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        return asked;
    }

    /** Types a code on the PIN pad the activity shows, key by key, as a finger would. */
    public static void pin(Activity activity, String code) {
        PinLockView pad = activity.findViewById(R.id.pin_lock_view);
        if (pad == null || !pad.isShown()) throw new AssertionError("no PIN pad shown");
        for (char digit : code.toCharArray()) {
            withText(pad, String.valueOf(digit)).performClick();
        }
        settle();
    }

    /** The first view under root showing exactly that text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes a real 8x8 JPEG (folders made as needed). */
    public static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Launcher (no lock set) -> Splash -> the albums screen, as a user starts the app. */
    public static AlbumActivity albums() throws ClassNotFoundException {
        Activity splash = follow(Robolectric.buildActivity(LockActivity.class).setup().get());
        return (AlbumActivity) follow(splash);
    }

    /** The album tiles a list shows, in order, as "name" or "name:count". */
    public static List<String> tiles(RecyclerView list) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            TextView counts = list.getChildAt(i).findViewById(R.id.counts);
            tiles.add(name.getText() + (counts == null || counts.getVisibility() != View.VISIBLE ? "" : ":" + counts.getText()));
        }
        return tiles;
    }

    /** The album list of the albums screen's Photos (or Videos) page. */
    public static RecyclerView albumList(AlbumActivity albums, boolean videos) {
        for (Fragment page : albums.getSupportFragmentManager().getFragments()) {
            if (page instanceof AlbumFragment && page.getView() != null
                    && page.getArguments().getBoolean("is_video") == videos) {
                return page.getView().findViewById(R.id.recyclerView_album);
            }
        }
        throw new AssertionError("no " + (videos ? "Videos" : "Photos") + " page shown");
    }
}
