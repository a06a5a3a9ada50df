/*
 * Drives the adjust screen under Robolectric. start() seeds the shared Helper.bmp and launches
 * with the "adjust" extra, pickTool() taps a row of the tool list, and release() taps a seek bar
 * at a fraction of its width. The tests then check the shown bar and value label, the preview's
 * centre pixel after each release, the saved PNG with its returned path, and the back-press
 * dialog. SAVED is the fixed output file, and the tests that save or check for it delete it first.
 */
package com.velvebex.firetextphotoframe.adjust;

import static com.velvebex.firetextphotoframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.Helper;
import com.velvebex.firetextphotoframe.R;
import com.velvebex.firetextphotoframe.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {
    /**
     * The file a save is expected to write and return; its name matches the "adjust1" extra given
     * in start().
     */
    private static final File SAVED = new File(StartActivity.allinonephotoframetemp, "adjust1.png");

    /** Starts the screen as the editors do: Helper.bmp (a 640x480 grey picture) and extra "adjust" = "adjust1" */
    private static AdjustActivity start() {
        // The screen reads this static picture, so it must be set before setup() for the first
        // preview to show it.
        Helper.bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Helper.bmp.eraseColor(Color.rgb(128, 128, 128));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustActivity.class).putExtra("adjust", "adjust1");
        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class, intent).setup().get();
        // Runs work the screen posted during setup, so the preview is drawn before any test reads
        // it.
        idle();
        return activity;
    }

    /** Taps the tool at this list position and returns its row */
    private static View pickTool(AdjustActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerViewDetailTool);
        // Scrolling first makes the list bind a holder for rows beyond the visible ones; without
        // it the lookup below could return null.
        list.scrollToPosition(position);
        idle();
        // The click goes to linearItemAdjust inside the row, not to the row view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linearItemAdjust).performClick();
        idle();
        // The holder is looked up again after idling, because the click may rebind the row with
        // its selected look.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Touches the shown seek bar at this fraction of its width (0 = start, 1 = end) and lets go */
    private static void release(AdjustActivity a, int id, float at) {
        View bar = a.findViewById(id);
        // Padding is not subtracted, so at 0 and 1 the touch lands on the bar's very edges, which
        // the tests use to reach its ends.
        float x = at * bar.getWidth();
        // A down and up at one point with no move is enough for the bar to take the value and run
        // its release handling.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        // Lets the redraw started on release finish before the preview is read.
        idle();
    }

    private static int previewPixel(AdjustActivity a) {
        // The source is one uniform grey, so the centre pixel stands for the whole preview.
        return centre(a.findViewById(R.id.imagePhotoEdit));
    }

    /**
     * Checks the result the blend test also feeds back: RESULT_OK with the saved file's path under
     * "path".
     */
    private static void assertSavedAndReturned(AdjustActivity a) throws IOException {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(SAVED.getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(SAVED)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // Full size: the saved file matches the 640x480 Helper.bmp set in start().
        assertEquals(640, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // Brightness at its end value 100 lifts each channel of grey 128 to 128 + 100 = 228, as
        // the preview test shows too.
        assertEquals(228, Color.blue(saved.getPixel(320, 240)));
    }

    @Test
    public void listsSevenToolsAndEachShowsItsSeekBarAndValue() {
        AdjustActivity a = start();
        String[] names = {"Brightness", "Contract", "Blur", "Temperate", "Saturation", "Vignette", "Sharpen"};
        int[] bars = {R.id.seekbar_brightness, R.id.seekbar_contrast, R.id.seekBarBlur, R.id.seekBarTemperature,
                R.id.seekbar_saturation, R.id.seekbar_Vigette, R.id.seekBarSharpen};
        // Labels before any change; the temperature and saturation bars start at nonzero values.
        String[] values = {"0", "0", "0", "9", "10", "0", "0"};
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.recyclerViewDetailTool)).getAdapter().getItemCount());
        // No tool is picked at start, so the value label is hidden.
        assertFalse(a.findViewById(R.id.txtValue).isShown());
        for (int i = 0; i < 7; i++) {
            View row = pickTool(a, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtNameToolAjust)).getText().toString());
            // The picked row swaps its plain icon for the highlighted one.
            assertTrue(row.findViewById(R.id.imageToolAdjustClicked).isShown());
            assertFalse(row.findViewById(R.id.imageToolAdjust).isShown());
            for (int bar : bars) {
                // Exactly one seek bar, the picked tool's, is shown at a time.
                assertEquals(bar == bars[i], a.findViewById(bar).isShown());
            }
            TextView value = a.findViewById(R.id.txtValue);
            assertTrue(value.isShown());
            assertEquals(values[i], value.getText().toString());
        }
    }

    @Test
    public void releasingASeekBarRedrawsThePreviewFromAllValues() {
        AdjustActivity a = start();
        // Untouched, the preview matches the grey source.
        assertEquals(Color.rgb(128, 128, 128), previewPixel(a));
        pickTool(a, 0);
        release(a, R.id.seekbar_brightness, 1);
        // At the right end brightness reads 100 and turns grey 128 into 228.
        assertEquals("100", ((TextView) a.findViewById(R.id.txtValue)).getText().toString());
        assertEquals(Color.rgb(228, 228, 228), previewPixel(a));
        // Both ends of the temperature bar are valid table entries; brightness stays applied
        pickTool(a, 3);
        release(a, R.id.seekBarTemperature, 1);
        int warm = previewPixel(a);
        // Warm end: red keeps the brightened 228 and blue drops to 0.
        assertEquals(228, Color.red(warm));
        assertEquals(0, Color.blue(warm));
        release(a, R.id.seekBarTemperature, 0);
        int cool = previewPixel(a);
        // Cool end: blue returns to 228 and red is lowered, checked only as below 200.
        assertTrue(Color.red(cool) < 200);
        assertEquals(228, Color.blue(cool));
    }

    @Test
    public void saveWritesTheFullSizeAdjustedImageAndReturnsItsPath() throws Exception {
        // With any earlier file gone, the checks below can pass only on this save's output.
        SAVED.delete();
        AdjustActivity a = start();
        pickTool(a, 0);
        release(a, R.id.seekbar_brightness, 1);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
        // The save may finish off the main thread, so the test polls until the screen finishes
        // rather than idling once.
        waitFor(a::isFinishing);
        assertSavedAndReturned(a);
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() {
        SAVED.delete();
        // a folder in the file's place cannot be opened for writing
        assertTrue(SAVED.mkdirs());
        // The finally removes the folder so later tests can write the file again.
        try {
            AdjustActivity a = start();
            ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
            // Waits for any toast, then checks that it is the cannot-save message.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(a.getString(R.string.toast_cannot_save_image), ShadowToast.getTextOfLatestToast());
            // A failed save leaves the screen open and sets no result.
            assertFalse(a.isFinishing());
            assertNull(shadowOf(a).getResultIntent());
        } finally {
            SAVED.delete();
        }
    }

    @Test
    public void backAfterAChangeAsksAndYesSaves() throws Exception {
        SAVED.delete();
        AdjustActivity a = start();
        pickTool(a, 0);
        release(a, R.id.seekbar_brightness, 1);
        // A change was made, so back must ask instead of finishing.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Yes saves and finishes, with the same result as the menu save.
        waitFor(a::isFinishing);
        assertSavedAndReturned(a);
    }

    @Test
    public void backLeavesAtOnceWhenUnchangedAndNoLeavesWithoutSaving() {
        SAVED.delete();
        AdjustActivity unchanged = start();
        // With nothing changed, back finishes at once and no dialog ever appears.
        unchanged.onBackPressed();
        idle();
        assertTrue(unchanged.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second screen in the same test, so the latest dialog below belongs to this one.
        AdjustActivity changed = start();
        pickTool(changed, 0);
        release(changed, R.id.seekbar_brightness, 1);
        changed.onBackPressed();
        idle();
        assertFalse(changed.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // No leaves with RESULT_CANCELED and writes no file.
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(changed).getResultCode());
        assertFalse(SAVED.exists());
    }
}
