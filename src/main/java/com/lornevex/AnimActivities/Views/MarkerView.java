package com.lornevex.AnimActivities.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A focusable marker image that forwards its touch, focus, draw and key
 * events to a listener.
 */
public class MarkerView extends ImageView {
    /**
     * Stays null until setListener is called. The focus, draw and key handlers skip it while it is
     * null.
     */
    private MarkerListener listener = null;
    private int keyPressCount = 0;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that it can receive DPAD key events and take focus when touched.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.onPressed(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDragged(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onReleased(this);
                break;
        }

        // Consumes every touch, so the view keeps getting MOVE and UP after DOWN.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.onFocused(this);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onRedraw();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The move step grows the longer a key is held down
        keyPressCount++;
        // With integer division the step is 1 for press counts 1 to 5, 2 from count 6 (sqrt 4) and
        // 3 from count 16 (sqrt 9).
        int step = (int) Math.sqrt((keyPressCount / 2) + 1);

        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onKeySelect(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onKeyMoveLeft(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onKeyMoveRight(this, step);
                return true;
            }
        }

        // Other keys, and all keys while there is no listener, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Releasing any key resets the step to 1.
        keyPressCount = 0;
        if(listener != null) {
            listener.onKeyReleased();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Receives the touch, focus, draw and key events of a MarkerView.
     */
    public interface MarkerListener {

        /**
         * @param marker The MarkerView the dragged event happens on.
         * @param x The x value of the dragged position.
         */
        public void onDragged(MarkerView marker, float x);

        public void onPressed(MarkerView marker, float x);

        public void onReleased(MarkerView marker);

        /**
         * Called each time the marker draws itself.
         */
        public void onRedraw();

        /**
         * @param marker The MarkerView that gained focus.
         */
        public void onFocused(MarkerView marker);

        public void onKeyMoveLeft(MarkerView marker, int step);

        public void onKeyMoveRight(MarkerView marker, int step);

        public void onKeySelect(MarkerView marker);

        public void onKeyReleased();
    }
}
