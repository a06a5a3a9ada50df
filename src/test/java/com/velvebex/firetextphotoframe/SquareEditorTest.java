/*
 * Robolectric tests for the square frame editor, driving it from the start screen through frame
 * choice, photo picking, photo gestures, the slot popup, stickers, text, saving and leaving. Each
 * test opens a fresh editor with open(), which waits for the frame image and exactly one slot
 * before returning. Tests that need a filled slot then call pickPhoto(), which answers the gallery
 * request with a 40 x 20 bitmap. Layout checks scale frame coordinates from a 160-unit design
 * square to the measured frame width, so they hold at any screen size.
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
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.adjust.AdjustActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SquareEditorTest {

    /** Opens the editor from the start screen's Square entry and waits for its frame and slot. */
    static SqaureFireTextFrameActivity open() {
        // The editor is reached by tapping the Square button on the start screen rather than by
        // building it directly.
        SqaureFireTextFrameActivity a = fromStart(R.id.btn_square, SqaureFireTextFrameActivity.class).get();
        // Frame and slot are loaded asynchronously, so every test depends on this wait before it
        // reads any layout.
        waitFor(() -> a.imgFrame.getDrawable() != null && a.framesImages.getChildCount() == 1);
        return a;
    }

    /**
     * The slot is the first child of the first FrameLayout in framesImages, so the cast breaks if
     * the slot container's nesting changes.
     */
    static ImageView slot(SqaureFireTextFrameActivity a) {
        return (ImageView) ((FrameLayout) a.framesImages.getChildAt(0)).getChildAt(0);
    }

    /** Taps the empty slot and answers the gallery with a 40x20 red|blue photo. */
    static void pickPhoto(SqaureFireTextFrameActivity a) throws Exception {
        slot(a).performClick();
        // Request code 1 is the empty slot's gallery request; asked.intent is the chooser, and the
        // real GET_CONTENT intent is carried in EXTRA_INTENT.
        var asked = started(a, 1);
        Intent get = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // The result goes back to the chooser intent, the one the activity started, with the
        // cached PNG's URI as data.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(cachedPng("photo.png", 40, 20, Color.RED, Color.BLUE)));
        // Waiting for the popup button as well as the slot's bitmap confirms that the slot
        // switched to its filled state.
        waitFor(() -> shown(slot(a)) != null && shown(a.findViewById(R.id.imgopenPopup)) != null);
    }

    static RelativeLayout.LayoutParams params(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void opensWithFirstBundledFrameAndPicksAnother() {
        SqaureFireTextFrameActivity a = open();
        // The frame is square, so its width serves as the side for every scaled coordinate, for
        // example 120 * 480 / 160 = 360 when the side is 480.
        int side = a.imgFrame.getWidth();
        assertEquals(side, a.findViewById(R.id.mainframelayout).getHeight());
        // square_0: a 120 x 120 slot at (20, 20) of 160, showing the "add" placeholder
        assertEquals(120 * side / 160, slot(a).getLayoutParams().width);
        // Multiplying before dividing keeps integer precision, and the test expects the editor to
        // round the same way.
        assertEquals(20 * side / 160, ((FrameLayout.LayoutParams) a.framesImages.getChildAt(0).getLayoutParams()).topMargin);
        assertTrue(shown(slot(a)).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.add_image)));

        click(a, R.id.button_background);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_frameoption).getVisibility());
        // Item 1 of the bundled list selects square_frame_2, whose single slot is 96 design units
        // wide.
        clickItem(a.findViewById(R.id.rv_free_frame), 1, R.id.ivImage);
        // The check on slot width, not just on child count, proves that the old slot was replaced
        // rather than kept.
        waitFor(() -> a.framesImages.getChildCount() == 1 && slot(a).getLayoutParams().width == 96 * side / 160);
        waitFor(() -> shown(a.imgFrame) != null && shown(a.imgFrame).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.square_frame_2)));
    }

    @Test
    public void onlineTabListsVisibleCategoriesAndLoadsAFrame() {
        SqaureFireTextFrameActivity a = open();
        int side = a.imgFrame.getWidth();
        click(a, R.id.button_background);
        click(a, R.id.txt_online_frame_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_online_frame).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_free_frame).getVisibility());
        // "Hidden" (Visibility 0) is left out; names sorted
        RecyclerView categories = a.findViewById(R.id.rv_frame_category);
        // Both lists fill after a load, so the test waits for their adapters instead of asserting
        // right away.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        RecyclerView frames = a.findViewById(R.id.rv_frame);
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 2);

        // Choosing category index 1 must update framecatpostion before the frame at index 0 is
        // read from that category.
        clickItem(categories, 1, R.id.tv_preview);
        assertEquals(1, a.framecatpostion);
        // Sunset's first frame (sf03): an 80 x 120 slot at (40, 20) of 160
        clickItem(frames, 0, R.id.ivImage);
        waitFor(() -> a.framesImages.getChildCount() == 1 && slot(a).getLayoutParams().width == 80 * side / 160);
        assertEquals(120 * side / 160, slot(a).getLayoutParams().height);
        assertEquals(40 * side / 160, ((FrameLayout.LayoutParams) a.framesImages.getChildAt(0).getLayoutParams()).leftMargin);
        waitFor(() -> shown(a.imgFrame) != null
                && shown(a.imgFrame).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.online_square_frame_2)));
    }

    @Test
    public void offlineShowsNoInternetPanelsAndRetryReloads() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before open() makes the editor see no connection when it
        // builds both online panels.
        shadowOf(cm).setActiveNetworkInfo(null);
        SqaureFireTextFrameActivity a = open();
        for (int id : new int[]{R.id.frame_no_internet_port, R.id.sticker_no_internet_port}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.rl_frame_category, R.id.rl_frame, R.id.rl_sticker_category, R.id.rl_sticker}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        // Each retry button hides its own no-internet panel and reloads its category list, which
        // the two counts of 2 then check.
        click(a, R.id.frame_retry);
        click(a, R.id.sticker_retry);
        assertEquals(View.GONE, a.findViewById(R.id.frame_no_internet_port).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sticker_no_internet_port).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_frame_category)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_sticker_category)).getAdapter().getItemCount());
    }

    @Test
    public void photoFillsSlotAndMovesPinchesAndRotates() throws Exception {
        SqaureFireTextFrameActivity a = open();
        pickPhoto(a);
        // The slot keeps the picked bitmap at its own size, 40 px, and does not scale it to the
        // slot.
        assertEquals(40, shown(slot(a)).getWidth());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pressed_btn).getVisibility());

        ImageView photo = slot(a);
        // A one-finger drag from (10, 10) to (40, 30) moves the photo by (30, 20).
        drag(photo, 10, 10, 40, 30);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
        // Two fingers 20 px apart side by side end 40 px apart one above the other
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        // Scale is the finger distance ratio, 40 / 20 = 2, and rotation is the change in the
        // fingers' angle, from 0 to 90 degrees.
        secondFingerDown(photo, 50, 50, 70, 50);
        touch(photo, MotionEvent.ACTION_MOVE, 60, 40, 60, 80);
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.01f);
    }

    @Test
    public void anotherFrameKeepsThePhotoInItsSlot() throws Exception {
        SqaureFireTextFrameActivity a = open();
        int side = a.imgFrame.getWidth();
        pickPhoto(a);
        click(a, R.id.button_background);
        clickItem(a.findViewById(R.id.rv_free_frame), 1, R.id.ivImage);
        // After the new frame's 96-unit slot is laid out, the same 40 px bitmap must still be
        // shown in it.
        waitFor(() -> slot(a).getLayoutParams().width == 96 * side / 160 && shown(slot(a)) != null);
        assertEquals(40, shown(slot(a)).getWidth());
        // A filled slot takes gestures, not taps
        slot(a).performClick();
        // No gallery request follows the tap, which proves that a filled slot ignores taps.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void popupFlipsAndChangesPhoto() throws Exception {
        SqaureFireTextFrameActivity a = open();
        pickPhoto(a);
        View popup = a.findViewById(R.id.ll_popup_menu);
        click(a, R.id.imgopenPopup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Choosing any popup action hides the menu as INVISIBLE, not GONE.
        click(a, R.id.ll_flip);
        assertEquals(View.INVISIBLE, popup.getVisibility());
        // A horizontal mirror swaps the ends: the blue right edge moves to x = 0 and the red left
        // edge moves to x = 39.
        assertEquals(Color.BLUE, shown(slot(a)).getPixel(0, 0));
        assertEquals(Color.RED, shown(slot(a)).getPixel(39, 0));

        click(a, R.id.imgopenPopup);
        // Change photo starts a chooser with request code 1, the same code as the empty slot, so
        // one result handler serves both.
        click(a, R.id.ll_change);
        var asked = started(a, 1);
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
    }

    @Test
    public void popupCropPutsCroppedPhotoInSlot() throws Exception {
        SqaureFireTextFrameActivity a = open();
        pickPhoto(a);
        click(a, R.id.imgopenPopup);
        click(a, R.id.ll_crop);
        // Crop is launched with request code 69 and the crop screen's own intent.
        var asked = started(a, 69);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, asked.intent).setup().get();
        // The crop screen runs for real, and its result code and intent are passed back as is.
        shadowOf(a).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The 40 x 20 photo cropped to its centred 20 x 20 square (half red, half blue)
        waitFor(() -> shown(slot(a)) != null && shown(slot(a)).getWidth() == 20);
        // The centred square covers x = 10 to 29 of the 40 px photo; red fills x < 20 and blue the
        // rest, so x = 0 is red and x = 19 is blue.
        assertEquals(Color.RED, shown(slot(a)).getPixel(0, 0));
        assertEquals(Color.BLUE, shown(slot(a)).getPixel(19, 0));
        // Cropping also leaves temp.png in the sdcardpath folder.
        assertTrue(new File(StartActivity.sdcardpath, "temp.png").exists());
    }

    @Test
    public void popupAdjustOpensAdjustAndShowsItsResult() throws Exception {
        SqaureFireTextFrameActivity a = open();
        pickPhoto(a);
        click(a, R.id.imgopenPopup);
        click(a, R.id.ll_adjust);
        // Adjust uses request code 3 and passes the photo through the static Helper.bmp instead of
        // through the intent.
        var asked = started(a, 3);
        assertEquals(AdjustActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("adjust1", asked.intent.getStringExtra("adjust"));
        assertEquals(40, Helper.bmp.getWidth());

        // A plain green 30 x 30 file stands for the adjust screen's output, and its path comes
        // back in the "path" extra.
        File adjusted = png(new File(StartActivity.allinonephotoframetemp, "adjust1.png"), 30, 30, Color.GREEN, Color.GREEN);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("path", adjusted.getAbsolutePath()));
        waitFor(() -> shown(slot(a)) != null && shown(slot(a)).getPixel(0, 0) == Color.GREEN);
    }

    @Test
    public void stickersAreAddedMovedResizedRotatedAndDeleted() {
        SqaureFireTextFrameActivity a = open();
        click(a, R.id.button_sticker);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_stickeroption).getVisibility());
        // One sticker comes from the bundled list and one from the online list, so both sources
        // are covered.
        clickItem(a.findViewById(R.id.rv_free_sticker), 0, R.id.background_image);
        waitFor(() -> a.flSticker.getChildCount() == 1);
        click(a, R.id.txt_online_sticker_btn);
        clickItem(a.findViewById(R.id.rv_sticker), 0, R.id.background_image);
        waitFor(() -> a.flSticker.getChildCount() == 2);
        SqaureFireTextFrameActivity.StickerView first = SqaureFireTextFrameActivity.StickerTextArrayList.get(0);
        SqaureFireTextFrameActivity.StickerView s = SqaureFireTextFrameActivity.StickerTextArrayList.get(1);
        // Only the newest sticker shows its handles
        assertEquals(View.INVISIBLE, first.findViewById(R.id.del).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.del).getVisibility());

        // Dragging the clipart by (30, 40) from a zero margin sets the sticker's left and top
        // margins to 30 and 40.
        drag(s.findViewById(R.id.clipart), 50, 50, 80, 90);
        assertEquals(30, params(s).leftMargin);
        assertEquals(40, params(s).topMargin);
        int width = s.getWidth();
        // A 30 px drag on the scale handle grows the width by twice that, 60.
        drag(s.findViewById(R.id.sacle), 100, 100, 100, 130);
        assertEquals(width + 60, params(s).width);
        // This drag sweeps the handle through a quarter turn, so any non-zero rotation shows the
        // handle works.
        drag(s.findViewById(R.id.rotate), 300, 100, 100, 300);
        assertNotEquals(0f, s.getRotation(), 0.01f);
        // Delete removes only this sticker, so the first one stays as the only child.
        click(s, R.id.del);
        assertEquals(1, a.flSticker.getChildCount());
        assertEquals(first, a.flSticker.getChildAt(0));
    }

    @Test
    public void textIsAddedEditedStyledMovedResizedRotatedAndRemoved() {
        SqaureFireTextFrameActivity a = open();
        click(a, R.id.button_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Adding with an empty field shows an "Add Text" toast and keeps the dialog open.
        click(dialog, R.id.addtext_btn);
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        typeText("Fire");
        assertFalse(dialog.isShowing());
        SqaureFireTextFrameActivity.TextStickerView t = SqaureFireTextFrameActivity.textsticker;
        assertEquals(t, a.flSticker.getChildAt(0));
        assertEquals("Fire", t.resizetextView.getText().toString());
        // New text starts in the first color of the background array.
        assertEquals(Color.parseColor(a.getResources().getStringArray(R.array.background)[0]), t.resizetextView.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_textoption).getVisibility());

        Typeface first = t.resizetextView.getTypeface();
        clickItem(a.findViewById(R.id.font_type_view), 1, R.id.tv_preview);
        assertNotEquals(first, t.resizetextView.getTypeface());
        clickItem(a.findViewById(R.id.color_palette), 2, R.id.color);
        // Palette item 2 must map to #F44336, which ties this test to that array's order.
        assertEquals(Color.parseColor("#F44336"), t.resizetextView.getCurrentTextColor());
        click(a, R.id.textstypebold);
        assertTrue(t.resizetextView.getTypeface().isBold());
        click(a, R.id.textstypeitalik);
        assertTrue(t.resizetextView.getTypeface().isItalic());
        click(a, R.id.textstypebolditalik);
        assertEquals(Typeface.BOLD_ITALIC, t.resizetextView.getTypeface().getStyle());
        click(a, R.id.textstypenormal);
        Typeface normal = t.resizetextView.getTypeface();
        // The normal style may clear the typeface to null instead of setting a NORMAL one, so
        // either result passes.
        assertTrue(normal == null || normal.getStyle() == Typeface.NORMAL);
        click(a, R.id.alignleft);
        assertEquals(Gravity.LEFT, t.resizetextView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(a, R.id.aright);
        assertEquals(Gravity.RIGHT, t.resizetextView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(a, R.id.acenter);
        // Center is checked against the whole gravity, not the horizontal part, so it must also
        // center the text vertically.
        assertEquals(Gravity.CENTER, t.resizetextView.getGravity());

        click(t, R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.edit_add_Text);
        assertEquals("Fire", field.getText().toString());
        // The edit dialog opens with the current text and replaces it in the same view rather than
        // creating a new sticker.
        typeText("Flame");
        assertEquals("Flame", t.resizetextView.getText().toString());

        drag(t.resizetextView, 50, 50, 80, 70);
        assertEquals(30, params(t).leftMargin);
        assertEquals(20, params(t).topMargin);
        int width = t.getWidth();
        // The zoom handle doubles the drag, like the sticker's scale handle: a 30 px drag widens
        // the box by 60.
        drag(t.findViewById(R.id.zoom), 0, 0, 30, 0);
        assertEquals(width + 60, params(t).width);
        // A quarter turn, from right of the centre to below it; then a zoom drag of (-30, -40) lies
        // 30 along the box's height axis, so the height grows by 60
        int[] origin = new int[2];
        a.flSticker.getLocationOnScreen(origin);
        int cx = origin[0] + params(t).leftMargin + t.getWidth() / 2;
        int cy = origin[1] + params(t).topMargin + t.getHeight() / 2;
        // The centre is worked out in screen coordinates from flSticker's location plus the box's
        // margins and half its size, and the drag moves from 50 px right of that centre to 50 px
        // below it.
        drag(t.findViewById(R.id.rotate), cx + 50, cy, cx, cy + 50);
        assertEquals(90, t.getRotation(), 0.01);
        int height = t.getHeight();
        // A tolerance of 2 px allows for rounding when the drag is projected onto the rotated
        // axis.
        drag(t.findViewById(R.id.zoom), 100, 100, 70, 60);
        assertEquals(height + 60, params(t).height, 2);
        drag(t.findViewById(R.id.rotate), 300, 100, 100, 300);
        assertNotEquals(0f, t.getRotation(), 0.01f);
        // Closing the only text removes it and also hides the text options panel.
        click(t, R.id.close);
        assertEquals(0, a.flSticker.getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_textoption).getVisibility());
    }

    @Test
    public void saveWritesCanvasPngOpensShareAndShowsInMyAlbum() throws Exception {
        // The media store provider must be installed before saving, because the album check at the
        // end reads the saved entry back.
        MediaStoreProvider.install();
        SqaureFireTextFrameActivity a = open();
        pickPhoto(a);
        a.findViewById(R.id.item_save).performClick();
        Intent[] share = new Intent[1];
        // The share intent is only peeked at, not consumed, and the loop stops once the intent
        // that carries a component appears.
        waitFor(() -> (share[0] = shadowOf(a).peekNextStartedActivity()) != null && share[0].getComponent() != null);
        assertEquals(PhotoShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("imagePath"));
        // The saved PNG lands directly in the allinonephotoframe folder and is as large as the
        // on-screen frame.
        assertEquals(new File(StartActivity.allinonephotoframe), saved.getParentFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int side = a.findViewById(R.id.mainframelayout).getWidth();
        assertEquals(side, png.getWidth());
        assertEquals(side, png.getHeight());
        // The photo fills the frame's window: red left of the slot's centre, blue right of it
        assertEquals(Color.RED, png.getPixel(side / 2 - 10, side / 2));
        // The slot spans 20 to 140 of 160, so its centre is the canvas centre, and 10 px to either
        // side lands on the photo's red and blue halves.
        assertEquals(Color.BLUE, png.getPixel(side / 2 + 10, side / 2));

        // The album opens from the start screen and must list exactly one picture, the one just
        // saved.
        RecyclerView album = openAlbum().findViewById(R.id.song_recycler);
        waitFor(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == 1);
    }

    @Test
    public void backAsksNoStaysYesLeaves() {
        SqaureFireTextFrameActivity a = open();
        // The toolbar's back arrow asks as Back does
        clickToolbarBack(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the editor running.
        click(dialog, R.id.btn_no);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        // The hardware back press opens the same confirm dialog, and Yes finishes the editor.
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        assertTrue(a.isFinishing());
    }
}
