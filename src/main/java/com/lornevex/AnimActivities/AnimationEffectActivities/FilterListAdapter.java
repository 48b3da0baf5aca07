/*
 * Lists filter previews, one bitmap per item, and marks the item at selectedPosition. A tap
 * records the position, calls applyFilter(position) on the host ImageEditor, which the context
 * must be, and rebinds all items so only the new choice shows its mark.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velromex.video.editor.tools.ImageEditor;
import com.velromex.video.editor.tools.R;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {

    String filterNames[];
    Bitmap[] bitmaps;
    Context context;
    /**
     * Index 7 is marked before any tap; with 7 or fewer bitmaps nothing starts marked.
     */
    int selectedPosition = 7;

    public FilterListAdapter(Context context, String filterNames[], Bitmap[] bitmaps) {
        this.context = context;
        this.filterNames = filterNames;
        this.bitmaps = bitmaps;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        bindFilterHolder(holder, position);
    }

    public FilterViewHolder createFilterHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
        return new FilterViewHolder(v);
    }

    public void bindFilterHolder(FilterViewHolder holder, final int position) {
        if (selectedPosition == position) {
            holder.selectionMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectionMark.setVisibility(View.GONE);
        }
        // The item count comes from bitmaps.length, so the position is always a valid index here.
        holder.imageView.setImageBitmap(bitmaps[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                ((ImageEditor) context).applyFilter(position);
                Bundle params = new Bundle();
                params.putString("position", String.valueOf(position));
                // A full refresh is needed because the previously marked item must lose its mark
                // too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the bitmaps array, so bitmaps sets how many items appear.
        return bitmaps.length;
    }

    /**
     * The preview image and the selection mark of one inflated item.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        ImageView selectionMark ;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgwater);
            selectionMark = (ImageView) itemView.findViewById(R.id.filter_select);
        }
    }
}
