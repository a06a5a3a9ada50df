/*
 * Robolectric tests of the Portrait editor. They cover bundled and online frames, the photo slot's
 * pick, crop, adjust, change and flip actions, sticker and text gestures, saving, the back
 * confirmation, and cancelled results. Each test begins with open(), which waits until the frame
 * image is set and framesImages holds exactly one slot; the slot's picture view is reached through
 * the static PortraitFireTextActivity.numberofimageview. Slot geometry is checked against the
 * frame JSON from Helper.GetJSONData, scaled from the design size to imgFrame's laid-out size.
 * Pictures are told apart by colour: the picked photo's left column is red, and after a flip its
 * left is blue and its right red.
 */
package com.velvebex.firetextphotoframe;

import static com.velvebex.firetextphotoframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.adjust.AdjustActivity;
import com.velvebex.firetextphotoframe.myalbum.MyAlbumActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Portrait editor, opened from the start screen's Portrait entry. */
@RunWith(RobolectricTestRunner.class)
public class PortraitEditorTest {
    /**
     * The controller is kept so a test can drive the lifecycle later, as the connectivity check
     * does with pause and resume.
     */
    private ActivityController<PortraitFireTextActivity> controller;

    private PortraitFireTextActivity open() {
        controller = fromStart(R.id.btn_portrait, PortraitFireTextActivity.class);
        PortraitFireTextActivity a = controller.get();
        // Both conditions matter to later steps: pixel checks read imgFrame's drawable, and slotIs
        // and slotBitmap need the single slot child.
        waitFor(() -> a.imgFrame.getDrawable() != null && a.framesImages.getChildCount() == 1);
        return a;
    }

