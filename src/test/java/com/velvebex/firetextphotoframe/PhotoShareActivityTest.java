/*
 * Robolectric tests of the screen opened after an editor saves. It shows the picture named by the
 * "imagePath" extra, fitted to the display width, and shares it either to a chosen installed app
 * or through the generic share button. setUp resets the media provider and storage first.
 */
package com.velvebex.firetextphotoframe;

import static com.velvebex.firetextphotoframe.TestSupport.assertAppNotFound;
import static com.velvebex.firetextphotoframe.TestSupport.assertSharedPicture;
import static com.velvebex.firetextphotoframe.TestSupport.install;
import static com.velvebex.firetextphotoframe.TestSupport.save;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {

    @Before
    public void setUp() {
        MediaStoreProvider.install();
    }

    /** Starts the share screen as the editors' save does. */
    static PhotoShareActivity open(String imagePath) {
        // An explicit component intent carries only the imagePath extra, and setup() runs the full
        // create-to-resume lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class).putExtra("imagePath", imagePath);
        return Robolectric.buildActivity(PhotoShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedPictureFittedToTheScreen() throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Wider than the screen and lower than it: the width is capped, the height kept
        String path = save(StartActivity.allinonephotoframe, "wide", Color.MAGENTA, screen.widthPixels * 2, 100);
        PhotoShareActivity share = open(path);
        Bitmap shown = ((BitmapDrawable) share.findViewById(R.id.ll_shareDrawing).getBackground()).getBitmap();
        assertEquals(screen.widthPixels, shown.getWidth());
        assertEquals(100, shown.getHeight());
        // The sample is taken from the last column at mid-height, which exists only if the bitmap
        // spans the full capped width.
        assertEquals(Color.MAGENTA, shown.getPixel(shown.getWidth() - 1, 50));
    }

    @Test
    public void sharesThePictureToAnInstalledAppOrThroughTheChooser() throws Exception {
        // Instagram is installed but Twitter is not, so the Instagram button shares directly and
        // the Twitter button hits the not-found path.
        install("com.instagram.android");
        PhotoShareActivity share = open(save(StartActivity.allinonephotoframe, "saved", Color.CYAN, 40, 30));

        share.findViewById(R.id.btn_insta).performClick();
        assertSharedPicture(share, "com.instagram.android", Color.CYAN);
        share.findViewById(R.id.btn_twitter).performClick();
        assertAppNotFound(share);
        share.findViewById(R.id.btn_share).performClick();
        assertSharedPicture(share, null, Color.CYAN);
    }
}
