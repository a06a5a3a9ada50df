/*
 * Robolectric tests that drive the landscape frame editor through its views as a user would. They
 * cover opening it from the start screen, choosing frames, online frames with the offline panels,
 * picking a photo and moving it with one or two fingers, and the photo popup's flip, crop, adjust
 * and change. They also cover stickers, text, saving to the album and the back dialog. Expected
 * pixels and sizes come from the test fixtures (frame images, frames.json slots, database entries)
 * and from PNGs the tests write. The statically imported TestSupport helpers do the waiting,
 * touching and list clicks.
 */
package com.velvebex.firetextphotoframe;

import static com.velvebex.firetextphotoframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.adjust.AdjustActivity;
import com.velvebex.firetextphotoframe.autoresizetextsview.AutoResizeTextView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;


@RunWith(RobolectricTestRunner.class)
public class LandscapeEditorTest {
    /**
     * The editor under test, set by open at the start of each test.
     */
    private LandscapeFireTextFrameActivity a;

    /** Opens the editor from the start screen's Landscape entry. */
    private void open() {
        // Waits until one frame is listed and the frame image is drawn, because both are filled
        // after the screen starts.
        a = fromStart(R.id.btn_landscape, LandscapeFireTextFrameActivity.class).get();
        waitFor(() -> a.framesImages.getChildCount() == 1 && a.imgFrame.getDrawable() != null);
    }

    private int framePixel(int x, int y) {
        return pixel(a.imgFrame, x, y);
    }

