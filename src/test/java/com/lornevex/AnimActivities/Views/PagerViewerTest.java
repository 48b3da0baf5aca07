/*
 * Checks PagerViewer.scheduleFullScroll on a 100-pixel strip holding a 1000-pixel child, so the
 * furthest scroll is 900. A scheduled scroll must wait for the next layout, the latest direction
 * must replace any earlier one, and the request must be used up once it has run. settle() drives
 * layout, the main looper and computeScroll() the same way each time.
 */
package com.lornevex.AnimActivities.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The pick strip's put-off scroll: it waits for the next layout, the latest direction wins, once. */
@RunWith(RobolectricTestRunner.class)
public class PagerViewerTest {

    /** Lays the strip out again (when asked, as after a pick is added), lets any smooth scroll finish, and gives the scroll. */
    private static int settle(PagerViewer strip, boolean layout) {
        if (layout) {
            strip.requestLayout();
            strip.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 100, 50);
        }
        // One second of looper time lets a smooth scroll reach its end before the scroll is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.computeScroll();
        return strip.getScrollX();
    }

    @Test
    public void scheduledScrollRunsOnTheNextLayoutOnly() {
        PagerViewer strip = new PagerViewer(RuntimeEnvironment.getApplication(), null);
        View picks = new View(strip.getContext());
        picks.setMinimumWidth(1000);
        strip.addView(picks);
        assertEquals(0, settle(strip, true));

        strip.scheduleFullScroll(View.FOCUS_RIGHT);
        // Without a layout, the scheduled scroll has not run yet.
        assertEquals(0, settle(strip, false));
        // The layout runs it to the far right: 1000 - 100 = 900.
        assertEquals(900, settle(strip, true));

        strip.scheduleFullScroll(View.FOCUS_RIGHT);
        strip.scheduleFullScroll(View.FOCUS_LEFT);
        // The later FOCUS_LEFT replaces FOCUS_RIGHT, so the strip goes back to 0.
        assertEquals(0, settle(strip, true));

        strip.scrollTo(400, 0);
        // No request is left after it has run, so a further layout keeps the manual position of
        // 400.
        assertEquals(400, settle(strip, true));
    }
}
