/*
 * Drives the blend screen, opened through the start screen's blend entry, under Robolectric.
 * addLayer() walks the whole add-photo path: it answers the gallery request, builds a real crop
 * screen from the crop intent, hands that screen's result back, and then waits for relSave to gain
 * one layer. The tests check backgrounds, the blend panel's two bars, touch gestures on a layer,
 * the popup's flip, adjust and delete actions, stickers and text, saving, and back handling.
 * Selection is read from the statics Global.selectedLayer, Global.imageView2,
 * BlendActivity.borderSeekbar and canvasWidth, which the screen updates when a layer is added or
 * touched.
 */
package com.velvebex.firetextphotoframe.blend;

import static com.velvebex.firetextphotoframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.Helper;
import com.velvebex.firetextphotoframe.PhotoShareActivity;
import com.velvebex.firetextphotoframe.R;
import com.velvebex.firetextphotoframe.StartActivity;
import com.velvebex.firetextphotoframe.adjust.AdjustActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BlendActivityTest {
    /**
     * Distinct left and right colours let tests tell which half of a photo ends up where, for
     * example after a flip.
     */
    private static final int RED = Color.rgb(200, 0, 0), BLUE = Color.rgb(0, 0, 200);

    @Test
    public void opensWithFirstBackgroundAndPicksBundledOrOnlineOnes() {
        BlendActivity a = open();
        ImageView frame = a.findViewById(R.id.frameImage);
        // The background arrives after the screen opens, so the test polls until the frame's
        // centre matches the decoded first bundled background.
        waitFor(() -> centre(frame) == resourceCentre(Helper.Fire_BG[0]));

        a.findViewById(R.id.llbackground).performClick();
        // The background button opens the frame option panel with the bundled list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_frameoption).getVisibility());
        clickItem(a.findViewById(R.id.rv_free_frame), 1, R.id.ivImage);
        waitFor(() -> centre(frame) == resourceCentre(Helper.Fire_BG[1]));

        a.findViewById(R.id.txt_online_frame_btn).performClick();
        RecyclerView online = a.findViewById(R.id.rv_frame);
        // The online list fills in later; it is expected to hold two entries.
        waitFor(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 2);
        clickItem(online, 1, R.id.ivImage);
        // The expected colour is read from the drawable named online_background_2, looked up by
        // name.
        int expected = resourceCentre(a.getResources().getIdentifier("online_background_2", "drawable", a.getPackageName()));
        waitFor(() -> centre(frame) == expected);
    }

    @Test
    public void addedPhotoIsCroppedAndBlendedOverTheBackground() throws Exception {
        BlendActivity a = open();
        RelativeLayout relSave = a.findViewById(R.id.relSave);
        int before = relSave.getChildCount();

        a.findViewById(R.id.lladdimage).performClick();
        // lladdimage first starts a gallery request; it is cancelled here.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        // After a cancel, no crop request follows.
        assertNull("a cancelled pick crops nothing", shadowOf(a).getNextStartedActivityForResult());

        RelativeLayout layer = addLayer(a, photo(RED, BLUE));
        // The new layer is appended to relSave and becomes the selection.
        assertEquals(before + 1, relSave.getChildCount());
        assertSame(layer, Global.selectedLayer);
        Bitmap shown = shown((ImageView) layer.getChildAt(1));
        assertEquals(100, shown.getWidth()); // the crop's centred square
        // The 100-wide square is cut from the middle of the 200x100 photo, so x 30 maps to source
        // x 80, which lies in the red left half (it ends at 100).
        assertColour(RED, shown.getPixel(30, 50));
        // Layers start at image alpha 230 of 255, about 90 %.
        assertEquals(230, Global.imageView2.getImageAlpha());
        assertTrue("edges fade into the background", Color.alpha(shown.getPixel(0, 50)) < 64);
        // The centre stays fully opaque; only the edges fade.
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));
        // The popup button gets a picture of the selected layer.
        assertNotNull(((ImageView) a.findViewById(R.id.imgopenPopup)).getDrawable());
    }

    @Test
    public void blendPanelBarsSetTransparencyAndBlendStrength() throws Exception {
        BlendActivity a = open();
        RelativeLayout layer = addLayer(a, photo(RED, BLUE));
        a.findViewById(R.id.llblendimage).performClick();
        idle();
        // Opening the blend panel shows seekbarDisplay with both bars.
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekbarDisplay).getVisibility());

        SeekBar border = a.findViewById(R.id.borderSeekbar);
        slide(border, 0.8f);
        assertTrue(border.getProgress() > 150);
        // Transparency is inverse: image alpha is max minus progress, so a high progress gives a
        // faint layer.
        assertEquals(border.getMax() - border.getProgress(), Global.imageView2.getImageAlpha());

        SeekBar strength = a.findViewById(R.id.opacitySeekbar);
        assertEquals(16, strength.getProgress()); // the layer's own strength: 100 px / 6
        slide(strength, 0.2f);
        int chosen = strength.getProgress();
        // Sliding to a fifth of the bar gives a strength above 30; the exact value depends on the
        // bar's max and padding.
        assertTrue(chosen > 30);
        // The layer's content description carries the strength it was last blended with; it
        // changes only once the new blend is done, so the test polls.
        waitFor(() -> String.valueOf(chosen).equals(Global.imageView2.getContentDescription()));
        Bitmap shown = shown(Global.imageView2);
        assertTrue("a stronger blend fades further in", Color.alpha(shown.getPixel(25, 50)) < 255);
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));

        // A double tap offers to blend the layer afresh from its copy
        touch(layer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(layer, MotionEvent.ACTION_UP, 5, 5);
        // Advancing the clock 60 ms between the taps keeps them close enough to count as a double
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        touch(layer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(layer, MotionEvent.ACTION_UP, 5, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes rebuilds the layer at its own strength 16 from its copy, so the stronger fade at x
        // 25 is gone.
        assertEquals("16", Global.imageView2.getContentDescription());
        assertEquals(16, strength.getProgress());
        assertEquals(255, Color.alpha(shown(Global.imageView2).getPixel(25, 50)));
    }

    @Test
    public void layerMovesScalesRotatesAndItsPopupFlipsAdjustsAndDeletes() throws Exception {
        BlendActivity a = open();
        RelativeLayout relSave = a.findViewById(R.id.relSave);
        RelativeLayout layer = addLayer(a, photo(RED, BLUE));

        // A one-finger drag by (50, 30) moves the layer by exactly that much.
        drag(layer, 10, 10, 60, 40);
        assertEquals(50f, layer.getTranslationX(), 0.01f);
        assertEquals(30f, layer.getTranslationY(), 0.01f);
        // The second finger starts 50 px away along x; moving it to (100, 200) makes the distance
        // 100 and turns the direction from 0 to 90 degrees, so the scale doubles and the rotation
        // becomes 90.
        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        secondFingerDown(layer, 100, 100, 150, 100);
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        assertEquals(2f, layer.getScaleX(), 0.01f);
        assertEquals(90f, layer.getRotation(), 0.01f);
        // The first finger stayed put, so the pinch leaves the translation unchanged.
        assertEquals(50f, layer.getTranslationX(), 0.01f);

        a.findViewById(R.id.imgopenPopup).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_popup_menu).getVisibility());
        a.findViewById(R.id.ll_flip).performClick();
        // After the flip, x 30 of the square shows the blue right half.
        assertColour(BLUE, shown(Global.imageView2).getPixel(30, 50));

        a.findViewById(R.id.ll_adjust).performClick();
        Intent adjust = shadowOf(a).getNextStartedActivity();
        assertEquals(AdjustActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals("adjust1", adjust.getStringExtra("adjust"));
        // Helper.bmp holds a picture that is red at x 30, unlike the flipped view.
        assertColour(RED, Helper.bmp.getPixel(30, 50));
        File adjusted = photo(Color.GREEN, Color.GREEN);
        // The result is fed back with an all-green file's path under "path", the shape the adjust
        // screen returns.
        shadowOf(a).receiveResult(adjust, Activity.RESULT_OK, new Intent().putExtra("path", adjusted.getPath()));
        // The screen puts a new layer in place of the old one, so the test waits for the selection
        // to change.
        waitFor(() -> Global.selectedLayer != null && Global.selectedLayer != layer);
        // The old layer is no longer a child of relSave.
        assertEquals(-1, relSave.indexOfChild(layer));
        // The whole file is green, so any point checked must be green.
        assertColour(Color.GREEN, shown(Global.imageView2).getPixel(100, 50));

        RelativeLayout replaced = (RelativeLayout) Global.selectedLayer;
        a.findViewById(R.id.ll_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks first; yes removes the layer and clears the selection.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1, relSave.indexOfChild(replaced));
        assertNull(Global.selectedLayer);
    }

    @Test
    public void touchingALayerSelectsItForTheBarsAndPopup() throws Exception {
        BlendActivity a = open();
        RelativeLayout first = addLayer(a, photo(RED, BLUE));
        // The first layer's transparency is set high before the second layer is added.
        slide(a.findViewById(R.id.borderSeekbar), 0.9f);
        RelativeLayout second = addLayer(a, wide());
        assertSame(second, Global.selectedLayer);
        // A new layer selects itself and sets the bar to 25, which is 255 - 230 for its starting
        // alpha.
        assertEquals(25, BlendActivity.borderSeekbar.getProgress());
        // canvasWidth follows the selected picture's width: 300 for the uncropped 300x300 photo,
        // 100 for the square cut from 200x100.
        assertEquals(300, BlendActivity.canvasWidth);

        // A tap on the first layer moves the selection back to it.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_UP, 5, 5);
        assertSame(first, Global.selectedLayer);
        assertSame(first.getChildAt(1), Global.imageView2);
        assertEquals(100, BlendActivity.canvasWidth);
        // The bar shows that layer's own 255 - alpha, so its earlier high value returns.
        assertEquals(255 - Global.imageView2.getImageAlpha(), BlendActivity.borderSeekbar.getProgress());
        assertTrue(BlendActivity.borderSeekbar.getProgress() > 200);
        assertNotNull(shown(Global.imageView2));
        // The popup shows the very same bitmap object as the layer.
        assertSame(shown(Global.imageView2), shown(a.findViewById(R.id.imgopenPopup)));
    }

    @Test
    public void stickersAndTextAreAdded() {
        BlendActivity a = open();
        RelativeLayout stickers = a.findViewById(R.id.flSticker);
        a.findViewById(R.id.llsticker).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_stickeroption).getVisibility());
        // Tapping the first free sticker adds one StickerView to flSticker.
        clickItem(a.findViewById(R.id.rv_free_sticker), 0, R.id.background_image);
        waitFor(() -> stickers.getChildCount() == 1);
        assertTrue(stickers.getChildAt(0) instanceof BlendActivity.StickerView);

        a.findViewById(R.id.lltext).performClick();
        // Text goes through the add-text dialog and lands as the second child of flSticker.
        typeText("Fire");
        BlendActivity.TextStickerView text = (BlendActivity.TextStickerView) stickers.getChildAt(1);
        assertEquals("Fire", text.resizetextView.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_textoption).getVisibility());
        a.findViewById(R.id.textstypebold).performClick();
        // The bold button restyles the text view of the new text sticker.
        assertEquals(Typeface.BOLD, text.resizetextView.getTypeface().getStyle());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        BlendActivity a = open();
        // Waits for the background first so that the saved picture contains it.
        waitFor(() -> centre(a.findViewById(R.id.frameImage)) == resourceCentre(Helper.Fire_BG[0]));
        addLayer(a, photo(RED, BLUE));
        View relSave = a.findViewById(R.id.relSave);
        // The probe records whether any draw of the composition runs off the main thread; the test
        // expects none.
        boolean[] drawnOff = drawnOffMainThread(a.findViewById(R.id.relSave));
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        Intent[] share = new Intent[1];
        // Saving ends by starting the share screen; the array lets the lambda keep the Intent it
        // found.
        waitFor(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertFalse("composition drawn off the main thread", drawnOff[0]);
        assertEquals(PhotoShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("imagePath"));
        // The file lands directly in the folder StartActivity.allinonephotoframe names.
        assertEquals(new File(StartActivity.allinonephotoframe), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        // Written at relSave's width, so the picture keeps the size shown on screen.
        assertEquals(relSave.getWidth(), png.getWidth());
        // The bottom right corner, 5 px in, is bare background.
        assertEquals(resourceCentre(Helper.Fire_BG[0]), png.getPixel(png.getWidth() - 5, png.getHeight() - 5));
        // the layer's red half (centred in its row), 90 % over the background
        assertColour(Color.rgb(199, 5, 1), png.getPixel(png.getWidth() / 2 - 20, 50));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        // a file in the picture folder's place: nothing can be written there
        File folder = new File(StartActivity.allinonephotoframe);
        File aside = new File(folder.getPath() + ".aside");
        // The real folder is moved aside and put back in the finally, so other tests keep their
        // pictures.
        folder.renameTo(aside);
        folder.getParentFile().mkdirs();
        // createNewFile must succeed, which proves the folder's name now belongs to a plain file.
        assertTrue(folder.createNewFile());
        try {
            BlendActivity a = open();
            ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
            // Polls for the exact cannot-save toast, since the failure comes later than the tap.
            waitFor(() -> a.getString(R.string.toast_cannot_save_image).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            folder.delete();
            aside.renameTo(folder);
        }
    }

    @Test
    public void backClosesTheBlendPanelThenAsksBeforeLeaving() {
        BlendActivity a = open();
        View panel = a.findViewById(R.id.seekbarDisplay);
        // The blend panel is shown as soon as the screen opens.
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.onBackPressed();
        idle();
        // The first back only hides the panel.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The second back asks, and no keeps the screen open.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A third back asks again, and yes finishes the screen.
        assertTrue(a.isFinishing());
    }

    private static BlendActivity open() {
        BlendActivity a = fromStart(R.id.btn_blend, BlendActivity.class).get();
        // Lets work the screen posted during setup run before the test starts.
        idle();
        return a;
    }

    /** Picks the photo in the gallery, lets the crop screen crop it, and waits for the new layer. */
    private static RelativeLayout addLayer(BlendActivity a, File photo) {
        RelativeLayout relSave = a.findViewById(R.id.relSave);
        int count = relSave.getChildCount();
        a.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The pick must ask for images.
        assertEquals("image/*", pick.intent.getType());
        // Hands back the photo as a file: Uri, as a gallery result would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // That result makes the screen start a crop request next.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // A real crop screen is set up from that intent, and whatever result code and intent it
        // has set are passed back unchanged.
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup();
        shadowOf(a).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        // The layer appears only after the cropped picture loads, so the test polls for it.
        waitFor(() -> relSave.getChildCount() == count + 1);
        // Clears the logged starts so that later checks see only new ones.
        shadowOf(a).clearNextStartedActivities();
        // Appended at the end, the new layer sits at the old count's index.
        return (RelativeLayout) relSave.getChildAt(count);
    }

    /** A 200 x 100 PNG, left half one colour and right half another. */
    private static File photo(int left, int right) throws Exception {
        // A fresh temp file on every call, so two layers never share a path.
        return png(File.createTempFile("photo", ".png"), 200, 100, left, right);
    }

    /** A 300 x 300 photo whose crop keeps all of it. */
    private static File wide() throws Exception {
        return png(File.createTempFile("photo", ".png"), 300, 300, Color.YELLOW, Color.YELLOW);
    }

    private static void assertColour(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 12; alpha is
        // not checked, and the actual colour in hex is the failure message.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }

    private static int resourceCentre(int id) {
        // Decodes the drawable resource and reads its centre pixel, the colour a shown background
        // should have at its centre.
        Bitmap b = BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), id);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** A finger pressed on the bar at its current thumb, moved to fraction of its length and lifted. */
    private static void slide(SeekBar bar, float fraction) {
        // The track excludes padding, and the finger starts on the current thumb so the drag grabs
        // it: say progress 16 of max 100 on a 200 px track starts 32 px past the left padding.
        int w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + w * bar.getProgress() / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        // The finger ends at the given fraction of the track, measured from the left padding.
        drag(bar, from, y, bar.getPaddingLeft() + w * fraction, y);
    }
}
