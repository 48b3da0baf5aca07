/*
 * Backs an AdapterView list of labels drawn in a font loaded from assets. getView reuses a
 * recycled row when one is passed, finds its label through a ViewHolder kept in the row's tag,
 * then sets the text and font. The row count and getItem come from items, while the text comes
 * from labels at the same position, so labels needs at least as many entries as items.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velromex.video.editor.tools.R;

import java.util.ArrayList;

public class TypefaceListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items;
    String labels[];

    public TypefaceListAdapter(Context context, ArrayList<String> items, String[] labels) {
        this.context = context;
        this.items=items;
        this.labels=labels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    LayoutInflater inflater=null;

    static class ViewHolder {

        TextView label;

        ViewHolder(View v) {
            label = v.findViewById(R.id.txtt2);

        }
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // Only a fresh row is inflated and tagged; a recycled row already carries its holder in
        // the tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.list_item, parent, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        }

        else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        Typeface myNewfont = null;


        // The label's tag is overwritten on each call, so a recycled row always holds its current
        // position.
        viewHolder.label.setTag(Integer.valueOf(position));
        viewHolder.label.setText(labels[position]);

        // The font is read from assets again on every call; if the asset is missing,
        // createFromAsset throws a RuntimeException.
        myNewfont = Typeface.createFromAsset(context.getAssets(), "MontserratAlternates-Regular.ttf");

        viewHolder.label.setTypeface(myNewfont);

        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items shift.
        return position;
    }
}
