/*
 * Checks the settings screens through Robolectric, each opened from the albums' menu as a user
 * opens it: the album column choice and the theme customization. The saved choices are read back
 * from PreferenceHelper.store (album_columns, primary_color), and the albums screen relaunched
 * afterwards is checked for their effect. GalleryState.photoColumns is process-wide, so it is
 * captured when the test instance is created and restored after each test. The colour dialogs are
 * driven by tap, which sends a touch at the centre of the cell it computes.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.AlbumActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SettingActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SettingCustomizeThemeActivity;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ActivityExtensionsKt;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.state.GalleryState;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

import uz.shift.colorpicker.LineColorPicker;

/** Issue 14: settings and the customized theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance for every test, so this reads the value before that test changes
     * anything.
     */
    private final int columnsBefore = GalleryState.photoColumns;

    @After
    public void restoreColumns() {
        GalleryState.photoColumns = columnsBefore; // process-wide state outlives a test
    }

    /** Settings, album columns 4, Customize theme and back, Back: the albums are relaunched with a 4-column grid, and 4 is saved. */
    @Test
    public void albumColumnsReachTheAlbumGrid() throws Exception {
        AppDriver.jpeg(new File(AppDriver.device(), "Pictures/Beach/a.jpg"));
        Activity settings = settings(AppDriver.albums());
        Spinner columns = settings.findViewById(R.id.spinner_album_columns);
        // Selects by the position of "4" in the spinner's own string array rather than by a fixed
        // index.
        columns.setSelection(Arrays.asList(settings.getResources().getStringArray(R.array.array_Album_columns)).indexOf("4"));
        AppDriver.settle();
        // The trip to Customize theme and back, with a pause and resume of settings, comes before
        // Back, so the column choice has to survive a return to the settings screen.
        settings.findViewById(R.id.setting_CustomizeTheme).performClick();
        AppDriver.follow(settings).finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        AppDriver.settle();
        settings.onBackPressed();

        // Back from settings starts the albums again; their grid layout must use 4 spans.
        Activity albums = AppDriver.follow(settings);
        assertTrue(albums instanceof AlbumActivity);
        GridLayoutManager grid = (GridLayoutManager) AppDriver.albumList((AlbumActivity) albums, false).getLayoutManager();
        assertEquals(4, grid.getSpanCount());
        assertEquals(4, PreferenceHelper.store.getInt(albums, "album_columns", 0));
    }

    /** Customize theme: red, shade 500 in the colour dialog, Choose, Save: getMyTheme gives AppTheme.Red.500 and the relaunched albums' toolbar is red. */
    @Test
    public void savedPrimaryColourChoosesTheTheme() throws Exception {
        Activity theme = customizeTheme();

        theme.findViewById(R.id.primaryColorPicker).performClick();
        AppDriver.settle();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // Index 0 of 19 cells on the base-colour line; the shade line then offers nine cells.
        tap(colours.findViewById(R.id.ColorPickerLine1), 0, 19); // red, first of the 19 base colours
        tap(colours.findViewById(R.id.ColorPickerLine2), 4, 9);  // its shade 500, fifth of nine
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        shadowOf(theme).clickMenuItem(R.id.action_customize_theme_save);

        // The stored primary colour is the chosen shade itself, and getMyTheme maps it to the
        // matching style.
        assertEquals(0xFFF44336, PreferenceHelper.store.getInt(theme, "primary_color", 0));
        assertEquals(R.style.AppTheme_Red_500, ActivityExtensionsKt.getMyTheme(theme));
        Activity albums = AppDriver.follow(theme);
        assertTrue(albums instanceof AlbumActivity);
        Toolbar toolbar = albums.findViewById(R.id.toolbar);
        assertEquals(0xFFF44336, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    /**
     * Customize theme, theme Default: blue previewed in the primary dialog, Cancel: the toolbar and box return to the
     * colour before; red previewed in the text dialog: the labels turn red, and the primary colour stays.
     */
    @Test
    public void colourPreviewsShowAndCancelRestores() throws Exception {
        Activity theme = customizeTheme();
        Toolbar toolbar = theme.findViewById(R.id.toolbar);
        // Taken before any dialog opens, so Cancel can be checked against it.
        int before = ((ColorDrawable) toolbar.getBackground()).getColor();

        theme.findViewById(R.id.primaryColorPicker).performClick();
        AppDriver.settle();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        tap(colours.findViewById(R.id.ColorPickerLine1), 5, 19); // blue
        AppDriver.settle();
        // The toolbar shows the tapped colour at once, before any button in the dialog is pressed.
        assertEquals(0xFF2196F3, ((ColorDrawable) toolbar.getBackground()).getColor());
        colours.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertEquals(before, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(before, ((ColorDrawable) theme.findViewById(R.id.primaryColorBox).getBackground()).getColor());

        theme.findViewById(R.id.textColorPicker).performClick();
        AppDriver.settle();
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ColorPickerLine1), 0, 19); // red
        AppDriver.settle();
        // The text colour dialog recolours the labels, such as the Text color label found among
        // the cards, while the toolbar keeps its earlier colour.
        assertEquals(0xFFF44336, ((TextView) AppDriver.withText(theme.findViewById(R.id.setting_cards_container), "Text color")).getCurrentTextColor());
        assertEquals(before, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    private static Activity settings(AlbumActivity albums) throws Exception {
        // The settings screen opens from the albums' options menu, as a user would open it.
        albums.onOptionsItemSelected(new RoboMenuItem(R.id.action_dashboard_settings));
        Activity settings = AppDriver.follow(albums);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /** Albums, Settings, Customize theme, as a user opens it. */
    private static Activity customizeTheme() throws Exception {
        AppDriver.device();
        Activity settings = settings(AppDriver.albums());
        settings.findViewById(R.id.setting_CustomizeTheme).performClick();
        Activity theme = AppDriver.follow(settings);
        assertTrue(theme instanceof SettingCustomizeThemeActivity);
        return theme;
    }

    /** A finger lifted on cell `index` of a picker line of `cells` colours. */
    private static void tap(LineColorPicker line, int index, int cells) {
        // The cell maths needs a laid-out width; with a width of 0 every tap would land at x 0.
        assertTrue("picker not laid out", line.getWidth() > 0);
        // The centre of cell index inside the padding: for a width of 360 with no padding and 9
        // cells, cell 4 lies at (4 + 0.5) * 40 = 180.
        float x = line.getPaddingLeft() + (index + 0.5f) * (line.getWidth() - line.getPaddingLeft() - line.getPaddingRight()) / cells;
        long now = SystemClock.uptimeMillis();
        // A single UP event whose down time equals its event time, at half the line's height.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, line.getHeight() / 2f, 0);
        line.dispatchTouchEvent(up);
        // Recycled after dispatch, since obtain takes the event from a shared pool.
        up.recycle();
    }
}
