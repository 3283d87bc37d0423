/*
 * Drives the app lock through real screens: setting it up from the settings switch, unlocking with
 * a PIN or a drawn pattern, relocking after the Home or Recents broadcast, the forgot-password
 * dialog, and removing the lock. Every test shares three preferences written through
 * PreferenceHelper.store (main_lockType, main_lockCode, security_answer), written either by the
 * setup screens or directly by lockWithPin. Started activities are recorded for the whole
 * application, so launcher drains them before building a LockActivity; each later
 * getNextStartedActivity then reads only what that screen started. Each click and drawing settles
 * the main looper before the next assertion.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.andrognito.patternlockview.PatternLockView;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.LockActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SettingActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: the app lock - set up, unlock, forgot password, remove, relock after Home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockTest {
    /**
     * The application whose preferences and whose record of started activities every helper reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noLockPending() {
        GalleryState.INSTANCE.setLockPending(false); // static state outlives a test
    }

    /** Settings' lock switch -> answer, PIN, next; the launcher then refuses a wrong PIN and lets the right one in. */
    @Test
    public void pinSetUpThenUnlock() throws Exception {
        Activity setup = setUpFromSettings();
        assertFalse(setup.findViewById(R.id.btnPinLock).isEnabled()); // no lock without an answer
        ((EditText) setup.findViewById(R.id.security_answer)).setText("blue");
        // With an answer typed, the PIN button saves the answer, as its toast shows, and switches
        // to PIN entry.
        click(setup.findViewById(R.id.btnPinLock));
        assertEquals("Answer is Saved!", ShadowToast.getTextOfLatestToast());
        AppDriver.pin(setup, "1234");
        click(setup.findViewById(R.id.fab_next));
        // Entering 1234 and tapping next stores the lock type and code, then finishes the setup
        // screen.
        assertEquals("pinLock", pref("main_lockType"));
        assertEquals("1234", pref("main_lockCode"));
        assertTrue(setup.isFinishing());

        // Built with no intent, as the launcher starts it, so it reads the PIN lock just saved.
        Activity lock = launcher();
        // A wrong code only shows a toast: nothing is started and the screen stays open for
        // another try.
        AppDriver.pin(lock, "9999");
        assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        AppDriver.pin(lock, "1234");
        assertStarted(SplashActivity.class, shadowOf(lock).getNextStartedActivity());
        assertTrue(lock.isFinishing());
    }

    /** A pattern drawn twice (a different second drawing starts over), saved, then the launcher asks for it. */
    @Test
    public void patternSetUpThenUnlock() throws Exception {
        Activity setup = setUpFromSettings();
        ((EditText) setup.findViewById(R.id.security_answer)).setText("blue");
        click(setup.findViewById(R.id.btnPatternLock));
        // The first drawing of L asks for a second. LINE then differs from it, so setup starts
        // over with next still hidden, and the two drawings of L that follow are the first and the
        // confirming one.
        draw(setup, L);
        assertEquals("One More Time!", ShadowToast.getTextOfLatestToast());
        draw(setup, LINE);
        assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.findViewById(R.id.fab_next).isShown());
        draw(setup, L);
        draw(setup, L);
        assertEquals("correct", ShadowToast.getTextOfLatestToast());
        click(setup.findViewById(R.id.fab_next));
        assertEquals("patternLock", pref("main_lockType"));
        // The code holds the dot indexes in drawing order, counted row by row (row * 3 + column):
        // L's last dot {2, 1} gives 1 * 3 + 2 = 5, hence 0125.
        assertEquals("0125", pref("main_lockCode"));

        Activity lock = launcher();
        draw(lock, LINE);
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(lock, L);
        assertStarted(SplashActivity.class, shadowOf(lock).getNextStartedActivity());
    }

    /**
     * Home (and Recents) while the albums are open: the screen asks for the code when it comes back, once; closed, it
     * listens for Home no more.
     */
    @Test
    public void homeRelocksTheNextResumedScreen() throws Exception {
        AppDriver.device();
        lockWithPin("1234");
        Activity lock = launcher();
        AppDriver.pin(lock, "1234");
        Activity splash = AppDriver.follow(lock);
        Intent toAlbums = shadowOf(splash).getNextStartedActivity();
        assertStarted(AlbumActivity.class, toAlbums);
        // Built from the splash's own intent, so the albums open by the same path as after a real
        // unlock.
        ActivityController<AlbumActivity> albums = Robolectric.buildActivity(AlbumActivity.class, toAlbums).setup();
        AppDriver.settle();

        // Each round drains earlier starts, stops the albums, sends the broadcast with that
        // reason, brings the albums back and expects one LockActivity start.
        for (String reason : new String[]{"homekey", "recentapps"}) {
            drainStarted();
            albums.pause().stop();
            // Sent while the albums are stopped, so the lock can only come from the albums'
            // registered receiver and shows on the next resume.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            AppDriver.settle();
            albums.restart().start().resume();
            AppDriver.settle();
            Intent relock = shadowOf(albums.get()).getNextStartedActivity();
            assertStarted(LockActivity.class, relock);
            // The lock screen is built from the relock intent; the right PIN finishes it without
            // starting anything, which leaves the albums underneath.
            Activity again = Robolectric.buildActivity(LockActivity.class, relock).setup().get();
            AppDriver.pin(again, "1234");
            assertTrue(again.isFinishing());
            assertNull(shadowOf(again).getNextStartedActivity()); // back to the albums, no restart
            albums.pause().resume();
            // The reason is the failure message, so a failed assertion names its round.
            assertNull(reason, shadowOf(albums.get()).getNextStartedActivity()); // unlocked: not asked again
        }

        // Counted before destroy: closing the albums must unregister exactly their one receiver.
        int receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size();
        albums.pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size());
    }

    /** Forgot password: a wrong answer is refused, the right one lets a new PIN be set; the settings' switch removes the lock. */
    @Test
    public void forgotPasswordAndRemovingTheLock() throws Exception {
        AppDriver.device();
        lockWithPin("1234");
        Activity lock = launcher();
        click(lock.findViewById(R.id.forgotPassword));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText answer = (EditText) dialog.findViewById(R.id.edit_text);
        answer.setText("red");
        // The stored answer is blue, so red keeps the dialog open and shows Try again! as the
        // field's hint.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Try again!", String.valueOf(answer.getHint()));
        assertTrue(dialog.isShowing());
        answer.setText("blue");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        ((EditText) lock.findViewById(R.id.security_answer)).setText("green");
        click(lock.findViewById(R.id.btnPinLock));
        AppDriver.pin(lock, "5678");
        click(lock.findViewById(R.id.fab_next));
        assertEquals("5678", pref("main_lockCode"));
        assertStarted(SplashActivity.class, shadowOf(lock).getNextStartedActivity());

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With a lock stored, the switch starts on, and turning it off opens a screen that wants
        // the current code first.
        click(settings.findViewById(R.id.switch_application_lock)); // on -> off
        Activity remove = AppDriver.follow(settings);
        AppDriver.pin(remove, "5678");
        // pref returns "" for a missing key too, so this holds whether the type was cleared or
        // removed.
        assertEquals("", pref("main_lockType"));
        assertTrue(remove.isFinishing());
        // With no lock type, a fresh launcher goes to the splash without asking for a code.
        assertStarted(SplashActivity.class, shadowOf(launcher()).getNextStartedActivity()); // straight to the albums
    }

    // Upper row then down the right side: dots 0, 1, 2, 5 of the 3x3 grid (column, row).
    private static final int[][] L = {{0, 0}, {1, 0}, {2, 0}, {2, 1}};
    // The left column: dots 0, 3, 6.
    private static final int[][] LINE = {{0, 0}, {0, 1}, {0, 2}};

    private Activity setUpFromSettings() throws Exception {
        AppDriver.device();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.switch_application_lock)); // off -> on
        Activity setup = AppDriver.follow(settings);
        assertTrue(setup instanceof LockActivity);
        return setup;
    }

    private Activity launcher() {
        drainStarted();
        Activity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        AppDriver.settle();
        return lock;
    }

    /**
     * Writes the preferences directly, skipping the setup screens; blue is the answer the
     * forgot-password dialog accepts.
     */
    private void lockWithPin(String code) {
        PreferenceHelper.store.commitString(app, "main_lockType", "pinLock");
        PreferenceHelper.store.commitString(app, "main_lockCode", code);
        PreferenceHelper.store.commitString(app, "security_answer", "blue");
    }

    private String pref(String key) {
        return PreferenceHelper.store.getString(app, key, "");
    }

    private void drainStarted() {
        // Each call removes one recorded intent; the loop ends when none is left.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started activities are recorded app-wide; forget the earlier ones
        }
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Checked first, so a screen that started nothing fails here with a clear message and not
        // on getComponent.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void click(View view) {
        // performClick would run the listener on a hidden or disabled view too; the check keeps
        // the test to what a user could tap.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        AppDriver.settle();
    }

    /** Drags a finger over the grid's dots, as PatternLockView's touch path receives it. */
    private static void draw(Activity activity, int[][] dots) {
        PatternLockView grid = activity.findViewById(R.id.pattern_lock_view);
        assertTrue(grid.isShown());
        // Each dot is the centre of one third of the grid: with a width of 300, w is 100 and dot
        // {2, 1} lies at x 250, y 1.5 * h.
        float w = grid.getWidth() / 3f, h = grid.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // One gesture with a shared down time: DOWN on the first dot, then MOVE to each next
            // one, 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, (dots[i][0] + .5f) * w, (dots[i][1] + .5f) * h, 0));
        }
        int[] last = dots[dots.length - 1];
        // The UP comes 100 ms after the start at the last dot and ends the gesture there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, (last[0] + .5f) * w, (last[1] + .5f) * h, 0));
        AppDriver.settle();
    }
}
