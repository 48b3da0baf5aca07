/*
 * Shows sticker images decoded from the assets "sticker" folder in a RecyclerView and marks one
 * row as selected. Each bind decodes the named asset on the calling thread and shows or hides the
 * mark by comparing the row with selectedPosition. A tap stores the new position, asks the hosting
 * ImageEditor to load that sticker and rebinds every row. The context must be an ImageEditor for
 * taps to work.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velromex.video.editor.tools.ImageEditor;
import com.velromex.video.editor.tools.R;

import java.io.IOException;
import java.io.InputStream;

public class StickerAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return createStickerViewHolder(viewGroup,viewType);
    }

    /**
     * bitmap and stream are scratch fields overwritten on every bind; they carry nothing from one
     * row to the next.
     */
    Bitmap bitmap = null;
    InputStream stream;
    String []stickerNames;
    Context context;
    /**
     * Starts at 0, so the first sticker is marked before any tap.
     */
    int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createStickerViewHolder only returns StickerViewHolder.
        bindItem((StickerViewHolder) viewHolder, position);
    }


    @Override
    public int getItemCount() {
        // stickerNames must be non-null; its length is the row count.
        return stickerNames.length;
    }
    public StickerAdapter(Context context,String []stickerNames){
        this.context=context;
        this.stickerNames=stickerNames;

    }
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;
        ImageView selectionMark;

        public StickerViewHolder(View v) {
            super(v);
            stickerImage = v.findViewById(R.id.imgwater1);
            selectionMark = v.findViewById(R.id.filter_select);

        }
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup viewGroup, int viewType){
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_item, viewGroup, false);
        return new StickerViewHolder(view);
    }
    public void bindItem(final StickerViewHolder holder, final int position){
        if (selectedPosition == position)
            holder.selectionMark.setVisibility(View.VISIBLE);
        else {
            holder.selectionMark.setVisibility(View.GONE);
        }

        try {
            // The asset path is the folder plus the name, e.g. "sticker/" + "a.png" gives
            // "sticker/a.png". A missing file throws IOException, which is printed, and the
            // recycled view keeps its previous image.
            stream = context.getAssets().open("sticker/"+stickerNames[position]);
            // decodeStream returns null for undecodable data, and setImageBitmap(null) then clears
            // the image.
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            holder.stickerImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time, so it names the row as it was when
                // last bound.
                selectedPosition = position;
                ((ImageEditor)context).loadSticker(position);
                Bundle params = new Bundle();
                params.putString("position", String.valueOf(position));
                // Every row is rebound because the previously marked row must hide its mark as
                // well as the new one showing it.
                notifyDataSetChanged();

            }
        });
    }
}
