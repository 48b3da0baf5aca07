/*
 * Lists saved videos as square tiles, each with a thumbnail, title, share button and delete
 * button. getView builds a new row on every call, loads the thumbnail through Universal Image
 * Loader, and sends delete and tile taps to the hosting MyVideoList with the file path and
 * position. Share builds a FileProvider content URI for the file and opens a chooser. removeItem
 * edits the caller's list and does not notify, so the caller must call notifyDataSetChanged for
 * the view to update.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velromex.video.editor.tools.MyVideoList;
import com.velromex.video.editor.tools.R;

import java.io.File;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private List<VideoItem> videos;
    private Context context;
    /**
     * getInstance returns the shared loader, which must already be initialized with a
     * configuration, or displayImage throws IllegalStateException.
     */
    ImageLoader imageLoader;
    LayoutInflater inflater;
    public VideoListAdapter(Context context, List<VideoItem> videos){


        this.context=context;
        this.videos=videos;
        this.inflater = LayoutInflater.from(this.context);

    }


    @Override
    public int getCount(){
        return videos.size();
    }
    @Override
    public Object getItem(int position){
        return videos.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException; later items move down one place.
     */
    public void removeItem(int position){
        videos.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        Typeface font = null;

        // a new row is inflated for every call
        View rowView = this.inflater.inflate(R.layout.video_list_item, parent, false);
        // configure view holder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.imageViewIcon);
        viewHolder.nameText = (TextView) rowView.findViewById(R.id.textViewName);
        viewHolder.container=rowView.findViewById(R.id.r1);
        viewHolder.deleteIcon=rowView.findViewById(R.id.deleteIcon);
        viewHolder.shareIcon=rowView.findViewById(R.id.shareIcon);


        rowView.setTag(viewHolder);

        final VideoItem item =videos.get(position);

        final int width;
        // The tile side is half the screen width, e.g. 1080 / 2 = 540, and it is used for both
        // width and height, so each tile is square.
        width = ScreenUtils.getScreenWidth()/2;
        ScreenUtils.getScreenHeight();
        // RelativeLayout.LayoutParams only take effect if the container's parent in the row layout
        // is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
        viewHolder.container.setLayoutParams(params);

        // A failed load shows the accent colour. Images are cached in memory and on disk, scaled
        // to fill the view exactly, decoded as ARGB_8888, started after a 100 ms delay and drawn
        // with 10 px rounded corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.color.colorAccent)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new RoundedBitmapDisplayer(10))
                .build();

        imageLoader = ImageLoader.getInstance();
        // The loader fetches asynchronously and cancels any earlier display task bound to the same
        // ImageView.
        imageLoader.displayImage(
                item.uri,
                viewHolder.thumbnail, options);
        viewHolder.nameText.setText(item.title);
        // The font asset is read again for every row; a missing asset makes createFromAsset throw.
        font = Typeface.createFromAsset(context.getAssets(), "MontserratAlternates-Regular.ttf");

        viewHolder.nameText.setTypeface(font);

        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File videoFileToShare = new File(item.path);

                // The authority must match a provider declared in the manifest, and item.path must
                // lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri videoURI = FileProvider.getUriForFile(
                        context,
                        "com.velromex.video.editor.tools.provider",
                        videoFileToShare);
                // The MIME type is fixed to MP4 whatever the file holds; receivers read the file
                // through the content URI in EXTRA_STREAM.
                shareIntent.setType("video/mp4");

                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
            }
        });

        // The context must be a MyVideoList, or the cast in these handlers throws
        // ClassCastException.
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path and the position captured at getView time go to the host, which shows
                // the confirmation.
                Log.e("","btn press");
                ((MyVideoList)context).showDeleteDialog(item.path.toString(), position);
            }
        });
        // A tap anywhere on the tile asks the host to play this item's path.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MyVideoList)context).playVideo(item.path,position);

            }
        });


        return rowView;
    }


    /**
     * Created fresh for each row, it holds the views found in that row's layout.
     */
    private static class ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        ImageView deleteIcon;
        ImageView shareIcon;

        RelativeLayout container;
    }



}
