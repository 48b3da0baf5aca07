/*
 * Tests image editing under Robolectric with native graphics. A photo reaches ImageEditor from the
 * launcher's picker or from ReArrangeImage, then gets a filter, a sticker and a text from
 * AddTextActivity, may be cropped in CropImageActivity, and is written as a PNG by Done. The
 * screens pass state through statics such as ImageEditor.currentBitmap, stickerBitmap, savedFile
 * and filterBitmaps, MainActivity.decodedBitmap and SelectedImages.mode. Each test therefore sets
 * the statics it relies on before building an activity. Robolectric only records started intents,
 * so results between screens are handed back with receiveResult.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;
import com.lornevex.AnimActivities.AnimationEffectActivities.SingleImageEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

/** One image edited in ImageEditor, with AddTextActivity and CropImageActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

    /**
     * savedFile is static and outlives the test, so the PNG and then its folder are deleted. The
     * folder delete only succeeds if the folder is empty.
     */
    @After
    public void removeSavedImage() {
        if (ImageEditor.savedFile != null) {
            ImageEditor.savedFile.delete();
            ImageEditor.savedFile.getParentFile().delete();
        }
    }

    /**
     * Idles so the list has laid out, scrolls so the item's holder exists, because
     * findViewHolderForAdapterPosition gives null for items not laid out, then idles again after
     * the click so posted work runs.
     */
    private static void clickItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        TestApp.idle();
        list.scrollToPosition(position);
        TestApp.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    /**
     * Sends a single event whose down time and event time are the same. Callers build gestures
     * from several calls.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The media store's content uri of a photo, as the system picker returns it. */
    private static Uri mediaUri(Context context, File photo) {
        // Finds the row whose _data column is the file's absolute path and appends its _id, giving
        // the same uri form a picker returns. The photo must already be in the media store, or
        // moveToFirst finds no row and getString throws.
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = context.getContentResolver().query(images, new String[]{"_id"}, "_data=?",
                new String[]{photo.getAbsolutePath()}, null)) {
            row.moveToFirst();
            return Uri.withAppendedPath(images, row.getString(0));
        }
    }

    /**
     * Gives the looper 1000 ms after setup, so work the editor posts while it is created has run
     * before the test touches it.
     */
    private static ImageEditor openEditor(Intent intent) {
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class, intent).setup().get();
        TestApp.idleFor(1000);
        return editor;
    }

    @Test
    public void editsAPhotoFromTheLauncherAndSavesIt() throws Exception {
        TestApp.start();
        File photo = TestApp.photo("Camera", "orange", Color.rgb(230, 140, 40), 640, 480);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnPhotoVideo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Handing the picked media uri back to the launcher makes it start the editor, and the
        // editor is then built from that started intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(mediaUri(home, photo)));
        ImageEditor editor = openEditor(shadowOf(home).getNextStartedActivity());
        // Opened from the launcher, the crop row is hidden; opened from ReArrangeImage it is
        // visible, as a later test checks.
        assertEquals(View.GONE, editor.findViewById(R.id.llcrop).getVisibility());
        ImageView image = editor.findViewById(R.id.img);
        FrameLayout frame = editor.findViewById(R.id.fl);
        // Pixel (5,5) lies near the corner, away from the stickers placed in the middle, so it
        // reflects only the photo and the filter.
        int photoColor = TestApp.shown(image).getPixel(5, 5);

        editor.findViewById(R.id.btn_effect).performClick();
        TestApp.idleFor(2000);
        // Filter position 1 must change the sampled pixel, which is kept to compare with the saved
        // file later.
        clickItem(editor, R.id.recycler_view_filter, 1);
        int filtered = TestApp.shown(image).getPixel(5, 5);
        assertTrue(filtered != photoColor);

        // The first sticker is picked from its list. The text is made in AddTextActivity, and
        // after both the frame holds three children.
        editor.findViewById(R.id.btn_sticker).performClick();
        clickItem(editor, R.id.recycler_view_sticker, 0);
        editor.findViewById(R.id.btn_text).performClick();
        Intent textIntent = shadowOf(editor).getNextStartedActivity();
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, textIntent).setup().get();
        TestApp.screenshot(addText, "addtext");
        ((EditText) addText.findViewById(R.id.edt)).setText("Hi");
        clickItem(addText, R.id.recycler_viewstyle, 1);
        clickItem(addText, R.id.recycler_viewcolor, 4);
        addText.findViewById(R.id.btn_okk).performClick();
        TestApp.idleFor(500);
        assertTrue(addText.isFinishing());
        // The editor receives the text as the static stickerBitmap. It must match a fresh render
        // of "Hi" with 200, the font at style position 1 and the colour at position 4, which is
        // #0054a6.
        Bitmap typed = ImageEditor.stickerBitmap;
        assertTrue(typed.sameAs(addText.renderTextBitmap("Hi", 200, Color.parseColor("#0054a6"),
                Typeface.createFromAsset(addText.getAssets(), "font/" + addText.fileList[1]))));
        // The result code that AddTextActivity set is delivered to the editor, which then places
        // the text in the frame.
        shadowOf(editor).receiveResult(textIntent, shadowOf(addText).getResultCode(), null);
        TestApp.idle();
        assertEquals(3, frame.getChildCount());
        TestApp.screenshot(editor, "imageeditor");

        // The text, on top and in edit, is deleted by its red top-left handle; the heart is dragged right.
        float w = frame.getWidth(), h = frame.getHeight();
        // The expected placement fits the text's longer side into half the frame's shorter side,
        // centred. For a 1000×800 frame and a 400×100 text, scale = 800 / 2 / 400 = 1, so the
        // top-left corner, where the delete handle is, is at (300, 350).
        float scale = Math.min(w, h) / 2 / Math.max(typed.getWidth(), typed.getHeight());
        touch(frame, MotionEvent.ACTION_DOWN, (w - typed.getWidth() * scale) / 2, (h - typed.getHeight() * scale) / 2);
        assertEquals(2, frame.getChildCount());
        // With the text gone, the heart sticker is at the centre and is dragged a quarter of the
        // width to the right.
        touch(frame, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(frame, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 2);
        touch(frame, MotionEvent.ACTION_UP, w * 3 / 4, h / 2);

        editor.findViewById(R.id.done_ed).performClick();
        assertTrue(editor.isFinishing());
        // The saved PNG must keep the filtered pixel at (5,5) and have red at the heart's new
        // place. Just left of the centre, where the heart was before, it must match the shown
        // image, so the sticker moved rather than being drawn twice.
        Bitmap saved = BitmapFactory.decodeFile(ImageEditor.savedFile.getAbsolutePath());
        assertTrue(ImageEditor.savedFile.getName().endsWith(".png"));
        assertEquals(filtered, saved.getPixel(5, 5));
        int heart = saved.getPixel((int) (w * 3 / 4), (int) (h / 2));
        assertTrue(Color.red(heart) > 200 && Color.green(heart) < 100);
        assertEquals(TestApp.shown(image).getPixel((int) w / 2 - 30, (int) h / 2), saved.getPixel((int) w / 2 - 30, (int) h / 2));
        Intent next = shadowOf(editor).getNextStartedActivity();
        // From the launcher path, the saved file's path goes on to SingleImageEditor in the
        // "videourl" extra.
        assertEquals(SingleImageEditor.class.getName(), next.getComponent().getClassName());
        assertEquals(ImageEditor.savedFile.getAbsolutePath(), next.getStringExtra("videourl"));
    }

    @Test
    public void eachFilterThumbnailShowsWhatItApplies() {
        // A plain 60×40 bitmap in decodedBitmap with mode 0 lets the editor open with no intent at
        // all.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 160, 220));
        MainActivity.decodedBitmap = photo;
        SelectedImages.mode = 0;
        ImageEditor editor = openEditor(null);
        editor.findViewById(R.id.btn_effect).performClick();
        TestApp.idleFor(2000);
        // All 14 filters are tapped in turn, and each must show exactly its precomputed bitmap, so
        // each thumbnail and the filter it applies give the same pixels.
        for (int position = 0; position < 14; position++) {
            clickItem(editor, R.id.recycler_view_filter, position);
            assertTrue("filter " + position, TestApp.shown((ImageView) editor.findViewById(R.id.img)).sameAs(ImageEditor.filterBitmaps[position]));
        }
    }

    @Test
    public void emptyTextIsRefused() {
        // Cleared first, so a bitmap left over from another test cannot make the null check pass.
        ImageEditor.stickerBitmap = null;
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        addText.findViewById(R.id.btn_okk).performClick();
        TestApp.idleFor(1000);
        assertEquals("Please Enter Text...", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());
        assertNull(ImageEditor.stickerBitmap);
    }

    /** Two quick taps on OK return the typed caption, not the box's placeholder. */
    @Test
    public void aDoubleTapOnOkKeepsTheCaption() {
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        ((EditText) addText.findViewById(R.id.edt)).setText("Hi");
        View ok = addText.findViewById(R.id.btn_okk);
        // Real touch events go through the button's own click handling, unlike performClick. Two
        // taps 100 ms apart must still produce "Hi" in black in the current typeface.
        for (int tap = 0; tap < 2; tap++) {
            touch(ok, MotionEvent.ACTION_DOWN, ok.getWidth() / 2f, ok.getHeight() / 2f);
            touch(ok, MotionEvent.ACTION_UP, ok.getWidth() / 2f, ok.getHeight() / 2f);
            TestApp.idleFor(100);
        }
        TestApp.idleFor(500);
        assertTrue(addText.isFinishing());
        assertTrue(ImageEditor.stickerBitmap.sameAs(addText.renderTextBitmap("Hi", 200, Color.BLACK, addText.currentTypeface)));
    }

    @Test
    public void editingASlideshowImageCropsItAndReturnsToReArrangeImage() throws Exception {
        Context app = TestApp.start();
        File photo = TestApp.photo("Trip", "sea", Color.BLUE, 480, 640);
        // selectedUris is static, so it is emptied before the one photo's uri is added.
        SelectedImages.selectedUris.clear();
        SelectedImages.selectedUris.add(mediaUri(app, photo).toString());
        ReArrangeImage arrange = Robolectric.buildActivity(ReArrangeImage.class).setup().get();
        ((GridView) arrange.findViewById(R.id.gridArrange)).performItemClick(null, 0, 0);
        arrange.findViewById(R.id.btnEditImage).performClick();
        Intent editIntent = shadowOf(arrange).getNextStartedActivity();
        ImageEditor editor = openEditor(editIntent);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llcrop).getVisibility());
        // The bitmap before cropping is kept, to show the crop made both sides smaller.
        Bitmap before = ImageEditor.currentBitmap;
        TestApp.screenshot(editor, "imageeditor-mode1");

        editor.findViewById(R.id.btn_crop).performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        TestApp.idleFor(100);
        // Next with the default crop frame writes the smaller bitmap back into currentBitmap.
        crop.findViewById(R.id.btnnext1).performClick();
        assertTrue(ImageEditor.currentBitmap.getWidth() < before.getWidth());
        assertTrue(ImageEditor.currentBitmap.getHeight() < before.getHeight());
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        TestApp.idleFor(1000);

        editor.findViewById(R.id.done_ed).performClick();
        assertTrue(editor.isFinishing());
        // Opened from ReArrangeImage, Done finishes with RESULT_OK and starts nothing.
        // ReArrangeImage, given that result, replaces its first uri with the saved file's media
        // uri.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(arrange).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals(mediaUri(app, ImageEditor.savedFile).toString(), SelectedImages.imageUris.get(0));

        // The image is gone from the device when it is edited again: the editor says so and closes.
        ImageEditor.savedFile.delete();
        ((GridView) arrange.findViewById(R.id.gridArrange)).performItemClick(null, 0, 0);
        arrange.findViewById(R.id.btnEditImage).performClick();
        ImageEditor again = openEditor(shadowOf(arrange).getNextStartedActivity());
        assertEquals(app.getString(R.string.editor_open_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void anImageThatCannotBeWrittenIsNotPassedOn() {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        MainActivity.decodedBitmap = photo;
        SelectedImages.mode = 0;
        ImageEditor editor = openEditor(null);
        // Storage refuses the PNG, as without the storage permission.
        SecurityManager device = System.getSecurityManager();
        // This security manager allows everything except writes to paths ending in .png, so the
        // save fails as a refused storage write would. The old manager is restored in finally, so
        // later code runs without it even if the click throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkWrite(String file) {
                if (file.endsWith(".png")) throw new SecurityException(file);
            }
        });
        try {
            editor.findViewById(R.id.done_ed).performClick();
        } finally {
            System.setSecurityManager(device);
        }
        assertEquals(editor.getString(R.string.editor_save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void cropRotatesAndFlipsTheImage() throws Exception {
        // The 200×100 image has a red top half, a blue bottom half and a green 50×50 square in the
        // top-left corner, so turns and flips can be told apart by sampling pixels.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Canvas canvas = new Canvas(image);
        canvas.clipRect(0, 50, 200, 100);
        canvas.drawColor(Color.BLUE);
        // A new canvas is used because the first one still has the bottom-half clip.
        Canvas corner = new Canvas(image);
        corner.clipRect(0, 0, 50, 50);
        corner.drawColor(Color.GREEN);
        ImageEditor.currentBitmap = image;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        CropImageView view = crop.findViewById(R.id.cropimage);
        TestApp.idleFor(100);
        TestApp.screenshot(crop, "cropimage");

        crop.findViewById(R.id.rotate).performClick();
        TestApp.idleFor(100);
        Bitmap rotated = view.getCroppedImage();
        // After one turn the image is taller than wide and blue is on the left, which is what a
        // clockwise quarter turn gives. The green square is now at the top right.
        assertTrue(rotated.getHeight() > rotated.getWidth());
        assertEquals(Color.BLUE, rotated.getPixel(2, rotated.getHeight() / 2));

        // A vertical flip then moves the green square from the top right to the bottom right,
        // where the result is sampled. Blue stays on the left.
        crop.findViewById(R.id.vflip).performClick();
        TestApp.idleFor(100);
        crop.findViewById(R.id.btnnext1).performClick();
        Bitmap result = ImageEditor.currentBitmap;
        assertTrue(result.getHeight() < 200 && result.getHeight() > result.getWidth());
        assertEquals(Color.BLUE, result.getPixel(2, result.getHeight() / 2));
        assertEquals(Color.GREEN, result.getPixel(result.getWidth() - 3, result.getHeight() - 3));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // Flip, then rotate: the turned image keeps the flip.
        ImageEditor.currentBitmap = image;
        // Flipping first puts blue on top and green at the bottom left. Turning that clockwise
        // puts red on the left and green at the top left, which shows the turn kept the flip.
        crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        crop.findViewById(R.id.vflip).performClick();
        crop.findViewById(R.id.rotate).performClick();
        TestApp.idleFor(100);
        crop.findViewById(R.id.btnnext1).performClick();
        result = ImageEditor.currentBitmap;
        assertEquals(Color.RED, result.getPixel(2, result.getHeight() / 2));
        assertEquals(Color.GREEN, result.getPixel(2, 2));
    }
}
