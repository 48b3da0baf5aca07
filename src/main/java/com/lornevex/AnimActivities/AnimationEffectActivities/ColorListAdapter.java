/*
 * Shows one swatch per color string and puts a selection mark on the swatch at selectedPosition. A
 * tap records the new position, passes the parsed color to the host AddTextActivity's applyColor
 * and rebinds every item so only the new swatch keeps the mark. The context must be an
 * AddTextActivity.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcminarro.roundkornerlayout.RoundKornerLinearLayout;
import com.velromex.video.editor.tools.AddTextActivity;
import com.velromex.video.editor.tools.R;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {

    String colors[];
    Context context;
    /**
     * Starts at index 16, so the 17th swatch is marked before any tap; with 16 or fewer colors no
     * swatch starts marked.
     */
    int selectedPosition = 16;

    public ColorListAdapter(Context context, String colors[]) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColorHolder(holder, position);
    }

    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
        return new ColorViewHolder(v);
    }

    public void bindColorHolder(ColorViewHolder holder, final int position) {
        if (selectedPosition == position) {
            holder.selectionMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectionMark.setVisibility(View.GONE);
        }
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise, so
        // every entry must be in a form it accepts, such as "#RRGGBB".
        holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when this row was bound; the full refresh below
                // rebinds every row, so captured positions stay current.
                selectedPosition = position;
                ((AddTextActivity) context).applyColor(Color.parseColor(colors[position]));

                // Every item is rebound because the previously marked swatch must also hide its
                // mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * The swatch view and its selection mark, looked up once per inflated item.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public RoundKornerLinearLayout colorView;
        ImageView selectionMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (RoundKornerLinearLayout) itemView.findViewById(R.id.txtcolor);
            selectionMark = (ImageView) itemView.findViewById(R.id.sel);
        }
    }
}
