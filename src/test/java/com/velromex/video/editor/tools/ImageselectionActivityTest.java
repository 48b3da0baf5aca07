/*
 * Tests the slideshow path under Robolectric with native graphics. The launcher's Slideshow button
 * opens ImageselectionActivity, whose album list and image grid fill in the background. Picks
 * build a strip and SelectedImages.selectedUris, and Next goes to ReArrangeImage, which reorders
 * the images, edits them through ImageEditor and passes them on to MultipleImageEditor. The
 * activities share static lists and adapters in SelectedImages and ImageselectionActivity. So the
 * tests read those statics directly, and poll until a background load has replaced the static
 * adapter. Colours are checked on screenshots within a per-channel tolerance rather than exactly.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.AnimActivities.AnimationEffectActivities.MultipleImageEditor;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Images picked in ImageselectionActivity and arranged in ReArrangeImage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageselectionActivityTest {

    /**
     * Files that ImageEditor saved during a test, deleted after it.
     */
    private final List<File> saved = new ArrayList<>();

    @After
    public void removeSavedImages() {
        for (File file : saved) {
            file.delete();
        }
    }

    /** The launcher's Slideshow button, then the picker with its albums shown. */
    private static ImageselectionActivity openPicker(Activity home, int albums) throws Exception {
        // The adapter in place before the click is kept, so the wait can tell a newly loaded
        // adapter from a static one left by an earlier visit.
        Object shown = ImageselectionActivity.imageAdapter;
        home.findViewById(R.id.btnSlideshow).performClick();
        ImageselectionActivity picker = Robolectric.buildActivity(ImageselectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(R.id.listview);
        // Polls until the album grid has the expected number of children and the static adapter
        // has been replaced.
        assertTrue(TestApp.waitFor(10, () -> grid.getChildCount() == albums && ImageselectionActivity.imageAdapter != shown));
        return picker;
    }

    private static void openAlbum(ImageselectionActivity picker, int position, int images) throws Exception {
        GridView albums = picker.findViewById(R.id.listview);
        GridView grid = picker.findViewById(R.id.gridView);
        Object shown = ImageselectionActivity.imageAdapter;
        albums.getChildAt(position).performClick();
        // The wait needs the new adapter, the expected image count and at least one laid-out cell,
        // because the caller clicks cells next.
        assertTrue(TestApp.waitFor(10, () -> ImageselectionActivity.imageAdapter != shown
                && grid.getAdapter().getCount() == images && grid.getChildCount() > 0));
    }

    private static void pick(ImageselectionActivity picker, int position) {
        ((GridView) picker.findViewById(R.id.gridView)).getChildAt(position).performClick();
        // Idles so the work following a pick runs before the next check.
        TestApp.idleFor(500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The colour of a photo as the media store serves it. */
    private static int colorOf(Activity activity, String uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in).getPixel(5, 5);
        }
    }

    /** The image loader has shown every photo of the grid. */
    private static boolean loaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable shown = ((ImageView) grid.getChildAt(i).findViewById(R.id.ivAlbumPhoto)).getDrawable();
            // A missing drawable or a ColorDrawable means the photo itself has not been set in
            // that cell yet.
            if (shown == null || shown instanceof ColorDrawable) return false;
        }
        return true;
    }

    /** The screenshot shows the photo's colour in the middle of the view. */
    private static void assertShows(Bitmap shot, View view, int color) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's offset within the window screenshot, so the view's
        // centre pixel is read there.
        assertNear(color, shot.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
    }

    /** The colour, as far as JPEG keeps it. */
    private static boolean near(int color, int shown) {
        // Each channel may differ by at most 15. For example, a red of 255 shown as 241 passes,
        // while 239 fails.
        return Math.abs(Color.red(shown) - Color.red(color)) < 16
                && Math.abs(Color.green(shown) - Color.green(color)) < 16 && Math.abs(Color.blue(shown) - Color.blue(color)) < 16;
    }

    private static void assertNear(int color, int shown) {
        assertTrue(Integer.toHexString(shown), near(color, shown));
    }

    /** The colour that the view draws in its middle. */
    private static int middle(View view) {
        // Draws the view into a bitmap of its own, so the result shows its current drawable
        // without taking a screenshot.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void picksImagesFromTheLauncherArrangesThemAndOpensTheSlideshowEditor() throws Exception {
        TestApp.start();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // Three photos in Trip and one in Home give two albums, the first with a count of 3.
            TestApp.photo("Trip", "photo" + color, color, 320, 240);
        }
        TestApp.photo("Home", "yellow", Color.YELLOW, 320, 240);
        ImageselectionActivity picker = openPicker(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        GridView albums = picker.findViewById(R.id.listview);
        GridView grid = picker.findViewById(R.id.gridView);
        // These are all the texts on screen in order: the title, each album's name and count, the
        // selection label split over two views, and Clear All.
        assertEquals(Arrays.asList("Select Images", "Trip", "(3)", "Home", "(1)", "Select 0 image", " / 3 selected", "Clear All"),
                TestApp.texts(picker.getWindow().getDecorView()));
        assertTrue(TestApp.waitFor(10, () -> loaded(albums)));
        Bitmap shot = TestApp.screenshot(picker, "imageselection-albums");
        // The Trip cover is whichever photo the picker chose as thumbnail, so its colour is read
        // from that uri. Home holds only the yellow photo.
        assertShows(shot, albums.getChildAt(0), colorOf(picker, ImageselectionActivity.displayBuckets.get(0).getThumbnailUri().toString()));
        assertShows(shot, albums.getChildAt(1), Color.YELLOW);

        openAlbum(picker, 0, 3);
        pick(picker, 0);
        picker.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select At Least 2 Images ...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        pick(picker, 1);
        pick(picker, 2);
        LinearLayout strip = picker.findViewById(R.id.llHsList);
        // The order of the picks is copied now, to check the removal and the reordering later.
        List<String> picked = Arrays.asList(SelectedImages.selectedUris.toArray(new String[0]));
        assertEquals(3, strip.getChildCount());
        assertEquals("Select 3 image", text(picker, R.id.textViewselected));
        assertTrue(TestApp.waitFor(10, () -> loaded(grid)));
        shot = TestApp.screenshot(picker, "imageselection-images");
        for (int i = 0; i < 3; i++) {
            int color = colorOf(picker, ImageselectionActivity.imageItems.get(i).getUri().toString());
            assertShows(shot, grid.getChildAt(i), color);
            // Each grid cell and its strip thumbnail must show the same photo, in album order.
            assertShows(shot, strip.getChildAt(i), color);
        }

        // Removing the middle strip entry drops it from selectedUris and keeps the others in
        // order.
        strip.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        TestApp.idleFor(1000);
        assertEquals(2, strip.getChildCount());
        assertEquals(Arrays.asList(picked.get(0), picked.get(2)), SelectedImages.selectedUris);
        assertEquals("Select 2 image", text(picker, R.id.textViewselected));
        picker.findViewById(R.id.ivBtnNext).performClick();
        ReArrangeImage arrange = Robolectric.buildActivity(ReArrangeImage.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        GridView order = arrange.findViewById(R.id.gridArrange);
        assertTrue(TestApp.waitFor(10, () -> order.getChildCount() == 2
                && ((ImageView) order.getChildAt(0)).getDrawable() != null && ((ImageView) order.getChildAt(1)).getDrawable() != null));
        TestApp.idleFor(1000);
        shot = TestApp.screenshot(arrange, "rearrange");
        for (int i = 0; i < 2; i++) {
            assertShows(shot, order.getChildAt(i), colorOf(arrange, SelectedImages.imageUris.get(i)));
        }

        // Clicking item 0 and then item 1 swaps them, so the order becomes third pick then first
        // pick.
        order.performItemClick(null, 0, 0);
        order.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(picked.get(2), picked.get(0)), SelectedImages.imageUris);
        // The image now second is edited, then edited again: each edit takes its place.
        for (int edit = 0; edit < 2; edit++) {
            String before = SelectedImages.imageUris.get(1);
            order.performItemClick(null, 1, 1);
            arrange.findViewById(R.id.btnEditImage).performClick();
            Intent editIntent = shadowOf(arrange).getNextStartedActivity();
            // Edit sets mode 1 and the selected position, so the editor sends a result back
            // instead of going on, and that result replaces this entry.
            assertEquals(1, SelectedImages.mode);
            assertEquals(1, ReArrangeImage.selectedPosition);
            ImageEditor editor = Robolectric.buildActivity(ImageEditor.class, editIntent).setup().get();
            TestApp.idleFor(1000);
            // The editor shows the pick's own pixels; a filter changes them, and Done saves what is shown.
            ImageView image = editor.findViewById(R.id.img);
            int photo = colorOf(arrange, before);
            assertNear(photo, TestApp.shown(image).getPixel(5, 5));
            editor.findViewById(R.id.btn_effect).performClick();
            TestApp.idleFor(2000);
            RecyclerView filters = editor.findViewById(R.id.recycler_view_filter);
            // The filter at position 5 is scrolled into view first, because its holder only exists
            // once it is laid out.
            filters.scrollToPosition(5);
            TestApp.idle();
            filters.findViewHolderForAdapterPosition(5).itemView.performClick();
            TestApp.idleFor(500);
            int filtered = TestApp.shown(image).getPixel(5, 5);
            assertNotEquals(photo, filtered);
            editor.findViewById(R.id.done_ed).performClick();
            saved.add(ImageEditor.savedFile);
            assertEquals(filtered, BitmapFactory.decodeFile(ImageEditor.savedFile.getPath()).getPixel(5, 5));
            shadowOf(arrange).receiveResult(editIntent, shadowOf(editor).getResultCode(), null);
            // Each return replaces entry 1 with the new file's uri, which has the filtered colour.
            // The second pass edits the image that was already edited.
            assertNotEquals(before, SelectedImages.imageUris.get(1));
            assertEquals(filtered, colorOf(arrange, SelectedImages.imageUris.get(1)));
        }
        String edited = SelectedImages.imageUris.get(1);
        int editedColor = colorOf(arrange, edited);
        // The grid cell redraws later, so the test polls until its middle shows the edited colour.
        assertTrue(TestApp.waitFor(10, () -> near(editedColor, middle(order.getChildAt(1)))));
        TestApp.screenshot(arrange, "rearrange-edited");

        arrange.findViewById(R.id.btnNextArrange).performClick();
        assertEquals(MultipleImageEditor.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
        // Next hands the arranged order, including the edit, to MultipleImageEditor through
        // SelectedImages.images.
        assertEquals(Arrays.asList(picked.get(2), edited), SelectedImages.images);
    }

    @Test
    public void atMost15PicksOverAllAlbumsAndANewVisitShowsTheAlbumsAsTheyAre() throws Exception {
        TestApp.start();
        for (int i = 0; i < 15; i++) {
            // Fifteen different reds (0, 15, …, 210) make fifteen distinct photos in one album.
            TestApp.photo("Trip", "photo" + i, Color.rgb(15 * i, 0, 0), 8, 8);
        }
        TestApp.photo("Home", "yellow", Color.YELLOW, 8, 8);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageselectionActivity picker = openPicker(home, 2);
        openAlbum(picker, 0, 15);
        GridView grid = picker.findViewById(R.id.gridView);
        for (int i = 0; i < 15; i++) {
            // getView is called on the static adapter with no recycled view, which builds every
            // cell so that all 15 can be picked even if the grid shows fewer.
            ImageselectionActivity.imageAdapter.getView(i, null, grid).performClick();
            TestApp.idleFor(200);
        }
        assertEquals("Select 15 image", text(picker, R.id.textViewselected));
        // Back shows the album list again while the 15 picks are kept.
        picker.onBackPressed();
        // The album is gathered in the background, step by step here: the grid's list changes
        // only when the grid is told.
        List<Runnable> background = new ArrayList<>();
        // The AsyncTask work is captured instead of run, and the executor is restored before the
        // captured task runs by hand. Right after that, the GridView's own count must still equal
        // its adapter's, so the list did not change before the grid was told.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ((GridView) picker.findViewById(R.id.listview)).getChildAt(1).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.get(0).run();
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        // The looper then delivers the result, and the grid shows the one image of the Home album.
        assertTrue(TestApp.waitFor(10, () -> grid.getAdapter().getCount() == 1 && grid.getChildCount() > 0));
        assertEquals("Select 15 image", text(picker, R.id.textViewselected));
        pick(picker, 0);
        // A 16th pick across albums is refused with a toast, and the selection stays at 15.
        assertEquals("You Can Select Maximum 15 Images...", ShadowToast.getTextOfLatestToast());
        assertEquals(15, SelectedImages.selectedUris.size());
        // Clear All empties the strip, the label and selectedUris together.
        picker.findViewById(R.id.imageViewDelete).performClick();
        assertEquals(0, ((LinearLayout) picker.findViewById(R.id.llHsList)).getChildCount());
        assertEquals("Select 0 image", text(picker, R.id.textViewselected));
        assertEquals(0, SelectedImages.selectedUris.size());

        picker.finish();
        // A photo added after the picker closes must show on the next visit, so the album counts
        // are gathered again rather than kept.
        TestApp.photo("Home", "white", Color.WHITE, 8, 8);
        picker = openPicker(home, 2);
        assertEquals(Arrays.asList("Trip", "(15)", "Home", "(2)"), TestApp.texts(picker.findViewById(R.id.listview)));
    }

    @Test
    public void theAlbumsShowOnceStorageIsGrantedInThePickersPrompt() throws Exception {
        Application app = TestApp.start();
        TestApp.photo("Trip", "red", Color.RED, 8, 8);
        // With storage denied, the picker finds no media and asks for the permissions with request
        // code 100.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSlideshow).performClick();
        ImageselectionActivity picker = Robolectric.buildActivity(ImageselectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(TestApp.waitFor(10, () -> "No Media Record Found".equals(ShadowToast.getTextOfLatestToast())));
        ShadowActivity.PermissionsRequest prompt = shadowOf(picker).getLastRequestedPermission();
        assertEquals(100, prompt.requestCode);

        shadowOf(app).grantPermissions(prompt.requestedPermissions);
        // The permissions are granted, then the callback is called by hand because Robolectric
        // only records the request. After that the picker must load the albums.
        picker.onRequestPermissionsResult(100, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        GridView albums = picker.findViewById(R.id.listview);
        assertTrue(TestApp.waitFor(10, () -> albums.getChildCount() == 1));
        assertEquals(Arrays.asList("Trip", "(1)"), TestApp.texts(albums));
        // The image loader keeps the cover by its uri, which the next test's media store gives anew.
        assertTrue(TestApp.waitFor(10, () -> loaded(albums)));
        // The caches are cleared only after the cover has loaded, so a load that finishes later
        // cannot fill them again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
