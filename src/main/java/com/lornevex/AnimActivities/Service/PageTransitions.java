/*
 * Builds each frame of an animated change from one bitmap to another, one new output bitmap per
 * frame position from 0 to lastFrame (21). Each TransitionType constant pairs prepare and render.
 * prepare resets the shared static state: tile count, direction flag, current transition, and a
 * fresh Camera and Matrix. For the roll and blind effects, prepare also cuts both images into
 * strips with initTransition. render allocates a new ARGB bitmap, for some effects advances angle
 * and offsets through updateAngle, and hands off to one draw routine. Every piece of state,
 * including a single shared Paint, is static, so prepare must run before a transition's frames are
 * rendered, and two transitions rendered at once would overwrite each other's angle, strips and
 * paint settings. Sizes come from Applicationmainclass.initialHeight and initialWidth; most render
 * methods allocate a square frame of side initialHeight.
 */
package com.lornevex.AnimActivities.Service;

import static com.velromex.video.editor.tools.Applicationmainclass.getInstance;
import static com.velromex.video.editor.tools.Applicationmainclass.initialHeight;
import static com.velromex.video.editor.tools.Applicationmainclass.initialWidth;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.velromex.video.editor.tools.Applicationmainclass;
import com.velromex.video.editor.tools.R;

import java.util.Random;

/**
 * Has no instance state: callers go through the enum constants and the static helpers only.
 */
