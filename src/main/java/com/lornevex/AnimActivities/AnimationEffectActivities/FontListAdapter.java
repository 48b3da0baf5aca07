/*
 * Lists font names, drawing each row's label in its own typeface loaded from the app's assets
 * under "font/". A tap calls applyFont(position) on the host AddTextActivity, which the context
 * must be; no selection is tracked here.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velromex.video.editor.tools.AddTextActivity;
import com.velromex.video.editor.tools.R;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

    String fontNames[];
    Context context;

    public FontListAdapter(Context context, String fontNames[]) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindFontHolder(holder, position);
    }

    public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fontstyle_item, parent, false);
        return new FontViewHolder(v);
    }

    public void bindFontHolder(FontViewHolder holder, final int position) {
        // A new Typeface is built from the asset on every bind, recycled rows included; the name
        // "a.ttf" reads "font/a.ttf", and createFromAsset throws a RuntimeException when the asset
        // does not exist.
        Typeface tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "font/" + fontNames[position]);
        holder.fontLabel.setTypeface(tf);
        // The position captured here is the index applyFont receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddTextActivity) context).applyFont(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per font name.
        return fontNames.length;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView fontLabel;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontLabel = (TextView) itemView.findViewById(R.id.txtfont);
        }
    }
}
