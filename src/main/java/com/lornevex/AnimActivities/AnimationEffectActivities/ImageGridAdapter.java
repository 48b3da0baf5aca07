/*
 * Shows one album's images in a grid of squares a third of the screen wide, loading each URI
 * through Universal Image Loader and showing a check mark when the URI's string is in the static
 * SelectedImages.selectedUris. Tapping an unselected cell raises the static
 * ScreenUtils.selectionCount, measures the cell on screen, passes the URI, coordinates and new
 * count to ImageselectionActivity.addSelectedThumbnail, records the URI string and shows the mark.
 * The cell path stops at 15 selections with a toast, while a tap on the mark itself runs the same
 * steps without reading the count. Selection state lives in these statics, shared across adapters,
 * not in this adapter.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velromex.video.editor.tools.ImageselectionActivity;
import com.velromex.video.editor.tools.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor; every position in this class is an index into it.
     */
    private List<UriWrapper> items = null;
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Element snapshot taken in the constructor; later changes to the passed list do not reach it.
     */
    private ArrayList<UriWrapper> itemsCopy;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The context is stored first because initImageLoader passes it to the configuration builder;
     * it must be an ImageselectionActivity for the click handlers.
     */
    public ImageGridAdapter(Context context, List<UriWrapper> items, ImageLoader imageLoader) {
        this.context = context;
        initImageLoader();
        this.imageLoader = imageLoader;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        itemsCopy = new ArrayList();
        itemsCopy.addAll(items);
    }

    /**
     * The count is static in ScreenUtils, so every adapter shares it. It must stay in step with
     * SelectedImages.selectedUris because the 15-image limit below reads it.
     */
    public void setSelectionCount(int count) {
        ScreenUtils.selectionCount = count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public UriWrapper getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a different image once the list changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageViewHolder holder;
        // New cells look up their children once and store the holder as the tag; recycled cells
        // read it back.
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(
                    R.layout.row_gridviewlist, null);
            holder.photo = (RoundedImageView) convertView.findViewById(R.id.ivAlbumPhoto);
            holder.thumbContainer = (FrameLayout) convertView.findViewById(R.id.flThumbContainer);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.imgbtn_select);
            holder.thumbOverlay = (FrameLayout) convertView.findViewById(R.id.flThumbContainer);
            // The size is set only when a cell is inflated and recycled cells keep it; with a
            // screen width of 1080 the thumbnail area is 360 by 360.
            holder.thumbOverlay.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3, ScreenUtils.getScreenWidth() / 3));

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // considerExifParams makes the loader honour the photo's EXIF orientation, and RGB_565
        // uses 2 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(android.R.color.transparent)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        Log.e("", "url=============>>>" + items.get(position).getUri());
        items.get(position).getUri().toString().replace("content://media/external/images/media/", "");
        imageLoader.displayImage(items.get(position).getUri().toString(), holder.photo,
                options);

        // The mark is reset on every bind because a recycled cell may still carry the mark of the
        // image it showed before.
        if (SelectedImages.selectedUris.contains(items.get(position).getUri().toString())) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("", "====view ====");
                // Already-selected images do nothing here, so repeated taps never add a URI twice.
                if (!SelectedImages.selectedUris.contains(items.get(position).getUri().toString())) {
                    // With 14 selections a tap goes through and the count becomes 15; the next tap
                    // on an unselected image shows the toast instead.
                    if (ScreenUtils.selectionCount < 15) {
                        int[] location = new int[2];
                        // The count rises before the activity call, so the first selection passes
                        // 1 and the fifteenth passes 15.
                        ScreenUtils.selectionCount++;
                        // getLocationOnScreen fills location with the cell's top-left corner;
                        // subtracting the height gives a point one cell above it, so a cell at y
                        // 800 with height 360 yields 440.
                        view.getLocationOnScreen(location);
                        ((ImageselectionActivity) context).addSelectedThumbnail(items.get(position).getUri(), location[0], location[1] - view.getHeight(), ScreenUtils.selectionCount);
                        // The URI is stored as a string, matching the contains checks that decide
                        // the mark and the guard above.
                        SelectedImages.selectedUris.add(items.get(position).getUri().toString());
                        holder.selectMark.setVisibility(View.VISIBLE);


                    } else {
                        Toast.makeText(context, "You Can Select Maximum 15 Images...", Toast.LENGTH_LONG).show();
                    }

                }
                Log.e("", "Image Url" + items.get(position).getUri().toString());


            }

        });

        // Unlike the cell's listener, this path never reads the count, so a tap here can take it
        // past 15.
        holder.selectMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("", "==== imgbtn ====");
                if (!SelectedImages.selectedUris.contains(items.get(position).getUri().toString())) {
                    int[] location = new int[2];
                    ScreenUtils.selectionCount++;
                    view.getLocationOnScreen(location);
                    ((ImageselectionActivity) context).addSelectedThumbnail(items.get(position).getUri(), location[0], location[1] - view.getHeight(), ScreenUtils.selectionCount);


                    SelectedImages.selectedUris.add(items.get(position).getUri().toString());

                    holder.selectMark.setVisibility(View.VISIBLE);

                }
            }
        });

        return convertView;
    }

    /**
     * Sets default options on the process-wide singleton: memory and disk caching, RGB_565, a
     * BitmapSizeLimiter(400) pre-processor and a weak-reference memory cache.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .preProcessor(new BitmapSizeLimiter(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();

        // Initialize ImageLoader with configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    /**
     * Child views of one inflated cell; thumbContainer and thumbOverlay come from the same view
     * id.
     */
    public class ImageViewHolder {
        RoundedImageView photo;
        FrameLayout thumbContainer;
        ImageView selectMark;

        FrameLayout thumbOverlay;
    }

}