    /** The photo slot's rectangle in the canvas. */
    private int[] slot() {
        // The slot is the frame layout's margins plus the size set on its first child, the photo
        // image.
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) a.numberofframelayout.getLayoutParams();
        View image = a.numberofframelayout.getChildAt(0);
        return new int[]{box.leftMargin, box.topMargin, image.getLayoutParams().width, image.getLayoutParams().height};
    }

    @Test
    public void opensWithFirstFrameAndEmptySlot_andPicksAnotherFrame() {
        open();
        // The expectations scale the fixture slot (x 20, y 20, 160 x 80 in a 200 x 120 frame
        // image) to the shown frame. For example, a frame shown 400 px wide puts the slot at x 40
        // with a width of 320.
        int w = a.imgFrame.getWidth(), h = a.imgFrame.getHeight();
        assertEquals(0xFFD32F2F, framePixel(0, 0));
        int[] s = slot();
        assertEquals(20 * w / 200, s[0]);
        assertEquals(h * 20 / 120, s[1]);
        assertEquals(w * 160 / 200, s[2]);
        assertEquals(h * 80 / 120, s[3]);
        // Before any pick, the slot already shows a bitmap placeholder.
        assertTrue(a.numberofimageview.getDrawable() instanceof BitmapDrawable);

        // Bundled frame 2 has its slot at x 40 and y 16 of its 120 height, so both the image and
        // the slot move.
        clickItem(a.findViewById(R.id.rv_free_frame), 1, R.id.imageView);
        waitFor(() -> framePixel(0, 0) == 0xFF1976D2 && slot()[0] == 40 * w / 200);
        assertEquals(h * 16 / 120, slot()[1]);
    }

    @Test
    public void onlineFramesByCategory_andOfflinePanelsWithRetry() {
        // Starts with no active network. Both online panels then show their no-internet view, and
        // the frame categories stay hidden.
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo connected = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        open();
        View offline = a.findViewById(R.id.frame_no_internet_port);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_no_internet_port).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_frame_category).getVisibility());

        // Restores the network, opens the online frame tab and taps retry. The category list must
        // then load and the offline panel disappear.
        network.setActiveNetworkInfo(connected);
        a.findViewById(R.id.button_background).performClick();
        a.findViewById(R.id.txt_online_frame_btn).performClick();
        a.findViewById(R.id.frame_retry).performClick();
        RecyclerView categories = a.findViewById(R.id.rv_frame_category);
        waitFor(() -> categories.getAdapter() != null && categories.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, offline.getVisibility());
        // the category with Visibility "0" is left out; names are sorted
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Flames", a.cat_list.get(0).getName());
        assertEquals("Sunset", a.cat_list.get(1).getName());

        // After sorting, category 1 is Sunset. Its two frames fill background_list, and the first
        // is online_landscape_frame_2.
        clickItem(categories, 1, R.id.tv_preview);
        RecyclerView frames = a.findViewById(R.id.rv_frame);
        waitFor(() -> a.background_list.size() == 2 && frames.getAdapter() != null && frames.getAdapter().getItemCount() == 2);
        assertTrue(a.background_list.get(0).getURL().endsWith("/online_landscape_frame_2"));
        clickItem(frames, 0, R.id.imageView);
        int w = a.imgFrame.getWidth(), h = a.imgFrame.getHeight();
        // The online frame's slot, parsed from the database strings, is at x 20 and y 30 with a
        // size of 160 x 60 in a 200 x 120 frame.
        waitFor(() -> framePixel(0, 0) == 0xFF5D4037 && slot()[1] == h * 30 / 120);
        assertEquals(20 * w / 200, slot()[0]);
        assertEquals(w * 160 / 200, slot()[2]);
        assertEquals(h * 60 / 120, slot()[3]);
    }

    /** A photo: left half green, right half blue. */
    private static Uri photo(String name, int width, int height) throws Exception {
        return cachedPng(name, width, height, Color.GREEN, Color.BLUE);
    }

    /**
     * Width of the bitmap a view shows, or -1 while it shows none, so the waits can compare it
     * with a picked photo's width.
     */
    private static int width(ImageView view) {
        Bitmap bitmap = shown(view);
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    /** Answers the gallery request with a photo and waits until the slot shows it. */
    private void pick(Uri photo, int width) {
        // The pick is a chooser started with request code 1, wrapping a GET_CONTENT intent for any
        // image type.
        var request = started(a, 1);
        Intent get = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Both the slot and the popup preview must show the new photo at its full width before the
        // test continues.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> width(a.numberofimageview) == width && width(a.imgopenPopup) == width);
    }

    @Test
    public void slotPicksPhoto_andDragPinchRotateMoveIt() throws Exception {
        open();
        a.numberofimageview.performClick();
        // A successful pick reveals the popup button.
        pick(photo("p.png", 300, 200), 300);
        assertEquals(View.VISIBLE, a.pressed_btn.getVisibility());

        ImageView view = a.numberofimageview;
        // Dragging from (50, 50) to (80, 70) moves the photo by (30, 20).
        drag(view, 50, 50, 80, 70);
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(20, view.getTranslationY(), 0.01);

        // Pinch: the fingers start with a span of (40, 0) and end at (60, 10) and (60, 90), a span
        // of (0, 80). The span is twice as long and turned a quarter turn clockwise, so the scale
        // is 2 and the rotation 90.
        touch(view, MotionEvent.ACTION_DOWN, 40, 50);
        secondFingerDown(view, 40, 50, 80, 50);
        touch(view, MotionEvent.ACTION_MOVE, 60, 10, 60, 90);
        assertEquals(2, view.getScaleX(), 0.01);
        assertEquals(2, view.getScaleY(), 0.01);
        assertEquals(90, view.getRotation(), 0.01);
    }

    @Test
    public void popupFlipsCropsAdjustsAndChangesThePhoto() throws Exception {
        open();
        a.numberofimageview.performClick();
        pick(photo("p.png", 300, 200), 300);
        a.imgopenPopup.performClick();
        assertEquals(View.VISIBLE, a.ll_popup_menu.getVisibility());

        // Flip mirrors the photo, so the green left half moves to the right and the blue half to
        // the left; the popup closes.
        a.findViewById(R.id.ll_flip).performClick();
        assertEquals(Color.BLUE, shown(a.numberofimageview).getPixel(10, 100));
        assertEquals(Color.GREEN, shown(a.numberofimageview).getPixel(290, 100));
        assertEquals(View.INVISIBLE, a.ll_popup_menu.getVisibility());

        // Crop starts uCrop with its request code. The cropper activity is run under Robolectric
        // and its result intent is handed back to the editor.
        a.findViewById(R.id.ll_crop).performClick();
        var crop = started(a, UCrop.REQUEST_CROP);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The 300 x 200 photo comes back as a 200 x 200 image, written to temp.png in sdcardpath.
        waitFor(() -> width(a.numberofimageview) == 200 && width(a.imgopenPopup) == 200);
        assertEquals(200, shown(a.numberofimageview).getHeight());
        assertEquals(new File(StartActivity.sdcardpath, "temp.png").getAbsolutePath(), UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());

        // Adjust is started with request code 3 and the extra adjust1, and gets the cropped
        // picture through Helper.bmp. Its answer is a file path, here a 120 x 80 PNG.
        a.findViewById(R.id.ll_adjust).performClick();
        var adjust = started(a, 3);
        assertEquals(AdjustActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertEquals("adjust1", adjust.intent.getStringExtra("adjust"));
        assertEquals(200, Helper.bmp.getWidth());
        Uri adjusted = photo("adjust1.png", 120, 80);
        shadowOf(a).receiveResult(adjust.intent, Activity.RESULT_OK, new Intent().putExtra("path", adjusted.getPath()));
        waitFor(() -> width(a.numberofimageview) == 120 && width(a.imgopenPopup) == 120);

        // Change asks the gallery again with the same request code 1.
        a.findViewById(R.id.ll_change).performClick();
        pick(photo("q.png", 90, 60), 90);
    }

    /**
     * Taps a list item and returns the sticker view added after the existing children of
     * flSticker.
     */
    private LandscapeFireTextFrameActivity.StickerView addSticker(RecyclerView list, int position) {
        int before = a.flSticker.getChildCount();
        clickItem(list, position, R.id.background_image);
        waitFor(() -> a.flSticker.getChildCount() == before + 1);
        return (LandscapeFireTextFrameActivity.StickerView) a.flSticker.getChildAt(before);
    }

    @Test
    public void freeAndOnlineStickers_moveResizeRotateDelete() {
        open();
        a.findViewById(R.id.button_sticker).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_stickeroption).getVisibility());
        // Adds free stickers 0 and 2. The second one's clipart shows its fixture colour.
        LandscapeFireTextFrameActivity.StickerView first = addSticker(a.findViewById(R.id.rv_free_sticker), 0);
        LandscapeFireTextFrameActivity.StickerView second = addSticker(a.findViewById(R.id.rv_free_sticker), 2);
        assertEquals(0xFFE91E63, shown(second.clipart).getPixel(5, 5));
        // only the newest sticker shows its handles
        assertEquals(View.INVISIBLE, first.del.getVisibility());
        assertEquals(View.VISIBLE, second.del.getVisibility());

        // Online stickers: two categories are listed, plus the two stickers of the shown category.
        // Adding one makes three entries in StickerTextArrayList.
        a.findViewById(R.id.txt_online_sticker_btn).performClick();
        RecyclerView categories = a.findViewById(R.id.rv_sticker_category);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        RecyclerView online = a.findViewById(R.id.rv_sticker);
        waitFor(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 2);
        LandscapeFireTextFrameActivity.StickerView third = addSticker(online, 0);
        assertEquals(0xFFFF5722, shown(third.clipart).getPixel(48, 48));
        assertEquals(3, LandscapeFireTextFrameActivity.StickerTextArrayList.size());

        idle();
        // Touching a sticker shows its handles. Dragging its image by (30, 20) sets its margins to
        // (30, 20), since a new sticker starts at the origin.
        touch(third.clipart, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(View.VISIBLE, third.del.getVisibility());
        touch(third.clipart, MotionEvent.ACTION_MOVE, 130, 120);
        assertEquals(30, third.layoutParams.leftMargin);
        assertEquals(20, third.layoutParams.topMargin);
        idle();

        // Dragging the scale handle by (30, 30) adds 60 to both the width and the height of the
        // box.
        int width = third.getWidth(), height = third.getHeight();
        touch(third.sacle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(third.sacle, MotionEvent.ACTION_MOVE, 30, 30);
        assertEquals(width + 60, third.layoutParams.width);
        assertEquals(height + 60, third.layoutParams.height);
        idle();

        // Computes the sticker's centre on screen. The rotate handle moves from 50 px right of it
        // to 50 px below it, a quarter turn clockwise, so the rotation is about 90.
        int[] origin = new int[2];
        a.flSticker.getLocationOnScreen(origin);
        float cx = origin[0] + third.layoutParams.leftMargin + third.getWidth() / 2f;
        float cy = origin[1] + third.layoutParams.topMargin + third.getHeight() / 2f;
        touch(third.rotate, MotionEvent.ACTION_DOWN, cx + 50, cy);
        touch(third.rotate, MotionEvent.ACTION_MOVE, cx, cy + 50);
        assertEquals(90, third.getRotation(), 1);

        // Delete detaches the sticker and leaves the other two.
        third.del.performClick();
        assertEquals(2, a.flSticker.getChildCount());
        assertEquals(null, third.getParent());
    }

    @Test
    public void textIsAddedEditedStyledMovedResizedRotatedAndRemoved() {
        open();
        a.findViewById(R.id.button_text).performClick();
        // Empty text is refused with a toast, and the dialog stays open for another try.
        typeText("");
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Accepted text becomes a text sticker, the first child of flSticker, coloured with entry
        // 0 of R.array.background, and the text options open.
        typeText("Hello");
        assertEquals(View.VISIBLE, a.rl_textoption.getVisibility());
        LandscapeFireTextFrameActivity.TextStickerView text = a.textsticker;
        AutoResizeTextView art = text.resizetextView;
        assertEquals(text, a.flSticker.getChildAt(0));
        assertEquals("Hello", art.getText().toString());
        assertEquals(Color.parseColor(a.getResources().getStringArray(R.array.background)[0]), art.getCurrentTextColor());

        // Edit reopens the dialog filled with the current text and replaces that text.
        text.edit.performClick();
        assertEquals("Hello", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_add_Text)).getText().toString());
        typeText("World");
        assertEquals("World", art.getText().toString());

        Typeface before = art.getTypeface();
        // Font 1 changes the typeface; palette item 2 changes the colour.
        clickItem(a.font_type_view, 1, R.id.tv_preview);
        assertTrue(before != art.getTypeface());
        clickItem(a.color_palette, 2, R.id.color);
        assertEquals(Color.parseColor(a.getResources().getStringArray(R.array.background)[2]), art.getCurrentTextColor());
        // Each style button sets its style on the typeface. Normal must also leave no fake bold or
        // skew behind.
        a.findViewById(R.id.textstypebold).performClick();
        assertEquals(Typeface.BOLD, art.getTypeface().getStyle());
        a.findViewById(R.id.textstypeitalik).performClick();
        assertEquals(Typeface.ITALIC, art.getTypeface().getStyle());
        a.findViewById(R.id.textstypebolditalik).performClick();
        assertEquals(Typeface.BOLD_ITALIC, art.getTypeface().getStyle());
        a.findViewById(R.id.textstypenormal).performClick();
        assertTrue(art.getTypeface() == null || art.getTypeface().getStyle() == Typeface.NORMAL);
        assertTrue(!art.getPaint().isFakeBoldText() && art.getPaint().getTextSkewX() == 0);
        // The alignment buttons change only the horizontal gravity.
        a.findViewById(R.id.alignleft).performClick();
        assertEquals(Gravity.LEFT, art.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        a.findViewById(R.id.aright).performClick();
        assertEquals(Gravity.RIGHT, art.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        a.findViewById(R.id.acenter).performClick();
        assertEquals(Gravity.CENTER_HORIZONTAL, art.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        idle();
        float size = art.getTextSize();
        RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // Dragging the text from (100, 100) to (120, 130) moves its box by (20, 30).
        touch(art, MotionEvent.ACTION_DOWN, 100, 100);
        touch(art, MotionEvent.ACTION_MOVE, 120, 130);
        assertEquals(20, box.leftMargin);
        assertEquals(30, box.topMargin);
        idle();

        // Dragging the zoom handle by (-40, -40) shrinks the box by 80 each way, and
        // AutoResizeTextView refits the text to a smaller size.
        int width = text.getWidth(), height = text.getHeight();
        touch(text.zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(text.zoom, MotionEvent.ACTION_MOVE, -40, -40);
        assertEquals(width - 80, box.width);
        assertEquals(height - 80, box.height);
        idle();
        assertTrue(art.getTextSize() < size);

        // The same quarter turn as for stickers, about the centre of the text box.
        int[] origin = new int[2];
        a.flSticker.getLocationOnScreen(origin);
        float cx = origin[0] + box.leftMargin + text.getWidth() / 2f;
        float cy = origin[1] + box.topMargin + text.getHeight() / 2f;
        touch(text.rotate, MotionEvent.ACTION_DOWN, cx + 50, cy);
        touch(text.rotate, MotionEvent.ACTION_MOVE, cx, cy + 50);
        assertEquals(90, text.getRotation(), 1);

        // Close removes the text and hides the text options.
        text.close.performClick();
        assertEquals(0, a.flSticker.getChildCount());
        assertEquals(View.INVISIBLE, a.rl_textoption.getVisibility());
    }

    @Test
    public void saveWritesTheCanvasOpensSharingAndShowsInMyAlbum() throws Exception {
        // MediaStoreProvider is installed before the save, whose file the album lists at the end.
        MediaStoreProvider.install();
        open();
        a.numberofimageview.performClick();
        pick(photo("p.png", 300, 200), 300);
        a.findViewById(R.id.button_text).performClick();
        typeText("Hi");
        // Palette entry 4 gives the text the colour the count below takes as Color.BLACK.
        clickItem(a.color_palette, 4, R.id.color);
        // text at the top of (100, 0)-(220, 300), sticker from (200, 200)
        touch(a.textsticker.zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(a.textsticker.zoom, MotionEvent.ACTION_MOVE, -100, -100);
        // The sticker, dragged by (200, 200), lands with its box starting at (200, 200).
        LandscapeFireTextFrameActivity.StickerView sticker = addSticker(a.findViewById(R.id.rv_free_sticker), 0);
        touch(sticker.clipart, MotionEvent.ACTION_DOWN, 0, 0);
        touch(sticker.clipart, MotionEvent.ACTION_MOVE, 200, 200);
        idle();

        // The returned flag records whether the main frame layout was drawn off the main thread
        // during the save.
        boolean[] drawnOff = drawnOffMainThread(a.findViewById(R.id.mainframelayout));
        // Drops earlier starts, so the first one seen after the save is the share screen.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.button_save).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse("canvas drawn off the main thread", drawnOff[0]);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved PNG lies directly in the album folder, and its path reaches PhotoShareActivity
        // as imagePath.
        File file = new File(share.getStringExtra("imagePath"));
        assertEquals(new File(StartActivity.allinonephotoframe), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(file)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The canvas is saved 320 px wide, with the frame's fixture colour at a corner.
        assertEquals(320, saved.getWidth());
        assertEquals(0xFFD32F2F, saved.getPixel(2, 2));
        int[] s = slot();
        // A quarter and three quarters across the slot fall in the photo's green and blue halves;
        // the sticker's colour is checked at its centre.
        assertEquals(Color.GREEN, saved.getPixel(s[0] + s[2] / 4, s[1] + s[3] / 2));
        assertEquals(Color.BLUE, saved.getPixel(s[0] + 3 * s[2] / 4, 100));
        assertEquals(0xFFFFEB3B, saved.getPixel(sticker.getLeft() + sticker.getWidth() / 2, sticker.getTop() + sticker.getHeight() / 2));
        // handles are not saved
        assertTrue(sticker.del.getVisibility() != View.VISIBLE && a.textsticker.close.getVisibility() != View.VISIBLE);
        // Counts black pixels in columns 100 to 219 of rows 0 to 99, the top of the text box; more
        // than 50 means the text was rendered.
        int black = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 100; x < 220; x++) {
                black += saved.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        assertTrue("text drawn", black > 50);

        // My Album must then show the saved file as its only item once the thumbnail is drawn.
        RecyclerView album = openAlbum().findViewById(R.id.song_recycler);
        waitFor(() -> thumbColor(album, 0) != 0);
        assertEquals(1, album.getAdapter().getItemCount());
    }

    @Test
    public void backAsks_noStays_yesLeaves() {
        open();
        // Back asks first: No closes the dialog and keeps the editor, Yes finishes it.
        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_no).performClick();
        assertTrue(!ask.isShowing() && !a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelledPickKeepsEmptySlot_andAnotherFrameKeepsThePhoto() throws Exception {
        open();
        a.numberofimageview.performClick();
        // A cancelled pick leaves the slot unpicked and the popup button hidden, and a later pick
        // still works.
        shadowOf(a).receiveResult(started(a, 1).intent, Activity.RESULT_CANCELED, null);
        assertTrue(!a.clicknumberofframe && a.pressed_btn.getVisibility() != View.VISIBLE);
        a.numberofimageview.performClick();
        pick(photo("p.png", 300, 200), 300);

        // Changing the frame keeps the photo at 300 px and still draggable: a 10 px move gives a
        // 10 px shift.
        clickItem(a.findViewById(R.id.rv_free_frame), 1, R.id.imageView);
        waitFor(() -> slot()[0] == 40 * a.imgFrame.getWidth() / 200 && width(a.numberofimageview) == 300);
        touch(a.numberofimageview, MotionEvent.ACTION_DOWN, 10, 10);
        touch(a.numberofimageview, MotionEvent.ACTION_MOVE, 20, 10);
        assertEquals(10, a.numberofimageview.getTranslationX(), 0.01);
    }

    @Test
    public void fontAppliesOnlyToTheSelectedText() {
        open();
        a.findViewById(R.id.button_text).performClick();
        typeText("Hello");
        Typeface first = a.textsticker.resizetextView.getTypeface();
        // Hiding the handles deselects the text, so a font tapped afterwards must leave its
        // typeface as it was.
        a.GoneStickerIcon();
        clickItem(a.font_type_view, 1, R.id.tv_preview);
        assertEquals(first, a.textsticker.resizetextView.getTypeface());
    }
}
