/*
 * Feeds a grid of photo albums to an AdapterView: each cell shows a rounded thumbnail loaded
 * through Universal Image Loader, the album title and its item count in parentheses, in a square a
 * third of the screen wide. The constructor configures the process-wide ImageLoader singleton and
 * then keeps the loader it was given, which getView uses for every thumbnail. Tapping a cell swaps
 * the host ImageselectionActivity's static bucket list for its image grid, stores the tapped index
 * in the activity's static field and calls selectBucket, so the context must be an
 * ImageselectionActivity.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velromex.video.editor.tools.ImageselectionActivity;
import com.velromex.video.editor.tools.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor; getCount, getItemAt and getView all index straight into
     * it, so positions always refer to this list.
     */
    private List<AlbumItem> items = null;
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Element snapshot taken in the constructor; later additions or removals on the list passed in
     * do not reach it.
     */
    private ArrayList<AlbumItem> itemsCopy;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The context is stored first because initImageLoader hands it to the configuration builder.
     */
    public AlbumGridAdapter(Context context, List<AlbumItem> items, ImageLoader imageLoader) {
        this.context = context;
        initImageLoader();
        this.imageLoader= imageLoader;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        itemsCopy = new ArrayList();
        itemsCopy.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AlbumItem getItemAt(int position) {
        // Positions outside 0 to getCount() - 1 make List.get throw IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a different album once the list changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AlbumViewHolder holder;
        // A new cell looks up its children once and keeps them in a holder set as the view's tag;
        // a recycled cell reads the holder back and skips findViewById.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(
                R.layout.folder_recyclerview, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.ivAlbumPhoto);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.ll);
            holder.title = (TextView) convertView.findViewById(R.id.title_list);
            holder.gridCell = (RelativeLayout) convertView.findViewById(R.id.llGridCell);
            holder.rightMark=convertView.findViewById(R.id.img_rightmark);
            holder.revealLayout=convertView.findViewById(R.id.rev_al);
            holder.sizeText = (TextView) convertView.findViewById(R.id.title_list_size);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // Corners are rounded with a radius of 10 pixels, the cell stays transparent while
        // loading, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                .showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(items.get(position).getThumbnailUri()
                .toString(), holder.photo,
                options);

        holder.title.setText(items.get(position).getTitle());
        holder.sizeText.setText("("+items.get(position).getCount()+")");



        // The size is worked out on every bind; with a screen width of 1080 the container becomes
        // 360 by 360.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth()/3,ScreenUtils.getScreenWidth()/3);

        holder.container.setLayoutParams(lp);

        // The activity's loading indicator is hidden when the first cell is bound.
        if(position==0){
            ImageselectionActivity.loaderView.setVisibility(View.GONE);
        }



        // The listener is set again on every bind so that it captures this call's position; a
        // recycled cell would otherwise open the album it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageselectionActivity.bucketList.setVisibility(View.GONE);
                ImageselectionActivity.imageGrid.setVisibility(View.VISIBLE);
                // The index goes into the activity's static field before selectBucket is called
                // with the same position.
                ImageselectionActivity.currentBucketIndex=position;
                ((ImageselectionActivity) context).selectBucket(position);
            }
        });

        return convertView;
    }

    /**
     * Sets default options for the singleton: memory and disk caching, RGB_565, a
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
     * Child views of one inflated cell, kept in the cell's tag.
     */
    public class AlbumViewHolder {
        ImageView photo;
        RelativeLayout gridCell;
        ImageView rightMark;
        TextView title;
        TextView sizeText;
        RelativeLayout container;
        RelativeLayout revealLayout;
    }

}
