/*
 * Feeds a RecyclerView from three parallel lists that the constructor stores by reference, not as
 * copies. One row layout is inflated per holder. Each bind fills the title and icon, replays a
 * bounce animation, sets the row background and wires a tap that opens that row's URL through an
 * ACTION_VIEW intent.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velromex.video.editor.tools.R;

import java.util.ArrayList;

/**
 * Each row shows a title and an icon, and a tap opens its URL. urls sets the count, so titles
 * and imageIds need at least as many entries.
 */
public class AnimationEffectAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Reloaded on every bind, so each row starts its own Animation instance; the field only keeps
     * the latest one.
     */
    private Animation animation;

    ArrayList<String> urls,titles;
    ArrayList<Integer> imageIds;
    public AnimationEffectAdapter(Context context, ArrayList<String> urls, ArrayList<String> titles, ArrayList<Integer> imageIds){
        this.context=context;
        this.urls=urls;
        this.titles=titles;
        this.imageIds=imageIds;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns ItemViewHolder.
        bindItem((ItemViewHolder) holder,position) ;
    }


    @Override
    public int getItemCount() {
        return urls.size();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout's params resolve against it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(final ItemViewHolder holder, final int pos) {
        animation = AnimationUtils.loadAnimation(context,
                R.anim.bounce_animation);
        // A TextView only runs marquee scrolling while selected, so this matters if the row layout
        // uses marquee ellipsizing.
        holder.titleText.setSelected(true);
        holder.titleText.setText(titles.get(pos));
        // Glide loads the drawable id asynchronously and replaces any earlier request on this
        // recycled ImageView.
        Glide.with(context).load(imageIds.get(pos)).into(holder.iconImage);
        holder.itemLayout.startAnimation(animation);
        // backgroundIndex is 0 for every holder, so this always applies the first entry of
        // backgrounds.
        holder.itemLayout.setBackgroundResource(backgrounds[holder.backgroundIndex]);

        // The listener captures pos from this bind; when the holder is recycled, the next bind
        // installs a new listener with the new position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // urls must hold URI strings. If no app handles the intent, startActivity throws
                // ActivityNotFoundException.
                Intent intent=  new Intent(Intent.ACTION_VIEW,Uri.parse(urls.get(pos)));
                // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
                context.startActivity(intent);


            }
        });

    }
    class ItemViewHolder extends RecyclerView.ViewHolder  {
        TextView titleText;
        private int backgroundIndex = 0;
        private LinearLayout itemLayout;
        ImageView iconImage;
        ItemViewHolder(View itemView) {
            super(itemView);
            backgroundIndex = this.backgroundIndex;
            // R.id.item must be a LinearLayout in the row layout, or this cast throws
            // ClassCastException.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            titleText = itemView.findViewById(R.id.txtappname);
            iconImage = itemView.findViewById(R.id.imgicon);
        }

    }

    private final int fixedCount = 15;

    /**
     * Indexed by ItemViewHolder.backgroundIndex.
     */
    private int[] backgrounds = new int[] {
            R.drawable.bground, 0, 0
    };
}
