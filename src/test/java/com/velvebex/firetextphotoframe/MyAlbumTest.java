package com.velvebex.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvebex.firetextphotoframe.myalbum.MyAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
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
            shadowOf(Looper.getMainLooper()).idle();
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
        return holder == null ? 0 : colorOf(((android.widget.ImageView) holder.itemView).getDrawable());
    }

    @Test
    public void listsSavedPicturesByTitleDescendingInTwoColumns() throws Exception {
        save(StartActivity.allinonephotoframe, "a", Color.RED, 40, 30);
        save(StartActivity.allinonephotoframe, "c", Color.BLUE, 40, 30);
        save(StartActivity.allinonephotoframe, "b", Color.GREEN, 40, 30);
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
}
