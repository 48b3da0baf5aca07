/*
 * Settings live in the view's own fields: ConfigBuilder writes them, and build() clamps the
 * progress and asks for a new layout and a redraw so they show. None of the geometry is cached.
 * Each call works it out again from padding, density and the section text size. xOf maps a value
 * to an x on the track and seekTo maps an x back to a value, so drawing and touch use one linear
 * mapping. onTouchEvent decides on ACTION_DOWN whether a gesture belongs to the bar, moves the
 * thumb through seekTo while dragging, and reports the final value when the finger lifts. The
 * dragging flag also enlarges the thumb, so drawing and hit-testing follow the gesture state.
 */
package com.lornevex.AnimActivities.BubbleSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A seek bar drawn on a Canvas: the track, the part of it up to the progress in a second colour, a
 * round thumb, the progress above the thumb and the section values under the track. It is set up
 * through getConfigBuilder() and reports to a listener of type OnProgressChangedListener while the user drags or taps it.
 */
public class BubbleSeekBar extends View {

    /**
     * Told of the progress, whole (rounded) and as a float: onProgressChanged() on each change,
     * getProgressOnActionUp() when the finger is lifted and getProgressOnFinally() with the value
     * that stays.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    /**
     * The range in value units; xOf and seekTo map it linearly onto the track's pixels.
     */
    private float min = 0f;
    private float max = 100f;
    /**
     * Held as a float; listeners also get Math.round of it, so 37.5 is reported as 38.
     */
    private float progress = 0f;
    /**
     * Divides the range for the section labels and the seek-by-section step; with the defaults 0
     * to 100 and 10 sections each section is 10.
     */
    private int sectionCount = 10;
    private int trackColor = Color.LTGRAY;
    private int secondTrackColor = Color.BLUE;
    private int thumbColor = Color.BLUE;
    private boolean showSectionText;
    private int sectionTextColor = Color.WHITE;
    /**
     * In pixels, set from sp. Besides the labels it sets the row heights in textHeight and the
     * track insets in trackLeft.
     */
    private float sectionTextSize;
    /**
     * Compared with 2 in onDraw; it is 0 by default, so only the two end values are labelled.
     */
    private int sectionTextPosition;
    private boolean showThumbText;
    private boolean touchToSeek;
    private boolean seekBySection;
    private OnProgressChangedListener listener;
    /**
     * One builder per view, so every getConfigBuilder() call changes this same bar.
     */
    private final ConfigBuilder configBuilder = new ConfigBuilder();
    /**
     * Shared by measuring and drawing; the helpers change its text size, so each user sets what it
     * needs before use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scales the dp sizes: the 11 dp margins around the track, the 8 or 11 dp thumb and the stroke
     * widths.
     */
    private final float density;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it grows the thumb and
     * lets ACTION_MOVE seek.
     */
    private boolean dragging;
    /** Distance from the finger to the thumb's centre when a drag starts on the thumb. */
    private float dragOffset;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Default label size of 14 sp, turned into pixels at the current font scale.
        sectionTextSize = sp(14);
    }

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the settings on the seek bar; build() applies them. Each other method returns this
     * builder so that the calls chain.
     */
    public class ConfigBuilder {
        /** The lowest value. */
        public ConfigBuilder min(float min) {
            BubbleSeekBar.this.min = min;
            return this;
        }

        /** The highest value. */
        public ConfigBuilder max(float max) {
            BubbleSeekBar.this.max = max;
            return this;
        }

        /** The value shown at first; build() keeps it between min and max. */
        public ConfigBuilder progress(float progress) {
            BubbleSeekBar.this.progress = progress;
            return this;
        }

        /** The number of equal sections between min and max. */
        public ConfigBuilder sectionCount(int sectionCount) {
            BubbleSeekBar.this.sectionCount = sectionCount;
            return this;
        }

        /** The colour of the track. */
        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        /** The colour of the track from min up to the progress. */
        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        /** The colour of the thumb and of its text. */
        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        /** Shows the section values under the track. */
        public ConfigBuilder showSectionText() {
            showSectionText = true;
            return this;
        }

        /** The colour of the section values. */
        public ConfigBuilder sectionTextColor(int color) {
            sectionTextColor = color;
            return this;
        }

        /** The size of the section values, in sp. */
        public ConfigBuilder sectionTextSize(int size) {
            sectionTextSize = sp(size);
            return this;
        }

        /** Shows the progress above the thumb. */
        public ConfigBuilder showThumbText() {
            showThumbText = true;
            return this;
        }

        /** A touch anywhere on the track moves the thumb there, not only a drag of the thumb. */
        public ConfigBuilder touchToSeek() {
            touchToSeek = true;
            return this;
        }

        /** The thumb stops only on the section marks. */
        public ConfigBuilder seekBySection() {
            seekBySection = true;
            return this;
        }

        /** Where the section values go: 2 under every section mark, anything else under the ends. */
        public ConfigBuilder sectionTextPosition(int position) {
            sectionTextPosition = position;
            return this;
        }

        /** Applies the settings. */
        public void build() {
            // The only place progress is clamped, so builder calls may come in any order; e.g. min
            // 0, max 100 and progress 150 leave 100.
            progress = Math.max(min, Math.min(max, progress));
            // The height depends on showThumbText, showSectionText and the text size, so a new
            // layout is needed, not only a redraw.
            requestLayout();
            invalidate();
        }
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    private float thumbRadius() {
        // 8 dp at rest and 11 dp while dragged; the 11 dp margins around the track leave room for
        // the larger size.
        return (dragging ? 11 : 8) * density;
    }

    private float textHeight() {
        paint.setTextSize(sectionTextSize);
        // Line spacing at the section text size, used as the height of the text row above or below
        // the track.
        return paint.getFontSpacing();
    }

    private float trackLeft() {
        paint.setTextSize(sectionTextSize);
        // Inset by half the width of the max label or by 11 dp, whichever is larger, so both the
        // end label and the big thumb fit; e.g. at density 2 with a 40 px wide max label the inset
        // is max(22, 20) = 22 px.
        return getPaddingLeft() + Math.max(11 * density, paint.measureText(format(max)) / 2);
    }

    private float trackRight() {
        // Mirrors the left inset so the track is centred between the paddings.
        return getWidth() - getPaddingRight() - (trackLeft() - getPaddingLeft());
    }

    private float trackY() {
        // The thumb text row, when shown, sits above; then 11 dp for the enlarged thumb's radius.
        return getPaddingTop() + (showThumbText ? textHeight() : 0) + 11 * density;
    }

    private float xOf(float value) {
        // E.g. with left 22, right 222, min 0 and max 100, value 25 maps to 22 + 0.25 × 200 = 72.
        return trackLeft() + (value - min) / (max - min) * (trackRight() - trackLeft());
    }

    private static String format(float value) {
        // Whole numbers print with no decimals and others with one, in US format so the separator
        // is a dot: 10 gives "10" and 12.34 gives "12.3".
        return value == Math.round(value) ? String.valueOf(Math.round(value))
                : String.format(Locale.US, "%.1f", value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top part down to the track centre, 11 dp below it for the thumb, then a row of
        // labels if they are shown.
        float height = trackY() + 11 * density + (showSectionText ? textHeight() : 0) + getPaddingBottom();
        // Width follows the parent's spec; resolveSize lets an exact or smaller parent limit win
        // over the computed height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft(), right = trackRight(), y = trackY(), thumbX = xOf(progress);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        // The unfilled part runs thin from the thumb to the right end; the thicker filled part
        // runs from the left end to the thumb.
        canvas.drawLine(thumbX, y, right, y, paint);
        paint.setStrokeWidth(4 * density);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, y, thumbX, y, paint);
        paint.setColor(thumbColor);
        // Drawn last so it covers where the two line ends meet.
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);

        paint.setTextSize(sectionTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (showThumbText) {
            // The baseline sits so that descenders end 11 dp above the track centre, clear of even
            // the enlarged thumb.
            canvas.drawText(format(progress), thumbX, y - 11 * density - paint.descent(), paint);
        }
        if (showSectionText) {
            paint.setColor(sectionTextColor);
            // ascent is negative, so subtracting it puts the tops of the letters 11 dp below the
            // track centre.
            float textY = y + 11 * density - paint.ascent();
            for (int i = 0; i <= sectionCount; i++) {
                // The ends (i 0 and sectionCount) are always labelled; the marks between them only
                // when sectionTextPosition is 2.
                if (sectionTextPosition == 2 || i == 0 || i == sectionCount) {
                    // E.g. min 0, max 100 and sectionCount 4 give the labels 0, 25, 50, 75 and
                    // 100.
                    float value = min + i * (max - min) / sectionCount;
                    canvas.drawText(format(value), xOf(value), textY, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float thumbX = xOf(progress);
                // Only the horizontal distance counts, within twice the current radius; e.g. 16 px
                // from the centre at rest on a density-1 screen.
                if (Math.abs(event.getX() - thumbX) <= 2 * thumbRadius()) {
                    // Kept so that the thumb doesn't jump under the finger when a drag starts
                    // off-centre.
                    dragOffset = thumbX - event.getX();
                } else if (touchToSeek) {
                    dragOffset = 0;
                    seekTo(event.getX());
                } else {
                    // With false returned for the down event, the later events of this gesture
                    // don't come here, so no drag begins.
                    return false;
                }
                dragging = true;
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    seekTo(event.getX() + dragOffset);
                }
                // Move events are claimed only during a drag.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                invalidate();
                // Both lift callbacks get the same value, the one seekTo set last.
                listener.getProgressOnActionUp(Math.round(progress), progress);
                listener.getProgressOnFinally(Math.round(progress), progress);
                return true;
        }
        return false;
    }

    /** Moves the thumb to x, onto the nearest section mark when seeking by section. */
    private void seekTo(float x) {
        // The inverse of xOf; an x beyond either end of the track is clamped to min or max on the
        // next line.
        float value = min + (x - trackLeft()) / (trackRight() - trackLeft()) * (max - min);
        value = Math.max(min, Math.min(max, value));
        if (seekBySection) {
            float step = (max - min) / sectionCount;
            // Snaps to the nearest mark: with min 0, max 100 and 10 sections, 37 becomes
            // round(3.7) × 10 = 40.
            value = min + Math.round((value - min) / step) * step;
        }
        // Only a real change redraws and notifies, so moves within one snapped section stay
        // silent.
        if (value != progress) {
            progress = value;
            invalidate();
            listener.onProgressChanged(Math.round(progress), progress);
        }
    }
}
