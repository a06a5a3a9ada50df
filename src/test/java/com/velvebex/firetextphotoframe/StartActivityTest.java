/*
 * Checks that the start screen, once set up by Robolectric, shows each of its five entry buttons
 * as visible.
 */
package com.velvebex.firetextphotoframe;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void showsAnEntryPerScreen() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Each id must exist in the layout; a missing view fails with a null pointer, not an
        // assertion.
        for (int id : new int[]{R.id.btn_landscape, R.id.btn_portrait, R.id.btn_square, R.id.btn_blend, R.id.btn_myalbum}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
