package com.velvebex.firetextphotoframe.blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BlendActivityTest {
    private static final int RED = Color.rgb(200, 0, 0), BLUE = Color.rgb(0, 0, 200);

    @Test
    public void opensWithFirstBackgroundAndPicksBundledOrOnlineOnes() {
        BlendActivity a = open();
        ImageView frame = a.findViewById(R.id.frameImage);
        waitFor(() -> centre(frame) == resourceCentre(Helper.Fire_BG[0]));

        a.findViewById(R.id.llbackground).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_frameoption).getVisibility());
        clickItem(a.findViewById(R.id.rv_free_frame), 1, R.id.ivImage);
        waitFor(() -> centre(frame) == resourceCentre(Helper.Fire_BG[1]));

        a.findViewById(R.id.txt_online_frame_btn).performClick();
        RecyclerView online = a.findViewById(R.id.rv_frame);
        waitFor(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 2);
        clickItem(online, 1, R.id.ivImage);
        int expected = resourceCentre(a.getResources().getIdentifier("online_background_2", "drawable", a.getPackageName()));
        waitFor(() -> centre(frame) == expected);
    }

    @Test
    public void addedPhotoIsCroppedAndBlendedOverTheBackground() throws Exception {
        BlendActivity a = open();
        RelativeLayout relSave = a.findViewById(R.id.relSave);
        int before = relSave.getChildCount();

        a.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull("a cancelled pick crops nothing", shadowOf(a).getNextStartedActivityForResult());

        RelativeLayout layer = addLayer(a, photo(RED, BLUE));
        assertEquals(before + 1, relSave.getChildCount());
        assertSame(layer, Global.selectedLayer);
        Bitmap shown = bitmap((ImageView) layer.getChildAt(1));
        assertEquals(100, shown.getWidth()); // the crop's centred square
        assertColour(RED, shown.getPixel(30, 50));
        assertEquals(230, Global.imageView2.getImageAlpha());
        assertTrue("edges fade into the background", Color.alpha(shown.getPixel(0, 50)) < 64);
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));
        assertNotNull(((ImageView) a.findViewById(R.id.imgopenPopup)).getDrawable());
    }

    @Test
    public void blendPanelBarsSetTransparencyAndBlendStrength() throws Exception {
        BlendActivity a = open();
        RelativeLayout layer = addLayer(a, photo(RED, BLUE));
        a.findViewById(R.id.llblendimage).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekbarDisplay).getVisibility());

        SeekBar border = a.findViewById(R.id.borderSeekbar);
        drag(border, 0.8f);
        assertTrue(border.getProgress() > 150);
        assertEquals(border.getMax() - border.getProgress(), Global.imageView2.getImageAlpha());

        SeekBar strength = a.findViewById(R.id.opacitySeekbar);
        assertEquals(16, strength.getProgress()); // the layer's own strength: 100 px / 6
        drag(strength, 0.2f);
        int chosen = strength.getProgress();
        assertTrue(chosen > 30);
        waitFor(() -> String.valueOf(chosen).equals(Global.imageView2.getContentDescription()));
        Bitmap shown = bitmap(Global.imageView2);
        assertTrue("a stronger blend fades further in", Color.alpha(shown.getPixel(25, 50)) < 255);
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));

        // A double tap offers to blend the layer afresh from its copy
        touch(layer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(layer, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        touch(layer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(layer, MotionEvent.ACTION_UP, 5, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("16", Global.imageView2.getContentDescription());
        assertEquals(16, strength.getProgress());
        assertEquals(255, Color.alpha(bitmap(Global.imageView2).getPixel(25, 50)));
    }

    @Test
    public void layerMovesScalesRotatesAndItsPopupFlipsAdjustsAndDeletes() throws Exception {
        BlendActivity a = open();
        RelativeLayout relSave = a.findViewById(R.id.relSave);
        RelativeLayout layer = addLayer(a, photo(RED, BLUE));

        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 60, 40);
        touch(layer, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(50f, layer.getTranslationX(), 0.01f);
        assertEquals(30f, layer.getTranslationY(), 0.01f);
        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        touch(layer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        assertEquals(2f, layer.getScaleX(), 0.01f);
        assertEquals(90f, layer.getRotation(), 0.01f);
        assertEquals(50f, layer.getTranslationX(), 0.01f);

        a.findViewById(R.id.imgopenPopup).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_popup_menu).getVisibility());
        a.findViewById(R.id.ll_flip).performClick();
        assertColour(BLUE, bitmap(Global.imageView2).getPixel(30, 50));

        a.findViewById(R.id.ll_adjust).performClick();
        Intent adjust = shadowOf(a).getNextStartedActivity();
        assertEquals(AdjustActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals("adjust1", adjust.getStringExtra("adjust"));
        assertColour(RED, Helper.bmp.getPixel(30, 50));
        File adjusted = photo(Color.GREEN, Color.GREEN);
        shadowOf(a).receiveResult(adjust, Activity.RESULT_OK, new Intent().putExtra("path", adjusted.getPath()));
        waitFor(() -> Global.selectedLayer != null && Global.selectedLayer != layer);
        assertEquals(-1, relSave.indexOfChild(layer));
        assertColour(Color.GREEN, bitmap(Global.imageView2).getPixel(100, 50));

        RelativeLayout replaced = (RelativeLayout) Global.selectedLayer;
        a.findViewById(R.id.ll_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1, relSave.indexOfChild(replaced));
        assertNull(Global.selectedLayer);
    }

    @Test
    public void touchingALayerSelectsItForTheBarsAndPopup() throws Exception {
        BlendActivity a = open();
        RelativeLayout first = addLayer(a, photo(RED, BLUE));
        drag(a.findViewById(R.id.borderSeekbar), 0.9f);
        RelativeLayout second = addLayer(a, wide());
        assertSame(second, Global.selectedLayer);
        assertEquals(25, BlendActivity.borderSeekbar.getProgress());
        assertEquals(300, BlendActivity.canvasWidth);

        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_UP, 5, 5);
        assertSame(first, Global.selectedLayer);
        assertSame(first.getChildAt(1), Global.imageView2);
        assertEquals(100, BlendActivity.canvasWidth);
        assertEquals(255 - Global.imageView2.getImageAlpha(), BlendActivity.borderSeekbar.getProgress());
        assertTrue(BlendActivity.borderSeekbar.getProgress() > 200);
        assertSame(bitmap(Global.imageView2), bitmap(a.findViewById(R.id.imgopenPopup)));
    }

    @Test
    public void stickersAndTextAreAdded() {
        BlendActivity a = open();
        RelativeLayout stickers = a.findViewById(R.id.flSticker);
        a.findViewById(R.id.llsticker).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_stickeroption).getVisibility());
        clickItem(a.findViewById(R.id.rv_free_sticker), 0, R.id.background_image);
        waitFor(() -> stickers.getChildCount() == 1);
        assertTrue(stickers.getChildAt(0) instanceof BlendActivity.StickerView);

        a.findViewById(R.id.lltext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_add_Text)).setText("Fire");
        dialog.findViewById(R.id.addtext_btn).performClick();
        idle();
        BlendActivity.TextStickerView text = (BlendActivity.TextStickerView) stickers.getChildAt(1);
        assertEquals("Fire", text.resizetextView.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_textoption).getVisibility());
        a.findViewById(R.id.textstypebold).performClick();
        assertEquals(Typeface.BOLD, text.resizetextView.getTypeface().getStyle());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        BlendActivity a = open();
        waitFor(() -> centre(a.findViewById(R.id.frameImage)) == resourceCentre(Helper.Fire_BG[0]));
        addLayer(a, photo(RED, BLUE));
        View relSave = a.findViewById(R.id.relSave);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(PhotoShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("imagePath"));
        assertEquals(new File(StartActivity.allinonephotoframe), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(relSave.getWidth(), png.getWidth());
        assertEquals(resourceCentre(Helper.Fire_BG[0]), png.getPixel(png.getWidth() - 5, png.getHeight() - 5));
        // the layer's red half (centred in its row), 90 % over the background
        assertColour(Color.rgb(199, 5, 1), png.getPixel(png.getWidth() / 2 - 20, 50));
    }

    @Test
    public void backClosesTheBlendPanelThenAsksBeforeLeaving() {
        BlendActivity a = open();
        View panel = a.findViewById(R.id.seekbarDisplay);
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    private static BlendActivity open() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btn_blend).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(BlendActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(start).clearNextStartedActivities();
        BlendActivity a = Robolectric.buildActivity(BlendActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Picks the photo in the gallery, lets the crop screen crop it, and waits for the new layer. */
    private static RelativeLayout addLayer(BlendActivity a, File photo) {
        RelativeLayout relSave = a.findViewById(R.id.relSave);
        int count = relSave.getChildCount();
        a.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup();
        shadowOf(a).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        waitFor(() -> relSave.getChildCount() == count + 1);
        shadowOf(a).clearNextStartedActivities();
        return (RelativeLayout) relSave.getChildAt(count);
    }

    /** A 200 x 100 PNG, left half one colour and right half another. */
    private static File photo(int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, x < 100 ? left : right);
            }
        }
        return write(b);
    }

    /** A 300 x 300 photo whose crop keeps all of it. */
    private static File wide() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.YELLOW);
        return write(b);
    }

    private static File write(Bitmap b) throws Exception {
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }

    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static int centre(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = bitmap(v);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int resourceCentre(int id) {
        Bitmap b = BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), id);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void clickItem(RecyclerView list, int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** A finger pressed on the bar at its current thumb, moved to fraction of its length and lifted. */
    private static void drag(SeekBar bar, float fraction) {
        int w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + w * bar.getProgress() / (float) bar.getMax();
        float to = bar.getPaddingLeft() + w * fraction;
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, from, y);
        touch(bar, MotionEvent.ACTION_MOVE, to, y);
        touch(bar, MotionEvent.ACTION_UP, to, y);
        idle();
    }

    /** Sends an event with one pointer per x, y pair (screen and view coordinates alike). */
    private static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
