/*
 * Robolectric tests of the album grid, the pager preview and the toolbar items that three screens
 * share. Each test first calls MediaStoreProvider.install(), so the media index and external
 * storage start fresh before any picture is saved. The album then finds the saved pictures through
 * its own media query. The static helpers build on each other: saveThree writes three pictures,
 * openPreviewAt opens the album, taps a grid item and follows the started intent through next, and
 * shownColor reads the pager's visible page. Each picture is saved in its own colour, so the
 * assertions identify pictures by colour.
 */
package com.velvebex.firetextphotoframe;

import static com.velvebex.firetextphotoframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest {

    @Before
    public void setUp() {
        // install must run before any screen starts, because it closes the previous test's index
        // and points external storage at StartActivity.sdcardpath.
        MediaStoreProvider.install();
    }

    /**
     * Runs pending work first, then takes the next intent started by from and checks that it
     * targets screen. It then builds that screen from the same intent, so the extras reach it. If
     * nothing was started, getNextStartedActivity gives null and this fails.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The pictures are saved in the order a, c, b, so save order differs from title order. The
     * album is expected to list them as c, b, a, which is blue, green, red.
     */
    static void saveThree() throws Exception {
        save(StartActivity.allinonephotoframe, "a", Color.RED, 40, 30);
        save(StartActivity.allinonephotoframe, "c", Color.BLUE, 40, 30);
        save(StartActivity.allinonephotoframe, "b", Color.GREEN, 40, 30);
    }

    /** Opens My Album from the start screen and taps the thumbnail at position. */
    static PreviewActivity openPreviewAt(int position) throws Exception {
        MyAlbumActivity album = openAlbum();
        RecyclerView grid = album.findViewById(R.id.song_recycler);
        // Grid positions follow the album's order, so with saveThree position 1 is "b", the green
        // picture.
        item(grid, position).performClick();
        PreviewActivity preview = next(album, PreviewActivity.class);
        // The pager is not given its adapter straight away, so the helper waits for it before
        // returning.
        waitFor(() -> ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null);
        return preview;
    }

    /** Colour of the page the pager shows (the one scrolled into view). */
    static int shownColor(ViewPager pager) {
        // The visible page is the child whose left edge equals the pager's scroll offset. For
        // example, with no page margin and 480 px pages, item 1 sits at left 480 while scrollX is
        // 480. Returns 0 when no child lines up, such as mid-scroll, and callers treat 0 as "not
        // shown yet". Each page is cast to ImageView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return colorOf(((ImageView) page).getDrawable());
            }
        }
        return 0;
    }

    /** Share-app sends the store link as text; rate views the store link. */
    static void assertToolbarItems(Activity screen) {
        // Each intent is taken right after its own menu action, so the share intent is consumed
        // before the rate intent is read.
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
        // Waiting for a non-zero colour in the third thumbnail makes sure all three images have
        // loaded before the order is checked.
        waitFor(() -> grid.getAdapter() != null && thumbColor(grid, 2) != 0);
        // Three, not four: the "d" picture saved in the temp folder must not be listed.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Titles in descending order: c (blue), b (green), a (red).
        assertEquals(Color.BLUE, thumbColor(grid, 0));
        assertEquals(Color.GREEN, thumbColor(grid, 1));
        assertEquals(Color.RED, thumbColor(grid, 2));
        assertEquals(View.GONE, album.findViewById(R.id.no_data_relative).getVisibility());
    }

    @Test
    public void showsNoDataWhenNothingIsSaved() throws Exception {
        // With nothing saved, the media query returns no rows, so the empty panel replaces the
        // grid.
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

        // Dragging left by 0.7 of the page width moves more than halfway toward item 2, so the
        // pager should settle there once the drag ends.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // The host draws no frames, so the settling scroll is driven by drawing the screen
        Bitmap frame = Bitmap.createBitmap(pager.getRootView().getWidth(), pager.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            pager.getRootView().draw(new Canvas(frame));
            return shownColor(pager) == Color.RED;
        });
        // Item 2 is "a", the red picture.
        assertEquals(2, pager.getCurrentItem());
        // The share buttons follow the swipe
        preview.findViewById(R.id.btn_share).performClick();
        assertSharedPicture(preview, null, Color.RED);
    }

    @Test
    public void previewSharesTheShownPictureToAnInstalledAppOrThroughTheChooser() throws Exception {
        saveThree();
        // Only WhatsApp is installed, so btn_whatsapp shares straight to it while btn_fb ends in
        // the app-not-found path.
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
        // PreviewActivity is started with no extras. PhotoShareActivity needs an imagePath, so a
        // picture is saved first and the path returned by save is passed in.
        assertToolbarItems(openAlbum());
        assertToolbarItems(Robolectric.setupActivity(PreviewActivity.class));
        assertToolbarItems(Robolectric.buildActivity(PhotoShareActivity.class,
                new Intent().putExtra("imagePath", save(StartActivity.allinonephotoframe, "a", Color.RED, 40, 30))).setup().get());
    }
}
