package com.velvebex.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.velvebex.firetextphotoframe.myalbum.MyAlbumActivity;
import com.velvebex.firetextphotoframe.myalbum.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest {

    @Before
    public void setUp() {
        MediaStoreProvider.install();
    }

    /** Saves a solid PNG into folder as the editors do and hands it to the media scanner. */
    static String save(String folder, String name, int color, int w, int h) throws Exception {
        new File(folder).mkdirs();
        File file = new File(folder, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Colour at the centre of what the drawable shows, or 0 when there is nothing to show. */
    static int colorOf(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return 0;
        }
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MyAlbumActivity openAlbum() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btn_myalbum).performClick();
        return next(start, MyAlbumActivity.class);
    }

    static int thumbColor(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? 0 : colorOf(((ImageView) holder.itemView).getDrawable());
    }

    static void saveThree() throws Exception {
        save(StartActivity.allinonephotoframe, "a", Color.RED, 40, 30);
        save(StartActivity.allinonephotoframe, "c", Color.BLUE, 40, 30);
        save(StartActivity.allinonephotoframe, "b", Color.GREEN, 40, 30);
    }

    /** Opens My Album from the start screen and taps the thumbnail at position. */
    static PreviewActivity openPreviewAt(int position) throws Exception {
        MyAlbumActivity album = openAlbum();
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        PreviewActivity preview = next(album, PreviewActivity.class);
        waitFor(() -> ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null);
        return preview;
    }

    /** Colour of the page the pager shows (the one scrolled into view). */
    static int shownColor(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return colorOf(((ImageView) page).getDrawable());
            }
        }
        return 0;
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The screen started a chooser that sends the picture of the given colour, through the app's provider, to packageName. */
    static void assertSharedPicture(Activity screen, String packageName, int color) throws Exception {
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

    static void assertAppNotFound(Activity screen) {
        assertEquals(screen.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Share-app sends the store link as text; rate views the store link. */
    static void assertToolbarItems(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        String storeLink = "market://details?id=com.velvebex.firetextphotoframe";
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storeLink));
        toolbar.getMenu().performIdentifierAction(R.id.action_rate, 0);
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storeLink, rate.getDataString());
    }

    @Test
    public void listsSavedPicturesByTitleDescendingInTwoColumns() throws Exception {
        saveThree();
        // Adjust's output is media-scanned too, but lies outside the album folder
        save(StartActivity.allinonephotoframetemp, "d", Color.YELLOW, 40, 30);

        MyAlbumActivity album = openAlbum();
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        waitFor(() -> grid.getAdapter() != null && thumbColor(grid, 2) != 0);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Color.BLUE, thumbColor(grid, 0));
        assertEquals(Color.GREEN, thumbColor(grid, 1));
        assertEquals(Color.RED, thumbColor(grid, 2));
        assertEquals(View.GONE, album.findViewById(R.id.no_data_relative).getVisibility());
    }

    @Test
    public void showsNoDataWhenNothingIsSaved() throws Exception {
        MyAlbumActivity album = openAlbum();
        View noData = album.findViewById(R.id.no_data_relative);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.findViewById(R.id.song_recycler).getVisibility());
    }

    @Test
    public void tappingAThumbnailOpensThePreviewThereAndSwipingMovesOn() throws Exception {
        saveThree();
        PreviewActivity preview = openPreviewAt(1);
        ViewPager pager = preview.findViewById(R.id.pager);
        waitFor(() -> shownColor(pager) == Color.GREEN);
        assertEquals(1, pager.getCurrentItem());

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // The host draws no frames, so the settling scroll is driven by drawing the screen
        Bitmap frame = Bitmap.createBitmap(pager.getRootView().getWidth(), pager.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            pager.getRootView().draw(new Canvas(frame));
            return shownColor(pager) == Color.RED;
        });
        assertEquals(2, pager.getCurrentItem());
        // The share buttons follow the swipe
        preview.findViewById(R.id.btn_share).performClick();
        assertSharedPicture(preview, null, Color.RED);
    }

    @Test
    public void previewSharesTheShownPictureToAnInstalledAppOrThroughTheChooser() throws Exception {
        saveThree();
        install("com.whatsapp");
        PreviewActivity preview = openPreviewAt(1);
        waitFor(() -> shownColor(preview.findViewById(R.id.pager)) == Color.GREEN);

        preview.findViewById(R.id.btn_whatsapp).performClick();
        assertSharedPicture(preview, "com.whatsapp", Color.GREEN);
        preview.findViewById(R.id.btn_fb).performClick();
        assertAppNotFound(preview);
        preview.findViewById(R.id.btn_share).performClick();
        assertSharedPicture(preview, null, Color.GREEN);
    }

    @Test
    public void toolbarItemsShareTheAppAndOpenTheStore() throws Exception {
        assertToolbarItems(openAlbum());
        assertToolbarItems(Robolectric.setupActivity(PreviewActivity.class));
        assertToolbarItems(Robolectric.buildActivity(PhotoShareActivity.class,
                new Intent().putExtra("imagePath", save(StartActivity.allinonephotoframe, "a", Color.RED, 40, 30))).setup().get());
    }
}
