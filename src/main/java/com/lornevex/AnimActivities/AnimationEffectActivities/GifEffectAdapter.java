/*
 * Lists effect thumbnails decoded from app assets under "thumbeffect/", each shown as a square
 * half the screen wide. A tap first asks the AdManager singleton to show an ad. Only when its
 * onAdClosed callback runs does the adapter record the position, refresh every item and call
 * selectEffect(position) on the host, so the activity must be an EffectActivity and the choice
 * waits for the ad to close.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velromex.video.editor.tools.AdManager;
import com.velromex.video.editor.tools.R;

import java.io.IOException;
import java.io.InputStream;

public class GifEffectAdapter extends RecyclerView.Adapter<GifEffectAdapter.EffectViewHolder> {

    Activity activity;
    String[] thumbnailNames;
    /**
     * Starts at 0 and is replaced by the tapped position once the ad closes.
     */
    int selectedPosition = 0;

    public GifEffectAdapter(Activity activity, String[] thumbnailNames) {
        this.activity = activity;
        this.thumbnailNames = thumbnailNames;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEffectHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        bindEffectHolder(holder, position);
    }

    public EffectViewHolder createEffectHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item, parent, false);
        return new EffectViewHolder(v);
    }

    public void bindEffectHolder(EffectViewHolder holder, final int position) {
        try {

            // The name "a.png" opens "thumbeffect/a.png"; a missing asset throws IOException,
            // which skips the decode and leaves the image view as it was, so a recycled row can
            // keep an earlier thumbnail.
            InputStream stream = activity.getAssets().open("thumbeffect/" + thumbnailNames[position]);
            BitmapFactory.Options options = new BitmapFactory.Options();

            // RGB_565 stores 2 bytes per pixel, half of ARGB_8888, at the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            // The stream is closed only after decodeStream has read it.
            stream.close();


            holder.thumbnail.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // With a screen width of 1080 each thumbnail becomes 540 by 540.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2);
        holder.thumbnail.setLayoutParams(lp);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing changes on the tap itself; every step waits for the ad callback.
                AdManager.getInstance().showAd(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // The new position is stored before the refresh so that rebinding sees it,
                        // and the activity is told last.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        ((EffectActivity) activity).selectEffect(position);
                        Bundle params = new Bundle();
                        params.putString("position", String.valueOf(position));
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnailNames.length;
    }

    /**
     * The thumbnail view of one inflated item.
     */
    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;

        public EffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.imgwater1);
        }
    }
}
