package com.velvebex.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.myalbum.MyAlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers the screen tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs what the paused main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main clock run in 50 ms steps (Picasso delivers 200 ms late) and background threads work until done
     * holds; fails after about 400 steps. done is asked once per step and never again once it holds.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Clicks v (which must take clicks) and idles. */
    public static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** Clicks view id inside parent and idles. */
    public static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    /** Clicks view id of a screen and idles. */
    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks view id of a dialog and idles. */
    public static void click(Dialog d, int id) {
        click(d.getWindow().getDecorView(), id);
    }

    /** The item view at position of a list, once the list shows it. */
    public static View item(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks view id inside the item at position of a list, once the list shows it. */
    public static void clickItem(RecyclerView list, int position, int id) {
        click(item(list, position).findViewById(id));
    }

    /** Clicks the toolbar's back arrow. */
    public static void clickToolbarBack(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
    }

    /** Types text into the shown add-text dialog and taps its add button. */
    public static void typeText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_add_Text)).setText(text);
        click(dialog.findViewById(R.id.addtext_btn));
    }

    /** Sends a touch event with one finger per (x, y) pair. */
    public static void touch(View v, int action, float... xy) {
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

    /** A second finger goes down: at (x0, y0) and (x1, y1) the first and second. */
    public static void secondFingerDown(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x1, y1);
    }

    /** One finger down at (x0, y0), moved to (x1, y1) and lifted; then idles. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    /** Adds a 10x10 view to the top left of canvas; the flag it returns is set once it is drawn off the main thread. */
    public static boolean[] drawnOffMainThread(ViewGroup canvas) {
        boolean[] off = new boolean[1];
        canvas.addView(new View(canvas.getContext()) {
            @Override
            public void draw(Canvas c) {
                off[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(c);
            }
        }, new ViewGroup.LayoutParams(10, 10));
        return off;
    }

    /** The bitmap an image view shows, or null while it shows none. */
    public static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** The pixel at (x, y) of what an image view shows, or 0 while it shows no bitmap. */
    public static int pixel(ImageView v, int x, int y) {
        Bitmap b = shown(v);
        return b == null ? 0 : b.getPixel(x, y);
    }

    /** The centre pixel of what an image view shows, or 0 while it shows no bitmap. */
    public static int centre(ImageView v) {
        Bitmap b = shown(v);
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Colour at the centre of what the drawable shows, or 0 when there is nothing to show. */
    public static int colorOf(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return 0;
        }
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Writes a w x h PNG to file, its left half one colour and its right half another. */
    public static File png(File file, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Canvas half = new Canvas(b);
        half.clipRect(0, 0, w / 2, h);
        half.drawColor(left);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** As png(), in the app's cache folder, as a file: Uri (what the gallery hands back). */
    public static Uri cachedPng(String name, int w, int h, int left, int right) throws Exception {
        return Uri.fromFile(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), w, h, left, right));
    }

    /** Saves a solid PNG into folder as the editors do and hands it to the media scanner. */
    public static String save(String folder, String name, int color, int w, int h) throws Exception {
        File file = png(new File(folder, name + ".png"), w, h, color, color);
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /** Waits for the next screen a asked a result of, checks its request code and takes it. */
    public static ShadowActivity.IntentForResult started(Activity a, int requestCode) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        return r;
    }

    /** Taps the start screen's entry button and sets up the screen it starts, checked to be of class screen. */
    public static <T extends Activity> ActivityController<T> fromStart(int entry, Class<T> screen) {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(entry).performClick();
        idle();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // the start is logged as a request too: taken here, it is not mistaken for one of the new screen's
        assertEquals(screen.getName(), shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** My Album, opened from the start screen. */
    public static MyAlbumActivity openAlbum() {
        return fromStart(R.id.btn_myalbum, MyAlbumActivity.class).get();
    }

    /** Centre colour of the album grid's thumbnail at position, or 0 while it is not shown. */
    public static int thumbColor(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? 0 : colorOf(((ImageView) holder.itemView).getDrawable());
    }

    /** Makes the package manager know an app of this package. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The screen started a chooser that sends the picture of the given colour, through the app's provider, to packageName. */
    public static void assertSharedPicture(Activity screen, String packageName, int color) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(packageName, send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.velvebex.firetextphotoframe.provider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertEquals(color, BitmapFactory.decodeStream(in).getPixel(0, 0));
        }
    }

    /** The screen told that the app is missing and started nothing. */
    public static void assertAppNotFound(Activity screen) {
        assertEquals(screen.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