    /** The photo slot's picture (a blank 1 x 1 while a load is under way). */
    private static Bitmap slotBitmap() {
        Bitmap b = shown(PortraitFireTextActivity.numberofimageview);
        return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** Taps the empty slot and answers the gallery with a 60x40 red|blue photo. */
    private static void pickPhoto(PortraitFireTextActivity a) throws Exception {
        // The empty slot starts request code 1. The started intent wraps the actual
        // ACTION_GET_CONTENT request in EXTRA_INTENT.
        click(PortraitFireTextActivity.numberofimageview);
        var picker = started(a, 1);
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri uri = cachedPng("photo.png", 60, 40, Color.RED, Color.BLUE);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The photo is 60 px wide, so a width of 60 in the slot means the returned photo has been
        // loaded.
        waitFor(() -> slotBitmap().getWidth() == 60);
    }

    /** x, y, w, h, Frame_Width, Frame_Height of a bundled frame's slot. */
    private static int[] mask(Context c, String key) throws Exception {
        // The array is read as dimensions, then key, then the first entry, and the six values are
        // returned in the order slotIs indexes them.
        JSONObject m = new JSONObject(Helper.GetJSONData(c)).getJSONObject("dimensions").getJSONArray(key).getJSONObject(0);
        return new int[]{m.getInt("x"), m.getInt("y"), m.getInt("w"), m.getInt("h"), m.getInt("Frame_Width"), m.getInt("Frame_Height")};
    }

    /** Whether the slot has the mask's margins and size scaled to imgFrame. */
    private static boolean slotIs(PortraitFireTextActivity a, int... m) {
        if (a.framesImages.getChildCount() != 1) {
            return false;
        }
        FrameLayout.LayoutParams slot = (FrameLayout.LayoutParams) a.framesImages.getChildAt(0).getLayoutParams();
        View photo = ((FrameLayout) a.framesImages.getChildAt(0)).getChildAt(0);
        // Each value is multiplied before it is divided, matching integer scaling. For example, x
        // 20 on a 120-wide design frame with imgFrame 480 wide gives 20 * 480 / 120 = 80. Until
        // imgFrame is laid out, fw or fh is 0 and the check is false.
        int fw = a.imgFrame.getWidth(), fh = a.imgFrame.getHeight();
        return fw > 0 && fh > 0 && slot.leftMargin == m[0] * fw / m[4] && slot.topMargin == m[1] * fh / m[5]
                && photo.getLayoutParams().width == m[2] * fw / m[4] && photo.getLayoutParams().height == m[3] * fh / m[5];
    }

    /**
     * The top-left pixel serves as a fingerprint of the image a view shows.
     */
    private static int pixelOf(ImageView v) {
        return pixel(v, 0, 0);
    }

    @Test
    public void opensWithFirstBundledFrameAndPicksAnother() throws Exception {
        PortraitFireTextActivity a = open();
        assertTrue(slotIs(a, mask(a, "Frame_0")));
        // The empty slot is compared with a fresh ImageView that holds add_image, set in an
        // instance initializer.
        assertEquals(pixelOf(new ImageView(a) {{ setImageResource(R.drawable.add_image); }}), pixelOf(PortraitFireTextActivity.numberofimageview));
        int frame0 = pixelOf(a.imgFrame);

        click(a.findViewById(R.id.button_background));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_frameoption).getVisibility());
        RecyclerView free = a.findViewById(R.id.rv_free_frame);
        // The bundled frame list has one item per entry of Helper.Alphabet_English_Frame.
        assertEquals(Helper.Alphabet_English_Frame.length, free.getAdapter().getItemCount());
        click(item(a.findViewById(R.id.rv_free_frame), 1).findViewById(R.id.ivImage));
        int[] m1 = mask(a, "Frame_1");
        // Picking item 1 must change the frame image and also reshape the slot to Frame_1's mask.
        waitFor(() -> pixelOf(a.imgFrame) != frame0 && slotIs(a, m1));
    }

    @Test
    public void onlineFramesByCategoryAndNoInternetPanels() throws Exception {
        PortraitFireTextActivity a = open();
        click(a.findViewById(R.id.button_background));
        click(a.findViewById(R.id.txt_online_frame_btn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_online_frame).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_free_frame).getVisibility());
        // FrameCategory/ lists Flames and Sunset (Hidden is not visible); the first one's frames show
        RecyclerView cats = a.findViewById(R.id.rv_frame_category);
        // background_list holds the frames of the selected category, so a size of 2 means the
        // first category's frames have arrived.
        waitFor(() -> cats.getAdapter() != null && a.background_list != null && a.background_list.size() == 2);
        assertEquals(2, cats.getAdapter().getItemCount());
        assertEquals("Flames", ((TextView) item(a.findViewById(R.id.rv_frame_category), 0).findViewById(R.id.tv_preview)).getText().toString());
        assertTrue(a.background_list.get(0).getURL().endsWith("online_portrait_frame_1"));
        click(item(a.findViewById(R.id.rv_frame_category), 1).findViewById(R.id.tv_preview));
        // Tapping the second category reloads background_list with that category's frames.
        waitFor(() -> a.background_list.size() == 2 && a.background_list.get(0).getURL().endsWith("online_portrait_frame_2"));
        // Sunset's second frame: x 20, y 20, height 160, width 80 of a 120 x 200 frame
        click(item(a.findViewById(R.id.rv_frame), 1).findViewById(R.id.ivImage));
        int online1 = pixelOf(new ImageView(a) {{ setImageResource(R.drawable.online_portrait_frame_1); }});
        // Arguments are x, y, w, h, frame width, frame height. On an imgFrame of 240 x 400, for
        // example, that gives margins of 40 and 40 and a photo of 160 x 320.
        waitFor(() -> slotIs(a, 20, 20, 80, 160, 120, 200) && pixelOf(a.imgFrame) == online1);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before Retry is tapped.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Pausing and resuming makes the activity check connectivity again with no active network.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_no_internet_port).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_frame_category).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_no_internet_port).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(connected);
        // Retry succeeds only because the network was restored just before; each panel has its own
        // Retry button.
        click(a.findViewById(R.id.frame_retry));
        assertEquals(View.GONE, a.findViewById(R.id.frame_no_internet_port).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_frame_category).getVisibility());
        click(a.findViewById(R.id.sticker_retry));
        assertEquals(View.GONE, a.findViewById(R.id.sticker_no_internet_port).getVisibility());
    }

    @Test
    public void photoFillsSlotAndPopupAndFollowsGestures() throws Exception {
        PortraitFireTextActivity a = open();
        pickPhoto(a);
        assertEquals(Color.RED, slotBitmap().getPixel(0, 20));
        ImageView popup = a.findViewById(R.id.imgopenPopup);
        // The popup preview shows the same photo, so it must reach the photo's 60 px width too.
        waitFor(() -> shown(popup) != null && shown(popup).getWidth() == 60);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pressed_btn).getVisibility());

        ImageView slot = PortraitFireTextActivity.numberofimageview;
        // A drag from (10, 10) to (30, 25) moves the slot by 20 and 15.
        drag(slot, 10, 10, 30, 25);
        assertEquals(20f, slot.getTranslationX(), 0.01f);
        assertEquals(15f, slot.getTranslationY(), 0.01f);
        // two fingers 20 px apart, then 40 px apart at a right angle: twice the size, turned a quarter
        touch(slot, MotionEvent.ACTION_DOWN, 20, 20);
        // The first finger stays at (20, 20) while the second goes from (40, 20) to (20, 60). The
        // finger-to-finger vector turns from (20, 0) into (0, 40), doubling in length and turning
        // 90 degrees. Only the size of the angle is checked, since its sign depends on how the
        // angle is measured.
        secondFingerDown(slot, 20, 20, 40, 20);
        touch(slot, MotionEvent.ACTION_MOVE, 20, 20, 20, 60);
        assertEquals(2f, slot.getScaleX(), 0.01f);
        assertEquals(2f, slot.getScaleY(), 0.01f);
        assertEquals(90f, Math.abs(slot.getRotation()), 0.01f);
    }

    @Test
    public void popupFlipsCropsAdjustsAndChangesThePhoto() throws Exception {
        PortraitFireTextActivity a = open();
        pickPhoto(a);
        View popup = a.findViewById(R.id.ll_popup_menu);
        click(a.findViewById(R.id.imgopenPopup));
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(a.findViewById(R.id.ll_flip));
        // Choosing an action hides the popup as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals(Color.BLUE, slotBitmap().getPixel(0, 20));
        assertEquals(Color.RED, slotBitmap().getPixel(59, 20));

        click(a.findViewById(R.id.imgopenPopup));
        click(a.findViewById(R.id.ll_crop));
        // The crop request uses UCrop.REQUEST_CROP. A real UCropActivity is built from the same
        // intent, and its result code and intent are passed back unchanged.
        var crop = started(a, UCrop.REQUEST_CROP);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The test expects a 40 x 40 result from the 60 x 40 photo.
        waitFor(() -> slotBitmap().getWidth() == 40 && slotBitmap().getHeight() == 40);
        assertTrue(new File(StartActivity.sdcardpath, "temp.png").exists());

        click(a.findViewById(R.id.imgopenPopup));
        click(a.findViewById(R.id.ll_adjust));
        // Adjust uses request code 3 and tags the request "adjust1". Helper.bmp is expected to
        // hold the current, 40-wide cropped photo.
        var adjust = started(a, 3);
        assertEquals(AdjustActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertEquals("adjust1", adjust.intent.getStringExtra("adjust"));
        assertEquals(40, Helper.bmp.getWidth());
        Uri adjusted = cachedPng("adjust1.png", 30, 30, Color.GREEN, Color.GREEN);
        // Adjust reports back through a "path" extra with a file path, not through a data Uri.
        shadowOf(a).receiveResult(adjust.intent, Activity.RESULT_OK, new Intent().putExtra("path", adjusted.getPath()));
        waitFor(() -> slotBitmap().getWidth() == 30 && slotBitmap().getPixel(0, 0) == Color.GREEN);

        click(a.findViewById(R.id.imgopenPopup));
        click(a.findViewById(R.id.ll_change));
        // Changing the photo reuses request code 1, the same one used to pick the first photo.
        var change = started(a, 1);
        Uri other = cachedPng("other.png", 50, 50, Color.YELLOW, Color.YELLOW);
        shadowOf(a).receiveResult(change.intent, Activity.RESULT_OK, new Intent().setData(other));
        waitFor(() -> slotBitmap().getWidth() == 50 && slotBitmap().getPixel(0, 0) == Color.YELLOW);
    }

    @Test
    public void stickersAreAddedMovedResizedRotatedAndDeleted() throws Exception {
        PortraitFireTextActivity a = open();
        click(a.findViewById(R.id.button_sticker));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_stickeroption).getVisibility());
        // Sticker taps go to the background_image view inside the list item.
        click(item(a.findViewById(R.id.rv_free_sticker), 0).findViewById(R.id.background_image));
        waitFor(() -> a.flSticker.getChildCount() == 1);
        click(a.findViewById(R.id.txt_online_sticker_btn));
        click(item(a.findViewById(R.id.rv_sticker), 0).findViewById(R.id.background_image));
        waitFor(() -> a.flSticker.getChildCount() == 2);
        PortraitFireTextActivity.StickerView first = (PortraitFireTextActivity.StickerView) a.flSticker.getChildAt(0);
        PortraitFireTextActivity.StickerView online = (PortraitFireTextActivity.StickerView) a.flSticker.getChildAt(1);
        // Only the sticker added last shows its delete button.
        assertEquals(View.INVISIBLE, first.del.getVisibility());
        assertEquals(View.VISIBLE, online.del.getVisibility());

        // dragging the first one selects and moves it
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) first.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        // Dragging by (20, 30) selects the first sticker, moving the delete button to it, and
        // shifts its margins by the same amounts.
        drag(first.clipart, 50, 50, 70, 80);
        assertEquals(View.VISIBLE, first.del.getVisibility());
        assertEquals(View.INVISIBLE, online.del.getVisibility());
        assertEquals(left + 20, lp.leftMargin);
        assertEquals(top + 30, lp.topMargin);

        int w = first.getWidth(), h = first.getHeight();
        // Dragging the scale handle 30 px down grows both width and height by 60, twice the drag.
        drag(first.sacle, 0, 0, 0, 30);
        assertEquals(w + 60, first.getLayoutParams().width);
        assertEquals(h + 60, first.getLayoutParams().height);

        int[] at = new int[2];
        a.flSticker.getLocationOnScreen(at);
        lp = (RelativeLayout.LayoutParams) first.getLayoutParams();
        // The centre is in screen coordinates: flSticker's position on screen, plus the margins,
        // plus half the size.
        float cx = at[0] + lp.leftMargin + first.getWidth() / 2f, cy = at[1] + lp.topMargin + first.getHeight() / 2f;
        // The rotate handle moves from 100 px right of the centre to 100 px below it. With y
        // pointing down, that is +90 degrees.
        drag(first.rotate, cx + 100, cy, cx, cy + 100);
        assertEquals(90f, first.getRotation(), 0.01f);

        click(first.del);
        assertEquals(1, a.flSticker.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    public void textIsAddedEditedStyledMovedResizedRotatedAndRemoved() throws Exception {
        PortraitFireTextActivity a = open();
        click(a.findViewById(R.id.button_text));
        Dialog add = ShadowDialog.getLatestDialog();
        // Confirming with empty text shows an "Add Text" toast and keeps the dialog open.
        click(add.findViewById(R.id.addtext_btn));
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        typeText("Fire");
        assertFalse(add.isShowing());
        // The new text sticker is read from the static textsticker field.
        PortraitFireTextActivity.TextStickerView t = PortraitFireTextActivity.textsticker;
        TextView text = t.resizetextView;
        assertEquals(a.flSticker, t.getParent());
        assertEquals("Fire", text.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_textoption).getVisibility());
        String[] colours = a.getResources().getStringArray(R.array.background);
        // New text takes the first colour of R.array.background.
        assertEquals(Color.parseColor(colours[0]), text.getCurrentTextColor());

        click(t.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.edit_add_Text);
        // The edit dialog opens with the current text already filled in.
        assertEquals("Fire", field.getText().toString());
        typeText("Flame");
        assertEquals("Flame", text.getText().toString());

        click(item(a.findViewById(R.id.font_type_view), 1).findViewById(R.id.tv_preview));
        // Fonts are compared by measured text width. The second assertion makes sure font 1
        // differs from font 0, so the first check can fail.
        assertEquals(width(Typeface.createFromAsset(a.getAssets(), a.font_arraylist.get(1))), width(text.getTypeface()), 0.01f);
        assertNotEquals(width(Typeface.createFromAsset(a.getAssets(), a.font_arraylist.get(0))), width(text.getTypeface()), 0.01f);
        click(item(a.findViewById(R.id.color_palette), 2).findViewById(R.id.color));
        assertEquals(Color.parseColor(colours[2]), text.getCurrentTextColor());
        click(a.findViewById(R.id.textstypebold));
        // Bold may come from the typeface or from fake-bold painting, and italic from the typeface
        // or a text skew, so either one is accepted.
        assertTrue(text.getTypeface().isBold() || text.getPaint().isFakeBoldText());
        click(a.findViewById(R.id.textstypeitalik));
        assertTrue(text.getTypeface().isItalic() || text.getPaint().getTextSkewX() != 0);
        click(a.findViewById(R.id.textstypenormal));
        assertEquals(Typeface.NORMAL, text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle());
        // Normal must clear both the typeface style and the painted fake bold and skew.
        assertFalse(text.getPaint().isFakeBoldText() || text.getPaint().getTextSkewX() != 0);
        click(a.findViewById(R.id.aright));
        // The gravity is masked to its horizontal part, so vertical gravity bits don't affect the
        // comparison.
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(a.findViewById(R.id.alignleft));
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(a.findViewById(R.id.acenter));
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) t.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        drag(text, 50, 50, 70, 60);
        assertEquals(left + 20, lp.leftMargin);
        assertEquals(top + 10, lp.topMargin);
        int w = t.getWidth();
        // Dragging the zoom handle 30 px right widens the text by 60.
        drag(t.zoom, 0, 0, 30, 0);
        assertEquals(w + 60, t.getLayoutParams().width);
        int[] at = new int[2];
        a.flSticker.getLocationOnScreen(at);
        // lp is the same LayoutParams object the earlier drag updated, so the centre uses the
        // moved margins.
        float cx = at[0] + lp.leftMargin + t.getWidth() / 2f, cy = at[1] + lp.topMargin + t.getHeight() / 2f;
        drag(t.rotate, cx + 100, cy, cx, cy + 100);
        assertEquals(90f, t.getRotation(), 0.01f);

        click(t.close);
        assertNull(t.getParent());
        // Closing the text also hides the text options panel.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_textoption).getVisibility());
    }

    /**
     * The sample mixes narrow and wide glyphs, so fonts with different metrics measure
     * differently.
     */
    private static float width(Typeface typeface) {
        Paint p = new Paint();
        p.setTypeface(typeface);
        return p.measureText("iiiiWWWW");
    }

    @Test
    public void saveWritesThePictureOpensSharingAndShowsInMyAlbum() throws Exception {
        // This class has no setUp, so the save test resets the media index itself before opening
        // the editor.
        MediaStoreProvider.install();
        PortraitFireTextActivity a = open();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("Photo Frame", ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        // The helper returns a one-element array that can be set after it returns; it is read only
        // once the save has finished.
        boolean[] drawnOff = drawnOffMainThread(a.findViewById(R.id.mainframelayout));
        toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        // Saving finishes on its own time, so the test waits for the share screen to be started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse("canvas drawn off the main thread", drawnOff[0]);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imagePath"));
        assertEquals(new File(StartActivity.allinonephotoframe), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        View canvas = a.findViewById(R.id.mainframelayout);
        // The PNG must be exactly the size of mainframelayout, and its corner must match
        // imgFrame's corner pixel.
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(canvas.getHeight(), png.getHeight());
        assertEquals(pixelOf(a.imgFrame), png.getPixel(0, 0));
        // The path must be passed to the media scanner, because that is what MediaStoreProvider
        // indexes for the album.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        MyAlbumActivity album = openAlbum();
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        waitFor(() -> grid.getAdapter() != null && thumbColor(grid, 0) != 0);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void backAsksBeforeLeaving() {
        PortraitFireTextActivity a = open();
        clickToolbarBack(a);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // No closes the dialog and keeps the editor open. Yes, from a second dialog opened by the
        // system back, finishes it.
        click(ask.findViewById(R.id.btn_no));
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoStaysThroughFrameChangesAndTheSlotNoLongerAsks() throws Exception {
        PortraitFireTextActivity a = open();
        pickPhoto(a);
        click(PortraitFireTextActivity.numberofimageview);
        // Once a photo is in the slot, tapping it must not start the picker again.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        click(a.findViewById(R.id.button_background));
        click(item(a.findViewById(R.id.rv_free_frame), 1).findViewById(R.id.ivImage));
        int[] m1 = mask(a, "Frame_1");
        // After the frame changes, the slot must take Frame_1's shape and still hold the 60-wide
        // photo.
        waitFor(() -> slotIs(a, m1) && slotBitmap().getWidth() == 60);
        // Dragging by (5, 5) checks that the gesture still works on the new slot.
        drag(PortraitFireTextActivity.numberofimageview, 0, 0, 5, 5);
        assertEquals(5f, PortraitFireTextActivity.numberofimageview.getTranslationX(), 0.01f);
    }

    @Test
    public void cancelledOrEmptyResultsKeepTheSlot() throws Exception {
        PortraitFireTextActivity a = open();
        click(PortraitFireTextActivity.numberofimageview);
        var picker = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled pick with no data must leave the slot empty and the popup button hidden.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pressed_btn).getVisibility());
        assertFalse(a.clicknumberofframe);

        pickPhoto(a);
        click(a.findViewById(R.id.imgopenPopup));
        click(a.findViewById(R.id.ll_adjust));
        // The test waits until the adjust request has been recorded before taking it.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        var adjust = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(adjust.intent, Activity.RESULT_CANCELED, null);
        assertEquals(60, slotBitmap().getWidth());

        click(a.findViewById(R.id.imgopenPopup));
        click(a.findViewById(R.id.ll_crop));
        var crop = shadowOf(a).getNextStartedActivityForResult();
        // An OK result with an empty intent carries no cropped image, so the editor shows the
        // toast and keeps the 60-wide photo.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(a.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertEquals(60, slotBitmap().getWidth());
    }
}
