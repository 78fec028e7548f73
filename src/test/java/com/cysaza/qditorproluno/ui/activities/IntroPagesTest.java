/*
 * Checks the first run of the home screen, where seven intro pages show until Start. selectedDot
 * finds the current page by scanning the page-control dots for the one whose drawable was created
 * from the point_sel resource, and returns its index or -1 when no dot matches. The test steps
 * with the arrows, checks the index after each step, then taps Start and waits for data loading to
 * finish.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2: the home screen's first run shows the seven intro pages until Start. */
@RunWith(RobolectricTestRunner.class)
public class IntroPagesTest {
    private static int selectedDot(ViewGroup pageControl) {
        for (int i = 0; i < pageControl.getChildCount(); i++) {
            ImageView dot = (ImageView) pageControl.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == DrawableRes.point_sel) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void a2FirstRunShowsSevenIntroPagesUntilStart() throws Exception {
        AppHost.install();
        // false starts the app as on a first run, so the intro pages show.
        MainActivity main = (MainActivity) AppHost.startAgain(false).get();
        for (int id : new int[] {ViewIds.advertise1, ViewIds.advertise4, ViewIds.advertise7}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(7, main.pageControl.getChildCount());
        assertEquals(0, selectedDot(main.pageControl));
        // The left arrow is hidden on page 0 and shown again once the right arrow moves to page 1.
        assertEquals(View.INVISIBLE, main.leftArrowButton.getVisibility());

        main.rightArrowButton.performClick();
        assertEquals(1, selectedDot(main.pageControl));
        assertEquals(View.VISIBLE, main.leftArrowButton.getVisibility());
        main.leftArrowButton.performClick();
        assertEquals(0, selectedDot(main.pageControl));

        // Start hides the pages and the page control, after which the home screen loads its data
        // as on a later start.
        main.findViewById(ViewIds.btn_start).performClick();
        assertEquals(View.GONE, main.findViewById(ViewIds.advertise1).getVisibility());
        assertEquals(View.INVISIBLE, main.pageControl.getVisibility());
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && main.loadingDialog == null));
    }
}
