/*
 * Lists the device's image albums in one grid, shows the images of a chosen album in a second
 * grid, and collects picks into a horizontal strip before opening ReArrangeImage. On create,
 * LoadBucketsTask queries MediaStore in the background, groups rows into
 * ScreenUtils.animationGroups with one representative MediaFile per album in pendingImages, then
 * builds, sorts and shows the albums and starts LoadImagesTask for the first one. Picks live in
 * the static SelectedImages.selectedUris list, which the grid adapter, the strip, the counter text
 * and the next button all read. The public addSelectedThumbnail animates a pick into the strip and
 * gives it a delete button that undoes the pick. Many lists and views are static fields that
 * onCreate resets, and a granted storage permission resumes whichever load was waiting for it.
 */
package com.velromex.video.editor.tools;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lornevex.AnimActivities.AnimationEffectActivities.AlbumGridAdapter;
import com.lornevex.AnimActivities.AnimationEffectActivities.AlbumItem;
import com.lornevex.AnimActivities.AnimationEffectActivities.AnimationGroup;
import com.lornevex.AnimActivities.AnimationEffectActivities.AnimationItem;
import com.lornevex.AnimActivities.AnimationEffectActivities.BitmapSizeLimiter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lornevex.AnimActivities.AnimationEffectActivities.ImageGridAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornevex.AnimActivities.AnimationEffectActivities.MediaFile;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.lornevex.AnimActivities.AnimationEffectActivities.Placeholder;
import com.lornevex.AnimActivities.AnimationEffectActivities.ScreenUtils;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;
import com.lornevex.AnimActivities.AnimationEffectActivities.UriWrapper;
import com.lornevex.AnimActivities.Views.PagerViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageselectionActivity extends FragmentActivity {
    /**
     * Built in populateBuckets over displayBuckets; selectBucket notifies it, so an album can only
     * be chosen after the album load has finished.
     */
    public static AlbumGridAdapter bucketAdapter;
    /**
     * Albums in the order of AlbumItem.comparator; displayBuckets holds the same items reversed,
     * and bucketPosition indexes displayBuckets.
     */
    public static ArrayList<AlbumItem> buckets = new ArrayList();
    public static ArrayList<AlbumItem> displayBuckets = new ArrayList();
    public static GridView bucketList;
    /**
     * Reset to 0 in onCreate and read only to pick which album's count goes into totalText.
     */
    public static int currentBucketIndex = 0;
    public static ImageGridAdapter imageAdapter;
    /**
     * Backing list of the image grid; LoadImagesTask appends to it, so each caller empties it
     * first.
     */
    public static ArrayList<UriWrapper> imageItems = new ArrayList();
    public static GridView imageGrid;
    public static RelativeLayout gridContainer;
    public static int lastPosition;
    public static LottieAnimationView loaderView;
    /**
     * Static and not reset here, so each strip row and its delete button get a tag that no other
     * row in the strip shares.
     */
    static int tagCounter;
    private static String appFolderPath = null;
    public static LinearLayout selectedImagesLayout;
    public static TextView selectedCountText,totalText;
    /**
     * Mirrors the number in selectedCountText; the delete button derives the new count from it
     * rather than from the list size.
     */
    public static int selectedCount;
    public static ImageselectionActivity instance;
    LinearLayout parentView;
    ImageView backButton;
    ImageLoader imageLoader;
    RelativeLayout toolbarLayout;
    /**
     * Next free slot in the strip, used for the landing X of a flying thumbnail while the strip
     * still fits on screen; zeroed by clear and recomputed after a delete.
     */
    int slotIndex = 0;
    /**
     * Index into displayBuckets of the album that LoadImagesTask reads; 0 for the first load, then
     * set by selectBucket.
     */
    int bucketPosition = 0;
    int selectedInBucket = 0;
    boolean animateEnabled = true;
    int spare = 0;
    int spareCounter = 0;
    int startCount = 1;
    LinearLayout moveArea;
    PagerViewer horizontalList;
    int imageSize;
    int containerWidth;
    TextView titleText;
    TextView deleteText;
    ImageView nextButton;
    Applicationmainclass app;
    String pendingKey = null;
    private AdView adView;
    /**
     * When true, addSelectedThumbnail fetches no MediaStore thumbnails, neither for the flying
     * view nor for the strip row.
     */
    public static boolean skipThumbnails = false;
    /**
     * When true, which is the default, onCreate empties the shared selection so a new visit starts
     * with no picks.
     */
    public static Boolean clearOnStart = true;
    /**
     * Created and shown by LoadImagesTask.onPreExecute; every lifecycle exit and the end of a load
     * dismiss it only if it is still showing.
     */
    ProgressDialog progressDialog = null;
    /**
     * One MediaFile per album, the first image queryImages met for it; created on the main thread
     * in LoadBucketsTask.onPreExecute before the query fills it.
     */
    ArrayList<MediaFile> pendingImages = null;
    /**
     * Scan state of queryImages: the album id being gathered, its group and its images until a new
     * album id appears.
     */
    String currentBucketId = "";
    AnimationGroup currentBucket = null;
    ArrayList<AnimationItem> currentBucketImages = null;
    /**
     * Bound to the delete text in onCreate.
     */
    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // Clears the strip, the shared selection, the counter and the next slot together so
            // that all agree at zero.
            selectedImagesLayout.removeAllViews();
            SelectedImages.selectedUris.clear();
            refreshAdapters();
            selectedCountText.setText("Select 0 image");
            selectedCount = 0;
            slotIndex = 0;
            if (imageAdapter != null) {
                imageAdapter.setSelectionCount(0);
            }
        }
    };

    /**
     * Opens ReArrangeImage only when two or more URIs are selected; zero and one give the same
     * toast. The picks reach the next screen through the static SelectedImages list, not through
     * intent extras.
     */
    View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("", "===Size "+SelectedImages.selectedUris.size());

            int selectedSize = SelectedImages.selectedUris.size();
            if (selectedSize == 0) {
                Toast.makeText(ImageselectionActivity.this, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            }else if (selectedSize == 1){
                Toast.makeText(ImageselectionActivity.this, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            }else{
                Log.e("Imageur", "Image Url" + SelectedImages.selectedUris.get(0).toString());
                Intent intent = new Intent(ImageselectionActivity.this, ReArrangeImage.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.imageselection_activity);



        this.moveArea = (LinearLayout) findViewById(R.id.flMoveArea);
        this.horizontalList = (PagerViewer) findViewById(R.id.hsList);
        this.totalText = (TextView) findViewById(R.id.textViewTotal);
        // Side in pixels of each flying view and strip row, and also the step between strip slots.
        this.imageSize = (int) getResources().getDimension(R.dimen.imgsize);
        this.selectedCountText = (TextView) findViewById(R.id.textViewselected);
        this.selectedImagesLayout = (LinearLayout) findViewById(R.id.llHsList);
        this.nextButton = (ImageView) findViewById(R.id.ivBtnNext);
        this.nextButton.setOnClickListener(this.nextListener);
        this.loaderView = (LottieAnimationView) findViewById(R.id.loader1);


        // Published as a static so other code can reach the running screen.
        instance = this;
        this.deleteText = (TextView) findViewById(R.id.imageViewDelete);
        // Must run before any adapter is built, since both adapters are handed this.imageLoader.
        initImageLoader();
        this.deleteText.setOnClickListener(this.clearListener);
        this.backButton = (ImageView) findViewById(R.id.btn_back111);
        // These lists are static and outlive the previous instance; without clearing, the bucket
        // task would append every album a second time.
        buckets.clear();
        imageItems.clear();
        displayBuckets.clear();
        currentBucketIndex = 0;

        this.adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);
        LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container);
        layout.setVisibility(View.VISIBLE);

        layout.addView(this.adView);
        this.adView.loadAd();

        // onPostExecute runs on the main thread, which is busy in onCreate until it returns, so
        // bucketList and imageGrid are assigned below before populateBuckets uses them.
        new LoadBucketsTask().execute(new Void[0]);


        if (clearOnStart.booleanValue()) {
            SelectedImages.selectedUris.clear();
        }
        this.app = Applicationmainclass.getInstance();
        // Width in pixels; containerWidth stands for the visible width of the strip in the slot
        // math of addSelectedThumbnail.
        ScreenUtils.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.containerWidth = ScreenUtils.screenWidth;
        appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
        this.parentView = (LinearLayout) findViewById(R.id.rlParentView);
        gridContainer = (RelativeLayout) findViewById(R.id.lnr_gridview);
        bucketList = (GridView) findViewById(R.id.listview);
        imageGrid = (GridView) findViewById(R.id.gridView);
        this.toolbarLayout = (RelativeLayout) findViewById(R.id.layoutToolbar);
        lastPosition = 0;
        this.titleText = (TextView) findViewById(R.id.toolbar_title);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageselectionActivity.this.onBackPressed();
            }
        });
        initDefaults();
    }

    /**
     * Both steps let the grid's selection marks follow SelectedImages.selectedUris; they are
     * guarded because imageAdapter exists only after the first image load.
     */
    public void refreshAdapters() {
        if (imageAdapter != null && imageGrid != null) {
            imageGrid.invalidateViews();
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // While an album's images are showing, back returns to the album list instead of leaving
        // the screen.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            bucketList.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
        } else {
            // Dismissing first keeps the dialog's window from outliving the finishing activity.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            super.onBackPressed();
        }
    }

    @SuppressLint({"NewApi"})
    @TargetApi(11)
    public void addSelectedThumbnail(final Uri uri, float startX, float startY, int count) {
        Log.e("", "Run" + uri);

        startX -= ScreenUtils.convertDp(100);
        selectedCountText.setText("Select " + count + " image");
        selectedCount = count;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.imageSize, this.imageSize);
        final ImageView view = new ImageView(this);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The temporary view is placed in gridContainer so it can travel over the grid, and
        // setLeft/setTop position it at the tap point without waiting for a layout pass.
        gridContainer.addView(view);
        view.setLeft((int) startX);
        view.setTop((int) startY + 10);

        if (!skipThumbnails) {
            // the media id is the last segment of the content URI
            String imageId = uri.toString().replace("content://media/external/images/media/", "");
            view.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null));
        }
        AnimatorSet set = new AnimatorSet();
        // Width the strip would have with one more row. For example, with imageSize 100,
        // containerWidth 1000 and convertDp(100) giving 300, any width below 1300 lands the view
        // at slotIndex*100 minus convertDp(60) and advances slotIndex; beyond that it lands at
        // 900, the right edge, and slotIndex stays.
        int rowWidth = selectedImagesLayout.getWidth() + imageSize;
        // The landing Y is just below the image grid.
        int gridHeight = imageGrid.getHeight() + 5;
        if (rowWidth < containerWidth + ScreenUtils.convertDp(100)) {
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", startX, (slotIndex * imageSize) - ScreenUtils.convertDp(60)), ObjectAnimator.ofFloat(view, "translationY", startY + 10, gridHeight));
            slotIndex++;
        } else {
            horizontalList.computeScroll();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", startX, containerWidth - imageSize), ObjectAnimator.ofFloat(view, "translationY", startY + 10, gridHeight));
        }

        set.addListener(new Animator.AnimatorListener() {
            // Filled by the runnable posted in onAnimationStart and read by the one posted in
            // onAnimationEnd.
            RoundedImageView thumbView;

            ImageButton deleteButton;

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!skipThumbnails) {
                    String imageId = uri.toString().replace("content://media/external/images/media/", "");
                    // MINI_KIND is the larger thumbnail kind; the strip row gets it while the
                    // flying view showed the MICRO_KIND one.
                    final Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);

                    // With a zero duration the start and end callbacks fire back to back; the
                    // start runnable is posted with no delay and this one with 100 ms, so
                    // thumbView and deleteButton are set before this runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            thumbView.setImageBitmap(thumbnail);
                            thumbView.setBackgroundColor(Color.TRANSPARENT);
                            deleteButton.setVisibility(View.VISIBLE);
                            // Releasing the bitmap and removing the flying view leaves only the
                            // strip row showing the pick.
                            view.setImageBitmap(null);
                            gridContainer.removeView(view);
                        }
                    },100);

                }
            }

            @Override
            public void onAnimationStart(Animator animator) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View v = View.inflate(ImageselectionActivity.this, R.layout.selected_images_item, null);
                        thumbView = (RoundedImageView) v.findViewById(R.id.ivThumb);
                        deleteButton = (ImageButton) v.findViewById(R.id.btnDelete);
                        // The row and its button share one tag string so the click handler can
                        // find its own row among the strip's children.
                        deleteButton.setTag("" + tagCounter);
                        v.setTag("" + tagCounter);
                        tagCounter++;
                        deleteButton.setVisibility(View.GONE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Entries are stored as URI strings, which is also how the loader
                                // checks membership with contains.
                                SelectedImages.selectedUris.remove(uri.toString());
                                int newCount = selectedCount - 1;
                                imageAdapter.setSelectionCount(newCount);
                                selectedCountText.setText("Select " + newCount + " image");
                                selectedCount = newCount;
                                refreshAdapters();
                                // Here view is the clicked delete button, whose tag equals its
                                // row's tag.
                                int toDelete = Integer.parseInt("" + view.getTag());
                                int itemCount = selectedImagesLayout.getChildCount();
                                // Tags are strings, so both sides are parsed to int before
                                // comparing; the loop stops at the first match.
                                for (int i = 0; i < itemCount; i++) {
                                    if (Integer.parseInt("" + selectedImagesLayout.getChildAt(i).getTag()) == toDelete) {
                                        final LinearLayout childToDelete = (LinearLayout) selectedImagesLayout.getChildAt(i);
                                        // The second child of the row's FrameLayout is hidden at
                                        // once, before the row starts to shrink.
                                        final ImageView iv = (ImageView) ((FrameLayout) childToDelete.getChildAt(0)).getChildAt(1);
                                        iv.setVisibility(View.GONE);
                                        final Handler shrinkHandler = new Handler();
                                        // shrink the item step by step, then remove it
                                        shrinkHandler.postDelayed(new Runnable() {
                                            // The width starts at imageSize minus 30 and drops by
                                            // 30 every 100 ms; for imageSize 100 the row becomes
                                            // 40, then 10, and on the third step, at -20, it is
                                            // removed and the loop ends.
                                            private int remainingWidth = (imageSize - 30);

                                            @Override
                                            public void run() {
                                                if (remainingWidth > 0) {
                                                    remainingWidth -= 30;
                                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(remainingWidth, imageSize);
                                                    childToDelete.setLayoutParams(lp);
                                                    if (remainingWidth <= 0) {
                                                        selectedImagesLayout.removeView(childToDelete);
                                                        shrinkHandler.removeCallbacks(this);
                                                        return;
                                                    }
                                                    shrinkHandler.postDelayed(this, 100);
                                                }
                                            }
                                        }, 100);
                                        break;
                                    }
                                }
                                // itemCount was taken before the delayed removal, so itemCount - 1
                                // is the row count after it. With 4 rows of 100 in a 1000 wide
                                // strip, slotIndex becomes 3; a strip wider than the screen keeps
                                // its slot.
                                if (imageSize * itemCount < containerWidth) {
                                    slotIndex = itemCount - 1;
                                }
                            }
                        });

                        // The new row goes at the end, and the strip scrolls right so the newest
                        // pick is visible.
                        selectedImagesLayout.addView(v);
                        thumbView.setBackgroundColor(Color.TRANSPARENT);
                        horizontalList.scheduleFullScroll(View.FOCUS_RIGHT);

                    }
                }, 0);

            }
        });

        // A zero duration makes the view jump to its end position, but the listener still receives
        // start and end, which build the strip row.
        set.setDuration(0).start();
    }

    /**
     * Switches the image grid to the album at position in displayBuckets; both adapters must
     * already exist, so this works only after the first image load.
     */
    public void selectBucket(int position) {
        Log.e("", "Bucket position number" + position);
        imageItems.clear();
        this.bucketPosition = position;
        bucketAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
        gridContainer.setVisibility(View.VISIBLE);

        // Request code 100 is shared with LoadBucketsTask; the result handler tells the two apart
        // by whether any albums are listed.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            new LoadImagesTask().execute(new Void[0]);
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Asked by the bucket load when no albums are listed yet; it loads the images too.
                if (displayBuckets.isEmpty()) {
                    new LoadBucketsTask().execute(new Void[0]);
                } else {
                    new LoadImagesTask().execute(new Void[0]);
                }


            } else {
                // A denied permission loads nothing, and the grids keep what they show.
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads every external image outside the album named after the app, sorted by album name and
     * newest id first, and splits the rows into groups and one representative per album.
     */
    private void queryImages() {
        String filePath;
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "width", "height"};
        ArrayList<String> seenBucketIds = new ArrayList();
        Cursor cursor = getContentResolver().query(imageUri, null, "bucket_display_name != ?", new String[]{getResources().getString(R.string.app_name)}, "bucket_display_name ASC,_id DESC");
        if (cursor.getCount() < 0) {
            return;
        }
        // An empty result skips the scan and adds no groups.
        if (cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int idColumn = cursor.getColumnIndex("_id");
            // The first row's album id opens the first group.
            this.currentBucketId = cursor.getString(bucketIdColumn);
            this.currentBucket = new AnimationGroup();
            this.currentBucketImages = new ArrayList();
            this.currentBucket.name = this.currentBucketId;
            do {
                MediaFile mediaFile = new MediaFile();
                // The path field receives the album display name and title the album id;
                // populateBuckets reads them in that sense.
                mediaFile.path = cursor.getString(nameColumn);
                mediaFile.title = cursor.getString(bucketIdColumn);
                int imageId = cursor.getInt(idColumn);
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));
                filePath = cursor.getString(cursor.getColumnIndex("_data"));
                File imageFile = new File(filePath);
                // Rows whose file is no longer on disk are skipped entirely, both as
                // representative and as group item.
                if (imageFile.exists()) {
                    int width = 0;
                    int height;
                    // Integer.parseInt throws on a null or non-numeric column; then height becomes
                    // 1 while width keeps 0 or the value already parsed.
                    try {
                        width = Integer.parseInt(cursor.getString(cursor.getColumnIndex("width")));
                        height = Integer.parseInt(cursor.getString(cursor.getColumnIndex("height")));
                    } catch (Exception e) {
                        height = 1;
                    }
                    // first image of each bucket, buckets arrive grouped by the sort order
                    if (!seenBucketIds.contains(mediaFile.title)) {
                        seenBucketIds.add(mediaFile.title);
                        mediaFile.uri = uri;
                        // The duration field carries the image id.
                        mediaFile.duration = imageId;
                        this.pendingImages.add(mediaFile);
                        if (!this.currentBucketId.equals(mediaFile.title)) {
                            this.currentBucket.name = this.currentBucketId;
                            this.currentBucket.items = new ArrayList();
                            this.currentBucket.items.addAll(this.currentBucketImages);
                            ScreenUtils.animationGroups.add(this.currentBucket);
                            this.currentBucketId = mediaFile.title;
                            this.currentBucket = new AnimationGroup();
                            this.currentBucketImages = new ArrayList();
                        }
                    }

                    AnimationItem animationItem = new AnimationItem();
                    animationItem.uri = uri;
                    animationItem.imageId = imageId;
                    animationItem.selectedIndex = -1;
                    animationItem.width = width;
                    animationItem.height = height;
                    this.currentBucketImages.add(animationItem);
                }

            } while (cursor.moveToNext());
            // The last group has no later album id to close it, so it is closed here.
            this.currentBucket.name = this.currentBucketId;
            this.currentBucket.items = new ArrayList();
            this.currentBucket.items.addAll(this.currentBucketImages);
            ScreenUtils.animationGroups.add(this.currentBucket);
        }
        cursor.close();
    }



    /**
     * Sets up the global ImageLoader singleton: memory and disk caching, a weak memory cache,
     * RGB_565 bitmaps at 2 bytes per pixel instead of 4, and a BitmapSizeLimiter(400)
     * preprocessor.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).preProcessor(new BitmapSizeLimiter(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    @Override
    protected void onDestroy() {
        // The banner is torn down first, then the loading dialog is dismissed if it is still up.
        adView.destroy();
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the foreground drops the loading dialog; a load that ends later finds it not
        // showing and skips dismissing.
        super.onPause();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initDefaults() {
    }

    /**
     * Loads the album list: the query runs on a background thread, and the album items and adapter
     * are built on the main thread afterward.
     */
    public class LoadBucketsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return ensurePermissionAndQuery((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object data) {
            populateBuckets((String) data);
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before doInBackground runs, so queryImages always has a
            // list to fill.
            pendingImages = new ArrayList();
        }

        protected String ensurePermissionAndQuery(Void... params) {
            // Without the permission this only asks for it and returns null; populateBuckets then
            // finds no albums and shows its toast, and a later grant starts this task again.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                queryImages();
            }
            return null;
        }

        protected void populateBuckets(String result) {
            super.onPostExecute(result);

            // An empty list means the query found no images or did not run.
            if (pendingImages.size() > 0) {
                for (int i = 0; i < pendingImages.size(); i++) {
                    Log.e("", "===Data" + pendingImages.get(i).title);
                    Log.e("", "===Data" + pendingImages.get(i).path);
                    Log.e("", "===Data" + pendingImages.get(i).type);
                    Log.e("", "===Data" + pendingImages.get(i).duration);
                    Log.e("", "===Data" + pendingImages.get(i).uri);
                    // The count and items come from the group at the same index as the
                    // representative.
                    int size = ScreenUtils.animationGroups.get(i).items.size();
                    AlbumItem bucket = new AlbumItem(pendingImages.get(i).title, pendingImages.get(i).path, pendingImages.get(i).type, pendingImages.get(i).duration, pendingImages.get(i).uri, size, ScreenUtils.animationGroups.get(i).items);
                    buckets.add(bucket);
                    Log.e("", "Size of Bucket " + size);


                }
                // Sorted by AlbumItem.comparator, then copied and reversed, so the grid shows the
                // comparator's order backward.
                Collections.sort(buckets, AlbumItem.comparator);
                for (AlbumItem bucket : buckets) {
                    displayBuckets.add(bucket);

                }
                Collections.reverse(displayBuckets);
                bucketAdapter = new AlbumGridAdapter(ImageselectionActivity.this, displayBuckets, imageLoader);
                bucketList.setAdapter(bucketAdapter);
                // currentBucketIndex is 0 here, so the total shows the count of the first album
                // displayed.
                totalText.setText(" / " + displayBuckets.get(currentBucketIndex).getCount() + " selected");
                selectedCountText.setText("Select 0 image");
                selectedCount = 0;
                // With bucketPosition still 0, the first displayed album's images load at once.
                new LoadImagesTask().execute(new Void[0]);


            } else {
                Toast.makeText(ImageselectionActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the images of the album at bucketPosition into the image grid behind a modal Loading
     * dialog.
     */
    public class LoadImagesTask extends AsyncTask {
        /**
         * Each task instance has its own list, filled in the background and appended to imageItems
         * on the main thread.
         */
        ArrayList<UriWrapper> loadedItems = new ArrayList();

        @Override
        protected Object doInBackground(Object[] param) {
            return loadBucketImages((Void[]) param);
        }

        @Override
        protected void onPostExecute(Object data) {
            onImagesLoaded((Boolean) data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageselectionActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Boolean loadBucketImages(Void... params) {
            // The representatives were used by populateBuckets and are not needed any more.
            if (pendingImages.size() > 0) {
                pendingImages.clear();
            }
            int itemCount;

            // With no albums, or an index out of range, this returns false; onImagesLoaded then
            // only dismisses the dialog and the grid keeps what it had.
            try {
                itemCount = displayBuckets.get(bucketPosition).items.size();
            } catch (Exception e) {
                return false;
            }
            // Collects the album here; onImagesLoaded appends it to imageItems, the grid's list, on
            // the main thread. Callers clear imageItems first; selectBucket does so, and onCreate
            // clears it for the first load.
            for (int i = 0; i < itemCount; i++) {
                new Placeholder();
                UriWrapper imageItem = new UriWrapper(displayBuckets.get(bucketPosition).items.get(i).uri);
                selectedInBucket = 0;
                if (SelectedImages.selectedUris.contains(displayBuckets.get(bucketPosition).items.get(i).uri.toString())) {
                    selectedInBucket++;
                }
                loadedItems.add(imageItem);
            }
            return true;
        }

        protected void onImagesLoaded(Boolean loaded) {
            if (loaded) {
                // The picks of every album count, as in the strip and the limit of 15.
                selectedInBucket = SelectedImages.selectedUris.size();
                selectedCountText.setText("Select " + selectedInBucket + " image");
                selectedCount = selectedInBucket;
                imageItems.addAll(loadedItems);
                // A new adapter is built on each load over the shared imageItems, seeded with the
                // current selection count.
                imageAdapter = new ImageGridAdapter(ImageselectionActivity.this, imageItems, imageLoader);
                imageAdapter.setSelectionCount(selectedInBucket);
                imageGrid.setAdapter(imageAdapter);
            }
            // Runs whether or not the load succeeded, so the non-cancelable dialog never stays up
            // after a load.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
