/*
 * A horizontal scroll view that defers a fullScroll until its next layout pass. A scroll requested
 * before the content is laid out therefore lands at the real edge.
 */
package com.lornevex.AnimActivities.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerViewer extends HorizontalScrollView {

    private PendingAction pendingScroll;

    public PagerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The scroll runs on the next layout pass
    public void scheduleFullScroll(final int direction) {
        // A later call replaces any scroll still pending, so only the latest direction runs.
        pendingScroll = new PendingAction() {
            @Override
            public void execute() {
                fullScroll(direction);
                // Cleared after running, so later layout passes do not scroll again.
                pendingScroll = null;
            }
        };
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass lays out the child first, which gives fullScroll its final bounds.
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll != null) {
            pendingScroll.execute();
        }
    }

    private interface PendingAction {
        void execute();
    }
}
