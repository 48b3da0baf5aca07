/*
 * Keeps all placement in one Matrix that maps bitmap coordinates to view coordinates. place sets
 * it to a centred scale, onSizeChanged shifts it, and touch moves apply translations, scales and
 * rotations about the mapped centre. Hit tests map the touch back through the inverse matrix, and
 * the handles sit on the mapped top-left and bottom-right corners, so both follow any rotation.
 * Touch handling is a small state machine in mode, set on ACTION_DOWN and cleared on up or cancel.
 * The listener is called without a null check, so it has to be set before the first touch.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker over the image being edited. It draws its bitmap under a Matrix: a drag on the bitmap
 * moves it, a drag of the blue corner handle scales and rotates it about its centre, and a tap on
 * the red corner handle deletes it. The frame and the two handles show only while it is in edit.
 * The view may span its whole parent: touches that miss the bitmap and the shown handles pass on.
 */
public class StickerView extends View {

    /** Told when the delete handle is tapped, when the sticker is tapped and when it comes to front. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int DELETE_COLOR = 0xFFE53935;
    private static final int RESIZE_COLOR = 0xFF1E88E5;
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ZOOM_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /** False until the bitmap has been centred in a view that has a size. */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The drawn handle radius, 12 dp in pixels; touches count as hits within 1.5 times this.
     */
    private final float handleRadius;
    /**
     * How far in pixels a touch may move and still count as a tap.
     */
    private final int touchSlop;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    /** True while a touch on the bitmap has not moved beyond the touch slop. */
    private boolean tap;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // placed is cleared first so that place centres the new bitmap. If the view has no size
        // yet, place does nothing and onSizeChanged places it later.
        placed = false;
        place();
        invalidate();
    }

    /** Shows or hides the frame and the handles; the handles work only while they show. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Centres the bitmap, its longer side half the view's shorter side. */
    private void place() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080 x 1920 view and a 400 x 200 bitmap give scale 540 / 400 = 1.35. That
        // makes a 540 x 270 sticker, moved by (270, 825) to the centre.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // setScale discards any earlier rotation or move. The translation is applied after the
        // scale, so it is in view pixels.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (placed) {
            // The parent is centred, so this keeps the sticker where it was on the screen.
            matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        } else {
            place();
        }
    }

    /** The bitmap's corners on the view, clockwise from the top left, as x, y pairs. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // Mapping the touch back into bitmap coordinates keeps the test exact for a rotated or
        // scaled sticker.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // Example: at density 3 the handle is drawn with a 36 px radius and accepts touches within
        // 54 px of its centre.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Drawn first so the frame and handles lie on top. Every colour set on the shared paint is
        // opaque, so its alpha stays 255 and the bitmap is never faded on the next draw.
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(handleRadius / 6);
            paint.setColor(Color.WHITE);
            canvas.drawPath(frame, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(DELETE_COLOR);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(RESIZE_COLOR);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so it wins where it overlaps the bitmap. mode
                // is cleared so the rest of the gesture does nothing.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    mode = NONE;
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = ZOOM_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                    tap = true;
                    downX = x;
                    downY = y;
                    // bringToFront reorders the view among its siblings, so the touched sticker
                    // draws above the others.
                    bringToFront();
                    operationListener.onTop(this);
                } else {
                    // Returning false on ACTION_DOWN means this view gets none of the rest of the
                    // gesture, so a sticker below or the parent can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Keeps the parent from taking over the gesture while the sticker is being
                // dragged, scaled or rotated.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Each move adds only the change since the last event, which lastX and lastY
                    // hold.
                    matrix.postTranslate(x - lastX, y - lastY);
                    // Once the touch has moved beyond the slop from where it went down, tap stays
                    // false for the rest of the gesture, even if the finger comes back.
                    tap &= Math.hypot(x - downX, y - downY) < touchSlop;
                } else if (mode == ZOOM_ROTATE) {
                    // The bitmap's centre in view pixels is the pivot for both the scale and the
                    // rotation.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float before = (float) Math.hypot(lastX - centre[0], lastY - centre[1]);
                    float after = (float) Math.hypot(x - centre[0], y - centre[1]);
                    // Below the handle's size the sticker would shrink out of reach.
                    if (before > 0 && after > handleRadius) {
                        // The scale is the ratio of the finger's distances from the centre, and
                        // the rotation is the change in its angle about the centre. Example: a
                        // distance going from 100 to 120 scales by 1.2. A move from straight right
                        // of the centre to straight below it rotates by 90 degrees.
                        matrix.postScale(after / before, after / before, centre[0], centre[1]);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0])), centre[0], centre[1]);
                    }
                }
                // Updated on every move, including those the scale guard skipped, so the next step
                // is measured from here.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MOVE && tap) {
                    // Only a touch that began on the bitmap and stayed within the slop counts as a
                    // tap on the sticker.
                    operationListener.onEdit(this);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as extra pointers going down, are consumed without effect.
        return true;
    }
}