public class PageTransitions {
    /**
     * Each constant supplies its own prepare and render. Every prepare writes the static
     * transition field, and the last value written decides which branch updateAngle,
     * initTransition, drawZoomEffect and drawErase take.
     */
    public enum TransitionType {
        TEST("TEST") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                // Bitmap.createBitmap takes width first, so this frame is initialHeight wide and
                // initialWidth tall; a new ARGB_8888 bitmap starts fully transparent, so any area
                // left undrawn stays see-through.
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // The arc wipe reads neither angle nor the strips, so this render needs no
                // updateAngle call.
                drawArcWipe(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                // Every constant's prepare repeats these five assignments. The new Camera and
                // Matrix drop any transform left from an earlier transition.
                tileCount = 8;
                isVertical = 1;
                transition = this;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        RollInTurn_TB("RollInTurn_TB") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                // transition has to be set before updateAngle, which picks the roll formula (up to
                // 300 degrees with 8 strips) only when transition is one of the RollInTurn
                // constants.
                transition = this;
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // drawRollInTurn reads only the strips cut in prepare, not the from and to passed
                // to render, so frames keep showing the prepared pair until prepare runs again.
                drawRollInTurn(canvas);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                // tileCount and isVertical must be assigned before initTransition, which reads
                // both to size and orient the strips.
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
                // Fills tileBitmaps[0] from from and tileBitmaps[1] from to, as full-height
                // columns initialHeight / 8 wide because isVertical is 1.
                initTransition(from, to, this);
            }
        },
        Erase("Erase") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                transition = this;
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawErase(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Pixel_effect("Pixel_effect") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                // Square frame of side initialHeight; drawPixelEffect also squeezes both images
                // into this square whatever their shape.
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawPixelEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Flip_Page_Right("Flip_Page_Right") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawFlipPageRight(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Multi_Shades("Multi_Shades") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawMultiShades(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Crossfade("Crossfade") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawCrossfade(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Curved_down("Curved_down") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawCurvedDown(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Tilt_Drift("Tilt_Drift") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                // This render does not set transition, so updateAngle depends on prepare having
                // set it; for this type angle runs from 0 to 90 and offsetY from 0 to
                // initialWidth.
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // false keeps the camera rotation; true would draw both images without any turn.
                drawTiltDrift(from, to, canvas, false);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Tilt_Drift_new("Tilt_Drift_new") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawTiltDriftNew(from, to, canvas, false);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Tilt_Drift_mix1("Tilt_Drift_mix1") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                // Tilt_Drift_mix2 renders with the same steps; only the isVertical value its
                // prepare sets differs.
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawTiltDriftMix(from, to, canvas, false);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Tilt_Drift_mix2("Tilt_Drift_mix2") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawTiltDriftMix(from, to, canvas, false);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                // isVertical 0 makes updateAngle fill offsetX instead of offsetY and sends
                // drawTiltDriftMix down its Y-axis (sideways) branch.
                isVertical = 0;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Rect_Zoom_Out("Rect_Zoom_Out") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // drawZoomEffect picks its mask and motion from the transition set in prepare, so
                // the zoom-style constants share this render body.
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Rect_Zoom_In("Rect_Zoom_In") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Circles_Zoom_Out("Circles_Zoom_Out") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Circles_Zoom_In("Circles_Zoom_In") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Fire_Zoom_In("Fire_Zoom_In") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        smoke_Zoom_In("smoke_Zoom_In") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Flower_Zoom_In("Flower_Zoom_In") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Cross_Shutter_heart("Cross_Shutter_heart") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        Bubble("Bubble") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                Bitmap result = Bitmap.createBitmap(initialHeight, initialHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawZoomEffect(from, to, canvas, position);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                tileCount = 8;
                transition = this;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
            }
        },
        RollInTurn_BT("RollInTurn_BT") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                transition = this;
                // Running the angle backwards works together with the swapped strips in prepare:
                // frames still start on from and end on to, but the roll sweeps the other way.
                // Example: position 0 gives angle 300, every strip's useAngle is at least 90, so
                // all show tileBitmaps[1], which prepare filled from from.
                updateAngle(lastFrame - position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawRollInTurn(canvas);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                transition = this;
                tileCount = 8;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
                // Arguments are swapped so tileBitmaps[0] holds to and tileBitmaps[1] holds from,
                // matching the reversed angle in render.
                initTransition(to, from, this);
            }
        },
        RollInTurn_LR("RollInTurn_LR") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                transition = this;
                // Same roll as RollInTurn_TB, turning about the Y axis along x because prepare
                // sets isVertical to 0.
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawRollInTurn(canvas);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                transition = this;
                tileCount = 8;
                // isVertical 0 cuts full-width rows initialWidth / 8 tall and rolls each one
                // sideways.
                isVertical = 0;
                mCamera = new Camera();
                mMatrix = new Matrix();
                initTransition(from, to, this);
            }
        },
        RollInTurn_RL("RollInTurn_RL") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                transition = this;
                // Reverse of RollInTurn_LR in the same way that RollInTurn_BT reverses
                // RollInTurn_TB: backward angle plus swapped strips.
                updateAngle(lastFrame - position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawRollInTurn(canvas);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                transition = this;
                tileCount = 8;
                isVertical = 0;
                mCamera = new Camera();
                mMatrix = new Matrix();
                initTransition(to, from, this);
            }
        },
        Jalousie_BT("Jalousie_BT") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                transition = this;
                // angle is 180 * (21 - position) / 21. With the swapped strips, position 0 shows
                // every strip of from flat (angle 180, tileBitmaps[1]) and position 21 shows to
                // flat (angle 0, tileBitmaps[0]).
                updateAngle(lastFrame - position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawJalousie(canvas);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                transition = this;
                tileCount = 8;
                isVertical = 1;
                mCamera = new Camera();
                mMatrix = new Matrix();
                // For blind effects, initTransition cuts full-width horizontal bands when
                // isVertical is 1.
                initTransition(to, from, this);
            }
        },
        Jalousie_LR("Jalousie_LR") {
            @Override
            public Bitmap render(Bitmap from, Bitmap to, int position) {
                transition = this;
                // angle steps by about 8.57 degrees and never equals 90 at a whole position. So
                // positions 0 to 10 show from strips (up to 85.7 degrees) and positions 11 to 21
                // show to strips (from 85.7 back to 0).
                updateAngle(position);
                Bitmap result = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawJalousie(canvas);
                return result;
            }

            @Override
            public void prepare(Bitmap from, Bitmap to) {
                transition = this;
                tileCount = 8;
                // isVertical 0 cuts full-height columns initialHeight / 8 wide that turn about the
                // Y axis.
                isVertical = 0;
                mCamera = new Camera();
                mMatrix = new Matrix();
                initTransition(from, to, this);
            }
        };

        /**
         * Copy of the constructor argument; each constant passes its own name.
         */
        String label = "";

        TransitionType(String label) {
            this.label = label;
        }
        /**
         * Returns a newly allocated frame for position, expected in 0..lastFrame; several draw
         * routines treat 0 and 21 as plain from and plain to.
         */
        public abstract Bitmap render(Bitmap from, Bitmap to, int position);
        /**
         * Must run before render for the same pair, because it resets the camera, matrix, tile
         * count, direction and transition that render reads.
         */
        public abstract void prepare(Bitmap from, Bitmap to);
    }

    /**
     * Number of frames per transition. lastFrame is computed from it once when the class loads (22
     * - 1 = 21), so assigning frameCount later changes resetGrid's size but not lastFrame.
     */
    public static float frameCount = 22;
    /**
     * Highest frame position, used by updateAngle and the reversed renders. Several draw routines
     * test for 21 directly instead of reading this field, so the two have to agree.
     */
    public static int lastFrame = (int) (frameCount - 1);
    public static int gridSize = 8;
    public static int tileSize = 30;
    public static int isVertical = 0; // 0 horizontal, 1 vertical
    /**
     * Strip sizes set by initTransition as initialHeight / tileCount and initialWidth / tileCount
     * in integer division. Example: 725 / 8 = 90, so 8 strips cover 720 pixels and the last 5 are
     * not part of any strip.
     */
    private static int tileWidth, tileHeight;
    /**
     * Set by updateAngle for the current position. Each call updates only one of offsetX and
     * offsetY, and the other keeps its previous value.
     */
    private static float offsetX, offsetY, angle; //helper properties
    /**
     * Row 0 holds the strips of initTransition's first bitmap and row 1 those of its second; it
     * stays null until initTransition has run with a positive size.
     */
    private static Bitmap[][] tileBitmaps;
    /**
     * One Paint shared by every draw routine. Routines change its alpha, color filter and shader,
     * so whatever one routine leaves set carries into the next frame.
     */
    static final Paint paint = new Paint();

    static {
        // Black, anti-aliased fill is the starting state; each routine sets alpha itself before
        // drawing.
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
    static Random rand = new Random();
    /**
     * Scratch camera and matrix reused for every bitmap drawn. Each use brackets rotations with
     * save and restore before copying into mMatrix, so no rotation accumulates between draws;
     * prepare also replaces both objects.
     */
    private static Camera mCamera = new Camera();
    private static Matrix mMatrix = new Matrix();
    /**
     * The effect currently in use, written by prepare and by some render methods. updateAngle,
     * initTransition, drawZoomEffect and drawErase branch on it.
     */
    public static TransitionType transition;
    /**
     * Number of strips for the roll and blind effects; prepare sets it to 8, and initTransition
     * sizes tileBitmaps and the strip dimensions from it.
     */
    private static int tileCount = 8;
    /**
     * Starts as 20 by 20; resetGrid replaces it with a grid sized from frameCount.
     */
    static int[][] indexes = new int[20][20];

    public static void resetGrid() {
        // Java fills a new int array with zeros, so every cell is 0 once this line runs; with
        // frameCount 22 the grid is 22 by 22.
        indexes = new int[(int)frameCount][(int)frameCount];
        for (int i = 0; i < indexes.length; i++) {
            for (int j = 0; j < indexes[i].length; j++) {
                indexes[i][j] = 0;
            }
        }
    }

    private static Bitmap cropBitmap(Bitmap source, int sx, int sy, Rect crop) {
        // Only crop's width and height are used; the copy starts at (sx, sy), not at crop's left
        // and top. Bitmap.createBitmap throws IllegalArgumentException if the region runs past the
        // source's edges, so each source must cover the full initialHeight by initialWidth area
        // being cut.
        return Bitmap.createBitmap(source, sx, sy, crop.width(), crop.height());
    }

    public static void updateAngle(int position) {
        // The angle range depends on the effect. Rolls need 90 degrees for the first strip plus 30
        // for each later strip to start, blinds turn through 180, and every other type through 90.
        if (transition == TransitionType.RollInTurn_TB || transition == TransitionType.RollInTurn_LR
                || transition == TransitionType.RollInTurn_RL || transition == TransitionType.RollInTurn_BT) {

            // With tileCount 8, the maximum is 90 + 7 * 30 = 300, reached at position 21, so the
            // last strip (k = 7) starts at 210 and finishes exactly at 300. Example: position 7
            // gives 300 * 7 / 21 = 100.
            angle = (90.0f + (tileCount - 1) * 30.0f) * position / lastFrame;
        } else if (transition == TransitionType.Jalousie_BT || transition == TransitionType.Jalousie_LR) {
            // Example: position 10 gives 180 * 10 / 21, about 85.7 degrees.
            angle = 180.0f * position / lastFrame;
        } else {
            // Example: position 7 gives 90 * 7 / 21 = 30 degrees.
            angle = 90.0f * position / lastFrame;
        }

        if (isVertical == 1) {
            // Offset is the fraction of the turn already done times the frame size: angle / 180
            // for blinds, angle / 90 otherwise, with vertical motion measured against
            // initialWidth. Example: angle 30 with initialWidth 720 gives offsetY 240. Roll angles
            // can exceed 90 here, but drawRollInTurn computes its own clamped offsets instead of
            // reading this one.
            offsetY = ((angle / ((transition == TransitionType.Jalousie_BT || transition == TransitionType.Jalousie_LR) ? 180 : 90)) * initialWidth);
        } else {
            // Sideways motion is measured against initialHeight, which the frames use as their
            // width.
            offsetX = ((angle / ((transition == TransitionType.Jalousie_BT || transition == TransitionType.Jalousie_LR) ? 180 : 90)) * Applicationmainclass.initialHeight);
        }
    }

    /**
     * Cuts both bitmaps into tileCount strips and stores them in tileBitmaps. The roll and blind
     * renders read only these strips, so this must run again whenever the images, tileCount,
     * isVertical or the Application sizes change.
     */
    public static void initTransition(Bitmap from, Bitmap to, TransitionType transition) {
        PageTransitions.transition = transition;
        // When both sizes are 0, nothing is cut and tileBitmaps keeps whatever an earlier call
        // stored.
        if (initialWidth > 0 || initialHeight > 0) {
            tileBitmaps = new Bitmap[2][tileCount];
            // Example: initialHeight 720 and initialWidth 1280 give tileWidth 90 and tileHeight
            // 160.
            tileWidth = initialHeight / tileCount;
            tileHeight = initialWidth / tileCount;
            // isTo 0 takes the first argument and isTo 1 the second; callers swap the arguments to
            // reverse an effect.
            for (int isTo = 0; isTo < 2; isTo++) {
                for (int k = 0; k < tileCount; k++) {
                    Bitmap tile;

                    // The two families cut opposite strips for the same isVertical: blinds with
                    // isVertical 1 cut full-width bands stacked down the frame, while rolls with
                    // isVertical 1 cut full-height columns side by side.
                    if (transition == TransitionType.Jalousie_BT || transition == TransitionType.Jalousie_LR) {
                        if (isVertical == 1) {
                            // Band k spans y from tileHeight * k to tileHeight * (k + 1) across
                            // the whole width initialHeight.
                            tile = cropBitmap(isTo == 0 ? from : to, 0, tileHeight * k, new Rect(0, tileHeight * k, initialHeight, tileHeight * (k + 1)));
                        } else {
                            tile = cropBitmap(isTo == 0 ? from : to, tileWidth * k, 0, new Rect(tileWidth * k, 0, tileWidth * (k + 1), initialWidth));
                        }
                    } else {
                        if (isVertical == 1) {
                            // Column k starts at x = tileWidth * k and spans the full height
                            // initialWidth; with tileWidth 90, column 3 starts at x 270.
                            tile = cropBitmap(isTo == 0 ? from : to, tileWidth * k, 0, new Rect(tileWidth * k, 0, tileWidth * (k + 1), initialWidth));
                        } else {
                            tile = cropBitmap(isTo == 0 ? from : to, 0, tileHeight * k, new Rect(0, tileHeight * k, initialHeight, tileHeight * (k + 1)));
                        }
                    }
                    tileBitmaps[isTo][k] = tile;
                }
            }
        }
    }

    /**
     * Pixelates from more and more over positions 1 to 10, then to less and less over 11 to 20. It
     * shrinks the image to a small square and enlarges it back with filtering off, and squeezes
     * both images into a square of side initialHeight.
     */
    private static void drawPixelEffect(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        mCamera.save();
        // No rotation is applied between save and restore, so mMatrix adds no 3D turn and the
        // bitmaps are drawn flat from the origin.
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        paint.setAlpha(255);

        if (position == 0) {
            canvas.drawBitmap(from, mMatrix, paint);
        } else if (position == 21) {
            canvas.drawBitmap(to, mMatrix, paint);
        } else if (position > 0 && position <= 10) {
            // Side length is initialHeight / (2 * position). Example: initialHeight 720 at
            // position 3 gives 120 pixels, so after enlarging back to 720 each remaining pixel
            // becomes a 6 by 6 block.
            Bitmap scaled = Bitmap.createScaledBitmap(from, (initialHeight / (position * 2)), (initialHeight / (position * 2)), false);
            // With filter set to false, the blocks keep hard edges instead of being blurred
            // together.
            scaled = Bitmap.createScaledBitmap(scaled, initialHeight, initialHeight, false);
            canvas.drawBitmap(scaled, mMatrix, paint);
        } else {
            // Mirror of the first half, with 21 - position counting down. At initialHeight 720,
            // position 11 gives 720 / 20 = 36 pixels (20-pixel blocks) and position 20 gives 720 /
            // 2 = 360 pixels (2-pixel blocks).
            Bitmap scaled = Bitmap.createScaledBitmap(to, (initialHeight / ((21 - position) * 2)), (initialHeight / ((21 - position) * 2)), false);
            scaled = Bitmap.createScaledBitmap(scaled, initialHeight, initialHeight, false);
            canvas.drawBitmap(scaled, mMatrix, paint);
        }

        canvas.restore();
    }

    /**
     * Blends from and to with opposite alphas that step by 11 per position, and shows to alone at
     * position 21.
     */
    private static void drawCrossfade(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        mCamera.save();
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        if (position == 21) {
            paint.setAlpha(255);
            canvas.drawBitmap(to, mMatrix, paint);
        } else {
            // Example: position 0 draws from at 244 and to at 10, position 10 at 134 and 120, and
            // position 20 at 24 and 230. to is drawn second, so it lies on top.
            paint.setAlpha(255 - (int) ((position + 1) * 11.0f));
            canvas.drawBitmap(from, mMatrix, paint);
            paint.setAlpha((int) ((position + 1) * 11.0f) - 1);
            canvas.drawBitmap(to, mMatrix, paint);
            // Puts the shared paint back to full alpha for whichever routine draws next.
            paint.setAlpha(255);
        }
        canvas.restore();
    }

    /**
     * Turns from away while to turns into view, with the two faces joined along a moving edge like
     * a rolling cube; isVertical picks the X-axis (downward) or Y-axis (sideways) form. In the
     * vertical form both images are also shrunk in proportion to how much of the turn they have
     * left.
     */
    private static void drawTiltDrift(Bitmap from, Bitmap to, Canvas canvas, boolean skipRotation) {
        canvas.save();
        if (isVertical == 1) {
            mCamera.save();
            if (skipRotation) mCamera.rotateX(0);
            else mCamera.rotateX(-angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            // Puts the bitmap's point (initialHeight / 2, 0) at the camera origin, so the X
            // rotation hinges on its top edge. postTranslate then moves that hinge to
            // (initialHeight / 2, offsetY) on the canvas.
            mMatrix.preTranslate(-initialHeight / 2, 0.0f);
            mMatrix.postTranslate(initialHeight / 2, offsetY);
            // While offsetY is below initialHeight, from shrinks to a square of side initialHeight
            // - offsetY. Example: with both sizes 720, position 7 gives offsetY 240 and a 480 by
            // 480 from image.
            if (offsetY < initialHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(from, (int) ((initialHeight) * ((initialHeight - offsetY) / initialHeight)), (int) (initialHeight - offsetY), false);
                canvas.drawBitmap(scaled, mMatrix, paint);
            } else {
                canvas.drawBitmap(from, mMatrix, paint);
            }

            mCamera.save();
            if (skipRotation) mCamera.rotateX(0);
            else mCamera.rotateX(90 - angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            // Hinges to on the point (initialHeight / 2, initialHeight) and moves it onto the same
            // line y = offsetY where from hangs, so the two faces meet there.
            mMatrix.preTranslate(-initialHeight / 2, -initialHeight);
            mMatrix.postTranslate(initialHeight / 2, offsetY);
            // to grows as a square of side offsetY, 240 by 240 in the example above. At offsetY 0
            // it is drawn unscaled but turned a full 90 degrees, so it shows edge-on.
            if (offsetY > 0) {
                Bitmap scaled = Bitmap.createScaledBitmap(to, (int) ((initialHeight) * ((offsetY) / initialHeight)), (int) (offsetY), false);
                canvas.drawBitmap(scaled, mMatrix, paint);
            } else {
                canvas.drawBitmap(to, mMatrix, paint);
            }
        } else {
            mCamera.save();
            if (skipRotation) mCamera.rotateY(0);
            else mCamera.rotateY(angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(0, -initialHeight / 2);
            mMatrix.postTranslate(offsetX, initialHeight / 2);
            canvas.drawBitmap(from, mMatrix, paint);

            mCamera.save();
            if (skipRotation) mCamera.rotateY(0);
            else mCamera.rotateY(angle - 90);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight, -initialHeight / 2);
            mMatrix.postTranslate(offsetX, initialHeight / 2);
            canvas.drawBitmap(to, mMatrix, paint);
        }
        canvas.restore();
    }
    /**
     * Same steps as drawTiltDrift, except that the second shift uses preTranslate too, so both
     * shifts add up before the camera projection. The sums are (0, offsetY) for from and (0,
     * offsetY - initialHeight) for to in the vertical form, and (offsetX, 0) and (offsetX -
     * initialHeight, 0) sideways. The rotation axis therefore stays on the canvas edge and the
     * offset is turned together with the image.
     */
    private static void drawTiltDriftNew(Bitmap from, Bitmap to, Canvas canvas, boolean skipRotation) {
        canvas.save();
        if (isVertical == 1) {
            mCamera.save();
            if (skipRotation) mCamera.rotateX(0);
            else mCamera.rotateX(-angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight / 2, 0.0f);
            mMatrix.preTranslate(initialHeight / 2, offsetY);
            if (offsetY < initialHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(from, (int) ((initialHeight) * ((initialHeight - offsetY) / initialHeight)), (int) (initialHeight - offsetY), false);
                canvas.drawBitmap(scaled, mMatrix, paint);
            } else {
                canvas.drawBitmap(from, mMatrix, paint);
            }

            mCamera.save();
            if (skipRotation) mCamera.rotateX(0);
            else mCamera.rotateX(90 - angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight / 2, -initialHeight);
            mMatrix.preTranslate(initialHeight / 2, offsetY);
            if (offsetY > 0) {
                Bitmap scaled = Bitmap.createScaledBitmap(to, (int) ((initialHeight) * ((offsetY) / initialHeight)), (int) (offsetY), false);
                canvas.drawBitmap(scaled, mMatrix, paint);
            } else {
                canvas.drawBitmap(to, mMatrix, paint);
            }
        } else {
            mCamera.save();
            if (skipRotation) mCamera.rotateY(0);
            else mCamera.rotateY(angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(0, -initialHeight / 2);
            mMatrix.preTranslate(offsetX, initialHeight / 2);
            canvas.drawBitmap(from, mMatrix, paint);

            mCamera.save();
            if (skipRotation) mCamera.rotateY(0);
            else mCamera.rotateY(angle - 90);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight, -initialHeight / 2);
            mMatrix.preTranslate(offsetX, initialHeight / 2);
            canvas.drawBitmap(to, mMatrix, paint);

        }
        canvas.restore();
    }

    // Frames 1-10 shrink the outgoing image downwards while the incoming one grows in from the top,
    // frames 11-20 keep shrinking the outgoing image and let the incoming one fill the frame.
    private static void drawCurvedDown(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        mCamera.save();
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        switch (position) {
            case 0:
                paint.setAlpha(255);
                canvas.drawBitmap(from, mMatrix, paint);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                paint.setAlpha(255);
                // Positions 1 to 5 shrink from by 4% per step, keeping it centered across and
                // touching the bottom. Example: position 5 gives scale 0.8, which at initialHeight
                // 720 is a 576-pixel square at (72, 144) whose bottom lies at 720.
                double scale = 1 - position * 0.04;
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * scale), (int) (initialHeight * scale), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.04 * position / 2), (float) (initialHeight * 0.04 * position), paint);
                break;
            }
            case 6: {
                paint.setAlpha(131);
                // to appears at 4% of initialHeight per position (24% here, about 172 pixels at
                // 720), centered across, at alpha 131. In cases 7 to 10 the alpha rises by 31 and
                // the top moves up by 4% of initialHeight per step.
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.04 * position), (int) (initialHeight * 0.04 * position), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * (1 - 0.04 * position) / 2), (int) (initialHeight * 0.2), paint);
                paint.setAlpha(255);
                // From position 6 on, the outgoing image shrinks by 5% per step instead of 4%, so
                // it jumps from 0.8 at position 5 to 0.7 here. It stays centered and
                // bottom-aligned, and because it is drawn after to, it covers to wherever they
                // overlap.
                double scale = 1 - position * 0.05;
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * scale), (int) (initialHeight * scale), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.05 * position / 2), (float) (initialHeight * 0.05 * position), paint);
                break;
            }
            case 7: {
                paint.setAlpha(162);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.04 * position), (int) (initialHeight * 0.04 * position), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * (1 - 0.04 * position) / 2), (int) (initialHeight * 0.16), paint);
                paint.setAlpha(255);
                double scale = 1 - position * 0.05;
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * scale), (int) (initialHeight * scale), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.05 * position / 2), (float) (initialHeight * 0.05 * position), paint);
                break;
            }
            case 8: {
                paint.setAlpha(193);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.04 * position), (int) (initialHeight * 0.04 * position), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * (1 - 0.04 * position) / 2), (int) (initialHeight * 0.12), paint);
                paint.setAlpha(255);
                double scale = 1 - position * 0.05;
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * scale), (int) (initialHeight * scale), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.05 * position / 2), (float) (initialHeight * 0.05 * position), paint);
                break;
            }
            case 9: {
                paint.setAlpha(224);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.04 * position), (int) (initialHeight * 0.04 * position), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * (1 - 0.04 * position) / 2), (int) (initialHeight * 0.08), paint);
                paint.setAlpha(255);
                double scale = 1 - position * 0.05;
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * scale), (int) (initialHeight * scale), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.05 * position / 2), (float) (initialHeight * 0.05 * position), paint);
                break;
            }
            case 10: {
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.04 * position), (int) (initialHeight * 0.04 * position), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * (1 - position * 0.04) / 2), (int) (initialHeight * 0.04), paint);
                paint.setAlpha(255);
                double scale = 1 - position * 0.05;
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * scale), (int) (initialHeight * scale), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.05 * position / 2), (float) (initialHeight * 0.05 * position), paint);
                break;
            }
            case 11: {
                paint.setAlpha(255);
                // From position 11 the drawing order flips: from is drawn first and to on top.
                // Both are 45% squares centered across, with to at the top and from starting at y
                // 0.55, leaving a 10% gap between them.
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * 0.45), (int) (initialHeight * 0.45), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.275), (float) (initialHeight * 0.55), paint);
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.45), (int) (initialHeight * 0.45), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.275), 0f, paint);
                break;
            }
            case 12: {
                // Cases 12 to 15 fade from by 31 alpha per step (224 down to 131) and keep
                // shrinking it. to grows by 7% per step, from 52% to 73%, always at the top with x
                // equal to (1 - size) / 2 of initialHeight.
                paint.setAlpha(224);
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * 0.42), (int) (initialHeight * 0.42), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.29), (float) (initialHeight * 0.48), paint);
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.52), (int) (initialHeight * 0.52), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.24), 0f, paint);
                break;
            }
            case 13: {
                paint.setAlpha(193);
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * 0.4), (int) (initialHeight * 0.4), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.3), (float) (initialHeight * 0.45), paint);
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.59), (int) (initialHeight * 0.59), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.205), 0f, paint);
                break;
            }
            case 14: {
                paint.setAlpha(162);
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * 0.38), (int) (initialHeight * 0.38), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.31), (float) (initialHeight * 0.42), paint);
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.66), (int) (initialHeight * 0.66), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.17), 0f, paint);
                break;
            }
            case 15: {
                paint.setAlpha(131);
                Bitmap outgoing = Bitmap.createScaledBitmap(from, (int) (initialHeight * 0.35), (int) (initialHeight * 0.35), false);
                canvas.drawBitmap(outgoing, (float) (initialHeight * 0.325), (float) (initialHeight * 0.4), paint);
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.73), (int) (initialHeight * 0.73), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.135), 0f, paint);
                break;
            }
            case 16: {
                paint.setAlpha(255);
                // Cases 16 to 20 draw only to, growing by 4% per step from 80% to 96%, at the top
                // and centered; the border around it stays transparent.
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.8), (int) (initialHeight * 0.8), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.2 / 2), 0f, paint);
                break;
            }
            case 17: {
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.84), (int) (initialHeight * 0.84), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.16 / 2), 0f, paint);
                break;
            }
            case 18: {
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.88), (int) (initialHeight * 0.88), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.12 / 2), 0f, paint);
                break;
            }
            case 19: {
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.92), (int) (initialHeight * 0.92), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.08 / 2), 0f, paint);
                break;
            }
            case 20: {
                paint.setAlpha(255);
                Bitmap incoming = Bitmap.createScaledBitmap(to, (int) (initialHeight * 0.96), (int) (initialHeight * 0.96), false);
                canvas.drawBitmap(incoming, (float) (initialHeight * 0.04 / 2), 0f, paint);
                break;
            }
            case 21:
                // No alpha is set here, so this case draws with whatever alpha the shared paint
                // was left at.
                canvas.drawBitmap(to, mMatrix, paint);
                break;
            // Positions outside 0 to 21 draw nothing and leave the frame transparent.
            default:
                break;
        }
        canvas.restore();
    }

    /**
     * Shows from at position 0 and to at position 21. For positions 1 to 20 it branches on
     * transition and builds a shaped mask over the two images with Porter-Duff modes. Each
     * resource is cast to BitmapDrawable, so a resource of any other drawable type throws
     * ClassCastException.
     */
    private static void drawZoomEffect(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        mCamera.save();
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        paint.setAlpha(255);

        if (position == 0) {
            canvas.drawBitmap(from, mMatrix, paint);
        } else if (position == 21) {
            canvas.drawBitmap(to, mMatrix, paint);
        } else if (transition == TransitionType.Rect_Zoom_Out) {
            // Grows a heart-shaped window of to over from: the heart is scaled up, to is cut to
            // its shape, and the result is centered on the frame.
            canvas.drawBitmap(from, mMatrix, paint);
            Bitmap heart = ((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.heart)).getBitmap();
            // 0.0476 is about 1 / 21, so the heart's side nears twice initialHeight by position
            // 20. Example: initialHeight 720 at position 10 gives (int) 685.44 = 685 pixels.
            // Position 0 is handled above, which keeps the size above zero here.
            heart = Bitmap.createScaledBitmap(heart, (int) (2 * initialHeight * 0.0476 * position), (int) (2 * initialHeight * 0.0476 * position), false);
            Bitmap finals = Bitmap.createBitmap(heart.getWidth(), heart.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(finals);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the pixels already in finals only where the heart is opaque, weighted
            // by the heart's alpha.
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Centers to inside finals: with a 685-pixel heart and initialHeight 720, it is drawn
            // at (-18, -18).
            comboImage.drawBitmap(to, (heart.getWidth() / 2) - (initialHeight / 2), (heart.getHeight() / 2) - (initialHeight / 2), null);
            comboImage.drawBitmap(heart, 0f, 0f, paintCircle);
            paintCircle.setXfermode(null);
            // Centering finals on the frame undoes the shift above, so to's pixels land where they
            // would sit unmasked.
            canvas.drawBitmap(finals, (initialHeight / 2) - (finals.getWidth() / 2), (initialHeight / 2) - (finals.getHeight() / 2), new Paint());
        } else if (transition == TransitionType.Rect_Zoom_In) {
            canvas.drawBitmap(from, mMatrix, paint);
            Bitmap heart = ((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.heart)).getBitmap();
            // The hole shrinks with side 2 * initialHeight * (1 - 0.0476 * position). Example at
            // 720: position 1 gives 1371 and position 20 gives 69.
            heart = Bitmap.createScaledBitmap(heart, (int) (2 * (initialHeight) * (1 - 0.0476 * position)), (int) (2 * (initialHeight) * (1 - 0.0476 * position)), false);
            Bitmap finals = Bitmap.createBitmap(to.getWidth(), to.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(finals);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT erases to wherever the heart is opaque, so from shows through a heart-shaped
            // hole that closes as position grows.
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            comboImage.drawBitmap(to, 0f, 0f, null);
            comboImage.drawBitmap(heart, (initialHeight / 2) - (heart.getWidth() / 2), (initialHeight / 2) - (heart.getHeight() / 2), paintCircle);
            paintCircle.setXfermode(null);
            canvas.drawBitmap(finals, (initialHeight / 2) - (finals.getWidth() / 2), (initialHeight / 2) - (finals.getHeight() / 2), new Paint());
        } else if (transition == TransitionType.Circles_Zoom_Out) {
            canvas.drawBitmap(from, mMatrix, paint);
            Bitmap mask = ((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.circle1)).getBitmap();
            // The circle grows twice as fast as the heart. Example at 720: position 5 gives 685
            // and position 10 gives 1370.
            mask = Bitmap.createScaledBitmap(mask, (int) (4 * initialHeight * 0.0476 * position), (int) (4 * initialHeight * 0.0476 * position), false);
            Bitmap finals = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(finals);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            comboImage.drawBitmap(to, (mask.getWidth() / 2) - (initialHeight / 2), (mask.getHeight() / 2) - (initialHeight / 2), null);
            comboImage.drawBitmap(mask, 0f, 0f, paintCircle);
            paintCircle.setXfermode(null);
            canvas.drawBitmap(finals, (initialHeight / 2) - (finals.getWidth() / 2), (initialHeight / 2) - (finals.getHeight() / 2), new Paint());
        } else if (transition == TransitionType.Circles_Zoom_In) {
            canvas.drawBitmap(from, mMatrix, paint);
            Bitmap mask = ((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.circle1)).getBitmap();
            // Same closing hole as Rect_Zoom_In, using the circle1 mask.
            mask = Bitmap.createScaledBitmap(mask, (int) (2 * (initialHeight) * (1 - 0.0476 * position)), (int) (2 * (initialHeight) * (1 - 0.0476 * position)), false);
            Bitmap finals = Bitmap.createBitmap(to.getWidth(), to.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(finals);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            comboImage.drawBitmap(to, 0f, 0f, null);
            comboImage.drawBitmap(mask, (initialHeight / 2) - (mask.getWidth() / 2), (initialHeight / 2) - (mask.getHeight() / 2), paintCircle);
            paintCircle.setXfermode(null);
            canvas.drawBitmap(finals, (initialHeight / 2) - (finals.getWidth() / 2), (initialHeight / 2) - (finals.getHeight() / 2), new Paint());
        } else if (transition == TransitionType.Fire_Zoom_In) {
            canvas.drawBitmap(from, mMatrix, paint);
            Bitmap mask = ((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.fire)).getBitmap();
            // Same growing window as Rect_Zoom_Out, using the fire mask.
            mask = Bitmap.createScaledBitmap(mask, (int) (initialHeight * 2 * 0.0476 * position), (int) (initialHeight * 2 * 0.0476 * position), false);
            Bitmap finals = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(finals);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            comboImage.drawBitmap(to, (mask.getWidth() / 2) - (initialHeight / 2), (mask.getHeight() / 2) - (initialHeight / 2), null);
            comboImage.drawBitmap(mask, 0f, 0f, paintCircle);
            paintCircle.setXfermode(null);
            canvas.drawBitmap(finals, (initialHeight / 2) - (finals.getWidth() / 2), (initialHeight / 2) - (finals.getHeight() / 2), new Paint());
        } else if (transition == TransitionType.Cross_Shutter_heart) {
            // Roles are swapped here: to is the background and from survives only inside a 25 by
            // 25 grid of shrinking hearts, one per 60-pixel cell, covering 1500 by 1500 pixels.
            canvas.drawBitmap(to, mMatrix, paint);
            Bitmap heart = ((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.heart)).getBitmap();
            // Heart side is 60 - (int)(2.72 * position): 58 at position 1, 33 at 10 and 6 at 20.
            // It stays positive because position 21 is handled above.
            int value = 60 - (int) (2.72 * position);
            heart = Bitmap.createScaledBitmap(heart, value, value, false);

            int size = 25;
            Bitmap[][] tiles = new Bitmap[size][size];
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    Bitmap finals = Bitmap.createBitmap(heart.getWidth(), heart.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas comboImage = new Canvas(finals);
                    Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // SRC_IN draws from only where the heart already in finals is opaque, giving a
                    // heart-shaped piece of from.
                    paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    comboImage.drawBitmap(heart, 0f, 0f, null);
                    // Shifts from by the heart size minus the cell's far corner. Once the tile is
                    // placed at (i + 1) * 60 - width below, from's origin lands on the canvas
                    // origin, so each heart shows the part of from lying under it. Example: cell 2
                    // with a 33-pixel heart draws from at x -147 in the tile and places the tile
                    // at x 147.
                    comboImage.drawBitmap(from, heart.getWidth() - (i + 1) * 60, heart.getHeight() - (j + 1) * 60, paintCircle);
                    tiles[i][j] = finals;
                    paintCircle.setXfermode(null);
                }
            }
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    // Anchors each heart at the bottom-right corner of its 60-pixel cell, so the
                    // hearts shrink toward that corner.
                    int left = (i + 1) * 60 - tiles[i][j].getWidth();
                    int top = (j + 1) * 60 - tiles[i][j].getHeight();
                    canvas.drawBitmap(tiles[i][j], left, top, new Paint());
                }
            }
        } else if (transition == TransitionType.Bubble) {
            canvas.drawBitmap(to, mMatrix, paint);
            // Scales the smoke3 mask to a square twice initialHeight wide and slides it in from
            // the left, erasing from with DST_OUT to reveal to underneath.
            Bitmap mask = Bitmap.createScaledBitmap(((BitmapDrawable) getInstance().getResources().getDrawable(R.drawable.smoke3)).getBitmap(), 2 * initialHeight, 2 * initialHeight, false);
            Bitmap comboImage = Bitmap.createBitmap(from.getWidth(), from.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas combo = new Canvas(comboImage);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            combo.drawBitmap(from, 0f, 0f, null);
            // The step is 90 pixels per position when the frame is over 1000, otherwise 60. The
            // mask's right edge sits at step * position, so at 720 or 1080 it reaches the far side
            // at position 12.
            if (initialHeight > 1000) {
                combo.drawBitmap(mask, (90 * position) - mask.getWidth(), 0f, paintCircle);
            } else {
                combo.drawBitmap(mask, (60 * position) - mask.getWidth(), 0f, paintCircle);
            }
            paintCircle.setXfermode(null);
            canvas.drawBitmap(comboImage, 0f, 0f, new Paint());
        } else if (transition == TransitionType.TEST) {
            canvas.drawBitmap(to, mMatrix, paint);
            // Fixed oval in pixels, independent of the frame size. The wedge starts at 270
            // degrees, the top, since Canvas angles run clockwise from 3 o'clock, and sweeps 17.1
            // degrees per position, 342 at position 20.
            RectF oval = new RectF(-90, -210, 810, 690);
            Bitmap comboImage = Bitmap.createBitmap(from.getWidth(), from.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas combo = new Canvas(comboImage);
            Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            combo.drawBitmap(from, 0f, 0f, null);
            combo.drawArc(oval, 270, (float) (17.1 * position), true, paintCircle);
            paintCircle.setXfermode(null);
            canvas.drawBitmap(comboImage, 0f, 0f, new Paint());
        }
    }


    /**
     * Peels from back from its left edge like a page. Left of a moving edge, to is revealed; right
     * of it, from stays in place. A mirrored, lightened copy of from's left part lies folded over
     * past the edge, with shade strips from the left1 and right1 drawables on either side of the
     * fold.
     */
    private static void drawFlipPageRight(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        mCamera.save();
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        paint.setAlpha(255);

        // Both drawables are loaded on every call and cast to BitmapDrawable below, so they have
        // to be bitmap resources.
        Drawable leftDrawable = getInstance().getResources().getDrawable(R.drawable.left1);
        Drawable rightDrawable = getInstance().getResources().getDrawable(R.drawable.right1);
        // Color filter is set on the shared paint; it and alpha are reset before this method returns.
        paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getInstance(), R.color.filter_0), PorterDuff.Mode.LIGHTEN));

        if (position == 0) {
            canvas.drawBitmap(from, mMatrix, paint);
        } else if (position == 21) {
            canvas.drawBitmap(to, mMatrix, paint);
        } else if (position == 1) {
            canvas.drawBitmap(from, mMatrix, paint);
            // At position 1 the edge is still at 0, so only the 30-pixel left1 strip is drawn at
            // the left border.
            Bitmap leftStrip = Bitmap.createScaledBitmap(((BitmapDrawable) leftDrawable).getBitmap(), 30, initialHeight, false);
            canvas.drawBitmap(leftStrip, 0, 0, paint);
        } else {
            Matrix matrix = new Matrix();
            // Mirrors horizontally about x = initialHeight / 2, so column c of from becomes column
            // initialHeight - c.
            matrix.postScale(-1, 1, initialHeight / 2, 0);
            // The fold edge sits at initialHeight * (position - 1) * 0.05 and moves 5% per
            // position. Example at 720: 36 at position 2, 360 at 11 and 684 at 20.
            Rect rightDest = new Rect(0, 0, (int) ((initialHeight) * (position - 1) * 0.05), initialHeight);
            Rect leftDest = new Rect((int) ((initialHeight) * (position - 1) * 0.05), 0, initialHeight, initialHeight);
            // from must be at least initialHeight by initialHeight, or createBitmap throws
            // IllegalArgumentException.
            Bitmap Flip = Bitmap.createBitmap(from, 0, 0, initialHeight, initialHeight, matrix, false);
            // Takes the last edge-width columns of the mirror, which are from's first edge-width
            // columns reversed: the back of the part already turned. Example at position 2: x 684,
            // width 36.
            Bitmap rightView = cropRegion(Flip, (int) ((initialHeight) * (1 - (position - 1) * 0.05)), 0, rightDest);
            // from's columns right of the edge, redrawn below at the same x so that part of the
            // page stays where it was.
            Bitmap leftView = cropRegion(from, (int) ((initialHeight) * (position - 1) * 0.05), 0, leftDest);

            // to is drawn first and the unturned part of from over it, so to shows only left of
            // the edge.
            canvas.drawBitmap(to, mMatrix, paint);
            canvas.drawBitmap(leftView, (int) ((initialHeight) * (position - 1) * 0.05), 0, paint);

            Bitmap rightStrip = Bitmap.createScaledBitmap(((BitmapDrawable) rightDrawable).getBitmap(), 30, initialHeight, false);
            // The right1 strip becomes a 30-pixel shade just left of the edge, over the revealed
            // to.
            canvas.drawBitmap(rightStrip, (int) ((initialHeight) * (position - 1) * 0.05) - 30, 0, paint);

            Bitmap leftStrip = Bitmap.createScaledBitmap(((BitmapDrawable) leftDrawable).getBitmap(), 30, initialHeight, false);
            // The left1 strip goes at twice the edge, where the folded piece drawn from edge to 2
            // * edge ends.
            canvas.drawBitmap(leftStrip, (int) ((initialHeight) * (position - 1) * 0.05) * 2, 0, paint);

            // The folded piece is drawn last, at alpha 200 with the filter_5 color lightened in,
            // over the unturned part of from.
            paint.setAlpha(200);
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getInstance(), R.color.filter_5), PorterDuff.Mode.LIGHTEN));
            canvas.drawBitmap(rightView, (int) ((initialHeight) * (position - 1) * 0.05), 0, paint);
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getInstance(), R.color.filter_0), PorterDuff.Mode.LIGHTEN));
        }
        // Restores the shared paint's alpha and filter for later effects.
        paint.setAlpha(255);
        paint.setColorFilter(null);
        canvas.restore();
    }

    /**
     * Slides a translucent from rightward over to by 5% of initialHeight per position, framed by
     * the left and right shade strips at the moving edge. Example at 720: at position 20, from
     * starts at x 684.
     */
    private static void drawMultiShades(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        mCamera.save();
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        paint.setAlpha(255);

        Drawable leftDrawable = getInstance().getResources().getDrawable(R.drawable.left);
        Drawable rightDrawable = getInstance().getResources().getDrawable(R.drawable.right);
        paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getInstance(), R.color.filter_0), PorterDuff.Mode.LIGHTEN));

        if (position == 0) {
            canvas.drawBitmap(from, mMatrix, paint);
        } else if (position == 21) {
            canvas.drawBitmap(to, mMatrix, paint);
        } else if (position == 1) {
            canvas.drawBitmap(from, mMatrix, paint);
            Bitmap leftStrip = Bitmap.createScaledBitmap(((BitmapDrawable) leftDrawable).getBitmap(), 30, initialHeight, false);
            canvas.drawBitmap(leftStrip, 0, 0, paint);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1, initialHeight / 2, 0);

            canvas.drawBitmap(to, mMatrix, paint);

            // A second copy of to, shifted to the edge, lies under the sliding from.
            canvas.drawBitmap(to, (int) ((initialHeight) * (position - 1) * 0.05), 0, paint);

            Bitmap rightStrip = Bitmap.createScaledBitmap(((BitmapDrawable) rightDrawable).getBitmap(), 30, initialHeight, false);
            canvas.drawBitmap(rightStrip, (int) ((initialHeight) * (position - 1) * 0.05) - 30, 0, paint);

            Bitmap leftStrip = Bitmap.createScaledBitmap(((BitmapDrawable) leftDrawable).getBitmap(), 30, initialHeight, false);
            canvas.drawBitmap(leftStrip, (int) ((initialHeight) * (position - 1) * 0.05) * 2, 0, paint);

            // from goes on top at alpha 200, so the to underneath stays faintly visible through
            // it.
            paint.setAlpha(200);
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getInstance(), R.color.filter_0), PorterDuff.Mode.LIGHTEN));
            canvas.drawBitmap(from, (int) ((initialHeight) * (position - 1) * 0.05), 0, paint);
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getInstance(), R.color.filter_0), PorterDuff.Mode.LIGHTEN));
        }
        // Restores the shared paint's alpha and filter for later effects.
        paint.setAlpha(255);
        paint.setColorFilter(null);
        canvas.restore();
    }

    /**
     * Cube-style turn like drawTiltDrift, but without rescaling and with both shifts pre-applied,
     * so they add up before the camera projection. Vertically, from moves by (0, offsetY) and to
     * by (0, offsetY - initialWidth); sideways, by (offsetX, 0) and (offsetX - initialHeight, 0).
     * The vertical form measures against initialWidth, the same size updateAngle uses for offsetY.
     */
    private static void drawTiltDriftMix(Bitmap from, Bitmap to, Canvas canvas, boolean skipRotation) {
        canvas.save();
        if (isVertical == 1) {
            mCamera.save();
            if (skipRotation) mCamera.rotateX(0);
            else mCamera.rotateX(-angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight / 2, 0.0f);
            mMatrix.preTranslate(initialHeight / 2, offsetY);
            canvas.drawBitmap(from, mMatrix, paint);

            mCamera.save();
            if (skipRotation) mCamera.rotateX(0);
            else mCamera.rotateX(90 - angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight / 2, -initialWidth);
            mMatrix.preTranslate(initialHeight / 2, offsetY);
            canvas.drawBitmap(to, mMatrix, paint);
        } else {
            mCamera.save();
            if (skipRotation) mCamera.rotateY(0);
            else mCamera.rotateY(angle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(0, -initialWidth / 2);
            mMatrix.preTranslate(offsetX, initialWidth / 2);
            canvas.drawBitmap(from, mMatrix, paint);

            mCamera.save();
            if (skipRotation) mCamera.rotateY(0);
            else mCamera.rotateY(angle - 90);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-initialHeight, -initialWidth / 2);
            mMatrix.preTranslate(offsetX, initialWidth / 2);
            canvas.drawBitmap(to, mMatrix, paint);
        }
        canvas.restore();
    }

    /**
     * Rolls each strip pair like a small cube, starting each strip 30 degrees of angle after the
     * one before, so the turn ripples across the frame. Only tileBitmaps is read, so
     * initTransition must have run for the current transition.
     */
    private static void drawRollInTurn(Canvas canvas) {
        for (int k = 0; k < tileCount; k++) {
            Bitmap bmpFrom = tileBitmaps[0][k];
            Bitmap bmpTo = tileBitmaps[1][k];

            // Per-strip angle, clamped to 0..90. Example: angle 100 (position 7) gives strip 0 90
            // (done), strip 1 70, strip 2 40, strip 3 10, and strips 4 to 7 0 (not yet started).
            float useAngle = angle - (k * 30);
            if (useAngle < 0) {
                useAngle = 0;
            }
            if (useAngle > 90) {
                useAngle = 90;
            }

            canvas.save();
            if (isVertical == 1) {
                // A column drops by its own fraction of initialWidth; useAngle 45 with
                // initialWidth 720 gives 360.
                float offset = ((useAngle / 90) * initialWidth);
                if (offset > initialWidth) {
                    offset = initialWidth;
                }
                if (offset < 0) {
                    offset = 0;
                }

                mCamera.save();
                mCamera.rotateX(-useAngle);
                mCamera.getMatrix(mMatrix);
                mCamera.restore();
                // The two pre-translations add up to (tileWidth * k, offset), which places column
                // k at its own x and pushes it down before the X rotation.
                mMatrix.preTranslate(-bmpFrom.getWidth(), 0.0f);
                mMatrix.preTranslate(bmpFrom.getWidth() + (tileWidth * k), offset);
                canvas.drawBitmap(bmpFrom, mMatrix, paint);

                mCamera.save();
                mCamera.rotateX(90 - useAngle);
                mCamera.getMatrix(mMatrix);
                mCamera.restore();
                // For to, the sum is (tileWidth * k, offset - strip height), so its bottom meets
                // the top of the from strip at y = offset; it turns from 90 toward 0 degrees as
                // useAngle grows.
                mMatrix.preTranslate(-bmpTo.getWidth(), -bmpTo.getHeight());
                mMatrix.preTranslate(bmpTo.getWidth() + (tileWidth * k), offset);
                canvas.drawBitmap(bmpTo, mMatrix, paint);
            } else {
                // Rows move right by their own fraction of initialHeight.
                float offset = ((useAngle / 90) * initialHeight);
                if (offset > initialHeight) {
                    offset = initialHeight;
                }
                if (offset < 0) {
                    offset = 0;
                }

                mCamera.save();
                mCamera.rotateY(useAngle);
                mCamera.getMatrix(mMatrix);
                mCamera.restore();
                mMatrix.preTranslate(0, -bmpFrom.getHeight() / 2);
                // The pre-translations sum to (offset, tileHeight * k) for from and to (offset -
                // strip width, tileHeight * k) for to below, so the to strip trails just left of
                // the from strip.
                mMatrix.preTranslate(offset, bmpFrom.getHeight() / 2 + (tileHeight * k));
                canvas.drawBitmap(bmpFrom, mMatrix, paint);

                mCamera.save();
                mCamera.rotateY(useAngle - 90);
                mCamera.getMatrix(mMatrix);
                mCamera.restore();
                mMatrix.preTranslate(-bmpTo.getWidth(), -bmpTo.getHeight() / 2);
                mMatrix.preTranslate(offset, bmpTo.getHeight() / 2 + (tileHeight * k));
                canvas.drawBitmap(bmpTo, mMatrix, paint);
            }
            canvas.restore();
        }
    }

    /**
     * Venetian-blind effect: every strip turns by the same angle. Below 90 degrees the from strip
     * is shown turning away; from 90 on, the to strip is shown turning back to flat at 180 -
     * angle. The strips never move, so no offset is used.
     */
    private static void drawJalousie(Canvas canvas) {
        for (int k = 0; k < tileCount; k++) {
            Bitmap bmpFrom = tileBitmaps[0][k];
            Bitmap bmpTo = tileBitmaps[1][k];
            canvas.save();
            if (isVertical == 1) {
                if (angle < 90) {
                    mCamera.save();
                    mCamera.rotateX(angle);
                    mCamera.getMatrix(mMatrix);
                    mCamera.restore();
                    // The pre-translations cancel on x and sum to (0, tileHeight * k), placing
                    // band k at its own y before the X rotation.
                    mMatrix.preTranslate(-bmpFrom.getWidth() / 2, -bmpFrom.getHeight() / 2);
                    mMatrix.preTranslate(bmpFrom.getWidth() / 2, bmpFrom.getHeight() / 2 + (tileHeight * k));
                    canvas.drawBitmap(bmpFrom, mMatrix, paint);
                } else {
                    mCamera.save();
                    mCamera.rotateX(180 - angle);
                    mCamera.getMatrix(mMatrix);
                    mCamera.restore();
                    mMatrix.preTranslate(-bmpTo.getWidth() / 2, -bmpTo.getHeight() / 2);
                    mMatrix.preTranslate(bmpTo.getWidth() / 2, bmpTo.getHeight() / 2 + (tileHeight * k));
                    canvas.drawBitmap(bmpTo, mMatrix, paint);
                }
            } else {
                if (angle < 90) {
                    mCamera.save();
                    mCamera.rotateY(angle);
                    mCamera.getMatrix(mMatrix);
                    mCamera.restore();
                    mMatrix.preTranslate(-bmpFrom.getWidth() / 2, -bmpFrom.getHeight() / 2);
                    // Sideways strips land at (tileWidth * k, 0) through the summed
                    // pre-translations.
                    mMatrix.preTranslate(bmpFrom.getWidth() / 2 + (tileWidth * k), bmpFrom.getHeight() / 2);
                    canvas.drawBitmap(bmpFrom, mMatrix, paint);
                } else {
                    mCamera.save();
                    mCamera.rotateY(180 - angle);
                    mCamera.getMatrix(mMatrix);
                    mCamera.restore();
                    mMatrix.preTranslate(-bmpTo.getWidth() / 2, -bmpTo.getHeight() / 2);
                    mMatrix.preTranslate(bmpTo.getWidth() / 2 + (tileWidth * k), bmpTo.getHeight() / 2);
                    canvas.drawBitmap(bmpTo, mMatrix, paint);
                }
            }

            canvas.restore();
        }
    }

    /**
     * Clock wipe: to is drawn first, then from is laid over it with a pie wedge removed by
     * DST_OUT; the wedge starts at the top and grows clockwise with position.
     */
    public static void drawArcWipe(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();

        canvas.save();
        // A fresh bitmap canvas has the identity matrix, so the bitmaps are drawn untransformed
        // from the origin.
        canvas.getMatrix(mMatrix);
        canvas.restore();
        paint.setAlpha(255);

        canvas.drawBitmap(to, mMatrix, paint);

        // The oval reaches a full frame past each side and is centered on the frame center, so the
        // wedge's edges run past every corner.
        RectF oval = new RectF(-initialHeight, -initialWidth, initialHeight * 2, initialWidth * 2);
        Bitmap comboImage = Bitmap.createBitmap(from.getWidth(), from.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas combo = new Canvas(comboImage);
        Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The hole is cut in a copy, which leaves the caller's from bitmap unchanged.
        combo.drawBitmap(from, 0f, 0f, null);
        // Sweep is 360° / lastFrame per frame. Example: position 10 gives 171.4°, and position 21
        // gives 360°.
        combo.drawArc(oval, 270, 360f * position / lastFrame, true, paintCircle);
        paintCircle.setXfermode(null);
        canvas.drawBitmap(comboImage, 0f, 0f, new Paint());
    }

    /**
     * Uncovers to from the left behind an edge that moves 5% of initialHeight per position, while
     * from stays right of the edge. For Erase, a band of from that fades from transparent to
     * opaque sits just left of the edge and softens it.
     */
    private static void drawErase(Bitmap from, Bitmap to, Canvas canvas, int position) {
        canvas.save();
        canvas.save();
        canvas.getMatrix(mMatrix);
        canvas.restore();
        paint.setAlpha(255);

        if (position == 0) {
            canvas.drawBitmap(from, mMatrix, paint);
        } else if (position == 21) {
            canvas.drawBitmap(to, mMatrix, paint);
        } else {
            canvas.drawBitmap(to, mMatrix, paint);
            // Skipped once the edge reaches the right side, where the crop would have zero width;
            // at initialHeight 720 that happens at position 20.
            if ((int) (initialHeight * 0.05 * position) < initialHeight) {
                Bitmap leftView = cropRegion(from, (int) (initialHeight * 0.05 * position), 0, new Rect((int) (initialHeight * 0.05 * position), 0, initialHeight, initialHeight));
                canvas.drawBitmap(leftView, (int) (initialHeight * 0.05 * position), 0, paint);
            }
            if (transition == TransitionType.Erase) {
                // The soft band is initialHeight / 8 wide (90 at 720). While the edge is closer to
                // 0 than that, the band covers only 0 to the edge. Example at 720: positions 1
                // (edge 36) and 2 (edge 72) take this branch, position 3 (edge 108) the other.
                if ((int) (initialHeight * (position) * 0.05) - (initialHeight / 8) < 0) {
                    Bitmap leftlinear = cropRegion(from, 0, 0, new Rect(0, 0, (int) (initialHeight * (position) * 0.05), initialHeight));
                    // ComposeShader with SRC_IN keeps the bitmap's pixels weighted by the
                    // gradient's alpha, so the band runs from transparent at its left to opaque at
                    // the edge.
                    paint.setShader(new ComposeShader(new LinearGradient(0f, 0f, leftlinear.getWidth(), 0f, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP),
                            new BitmapShader(leftlinear, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),
                            PorterDuff.Mode.SRC_IN));
                    canvas.drawRect(0, 0, leftlinear.getWidth(), leftlinear.getHeight(), paint);
                } else {
                    // Band of from lying between edge - initialHeight / 8 and the edge.
                    Bitmap leftlinear = cropRegion(from, (int) (initialHeight * (position) * 0.05) - (initialHeight / 8), 0, new Rect((int) (initialHeight * (position) * 0.05) - (initialHeight / 8), 0, (int) (initialHeight * (position) * 0.05), initialHeight));
                    paint.setShader(new ComposeShader(new LinearGradient(0f, 0f, initialHeight / 8, 0f, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP),
                            new BitmapShader(leftlinear, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),
                            PorterDuff.Mode.SRC_IN));
                    // Both shaders start at x 0, so the band is first drawn at the origin of a
                    // separate bitmap and then placed at the edge.
                    Bitmap finalBmp = Bitmap.createBitmap(initialHeight / 8, initialHeight, Bitmap.Config.ARGB_8888);
                    Canvas bandCanvas = new Canvas(finalBmp);
                    bandCanvas.drawRect(0, 0, leftlinear.getWidth(), leftlinear.getHeight(), paint);
                    // The shader is cleared before the shared paint draws finalBmp onto the frame.
                    paint.setShader(null);
                    canvas.drawBitmap(finalBmp, (int) (initialHeight * (position) * 0.05) - (initialHeight / 8), 0, paint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Same as cropBitmap: copies rect's width and height starting at (x, y) and ignores rect's own
     * position.
     */
    private static Bitmap cropRegion(Bitmap mBitmap, int x, int y, Rect rect) {
        return Bitmap.createBitmap(mBitmap, x, y, rect.width(), rect.height());
    }
}
