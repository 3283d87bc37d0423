/*
 * Walks the app headlessly under Robolectric to record its screens rather than to check them. main
 * runs the single test through JUnitCore, and the test seeds the emulated storage and launches the
 * lock screen. At each step it dumps the visible view tree and renders a PNG of the same decor
 * view, then AppDriver.follow hands over the next activity. The walk stops at a null activity or
 * after eight screens.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher screen with the folder named by -Dmedia, follows each screen it opens,
 * prints each screen's views and saves a PNG of each in target/screens. Run: see README ("Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // A first argument overrides any -Dmedia value, so the folder can be given either way.
        if (args.length > 0) System.setProperty("media", args[0]);
        // The exit status is 0 only when the test passed, so a calling script can check it.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File storage = AppDriver.device();
        String media = System.getProperty("media");
        if (media != null) {
            File folder = new File(media);
            // The copy is named after the folder's last segment, so -Dmedia=/home/x/Trips lands in
            // storage/Trips.
            AppDriver.copyInto(folder, new File(storage, folder.getName()));
        }
        // This path is relative and so resolves against the working directory.
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        AppDriver.settle();
        // The cap of eight bounds the walk if screens keep leading on, for example two screens
        // that open each other.
        for (int i = 1; activity != null && i <= 8; i++) {
            // The step number keeps file names unique and in order even when the same activity
            // class shows up twice, as in 2-LockActivity and 5-LockActivity.
            String name = i + "-" + activity.getClass().getSimpleName();
            System.out.println("== screen " + name);
            print(activity.getWindow().getDecorView(), "  ");
            save(activity.getWindow().getDecorView(), new File(screens, name + ".png"));
            activity = AppDriver.follow(activity);
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with no id, whose id is View.NO_ID (-1), get no label.
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // Ids missing from the resources make getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, so the raw number is printed
            // instead.
            return String.valueOf(view.getId());
        }
    }

    private static void save(View root, File file) throws IOException {
        // createBitmap rejects a width or height of 0, so a view not yet laid out still gives a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }
}
