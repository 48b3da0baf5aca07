/*
 * Lists every TransitionPreset as a square tile a quarter of the screen wide and marks the tile at
 * currentSelected. A tap is handled only while MultipleImageEditor's static loader view is gone
 * and only when it picks a preset other than application.style. It then sets a seconds-per-image
 * value chosen by position, starts preparing the theme still in use on a background thread, and
 * clears the application's frame paths. It also sets enabled to the opposite of locked, switches
 * application.style and the current theme name, resets the editor, starts Image_animation_Service
 * with that name and refreshes the tiles. Shared state lives on the Applicationmainclass singleton
 * and MultipleImageEditor statics.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velromex.video.editor.tools.Applicationmainclass;
import com.velromex.video.editor.tools.R;
import com.lornevex.AnimActivities.Service.Image_animation_Service;
import com.lornevex.AnimActivities.Service.TransitionPreset;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {
    int lastSelected;
    private Applicationmainclass application = Applicationmainclass.getInstance();
    private ArrayList<TransitionPreset> themes;
    private LayoutInflater inflater;
    private MultipleImageEditor editor;
    /**
     * Index of the marked tile; it starts at 0 whatever application.style holds when the adapter
     * is built.
     */
    int currentSelected = 0;

    int thumbWidth;
    int screenHeight;
    FileHelper themeManager;

    public ThemeListAdapter(MultipleImageEditor editor) {
        this.editor = editor;
        // Presets come in enum declaration order, so each position is a constant's ordinal and
        // reordering the enum changes which preset each duration below goes to.
        themes = new ArrayList<>(Arrays.asList(TransitionPreset.values()));
        this.inflater = LayoutInflater.from(editor);
        themeManager = FileHelper.create(this.editor);

        Display display = ((WindowManager) editor.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // A 1080-pixel-wide display gives 1080 / 4 - 15 = 255 pixels per tile.
        thumbWidth = (dm.widthPixels / 4) - 15;

        screenHeight = dm.heightPixels;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        bindThemeHolder(holder, position);
    }

    /**
     * A new thread is started for each call and the caller returns at once, so the preparation may
     * still be running when the service is started.
     */
    private void prepareThemeInBackground(final String theme) {

        new Thread() {
            @Override
            public void run() {

                FileHelper.prepareTheme(theme);
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void bindThemeHolder(ThemeViewHolder holder, final int position) {

        final TransitionPreset preset = themes.get(position);
        // Glide is given the application context, so the load is not bound to the editor's
        // lifecycle.
        Glide.with(application)
                .load(preset.getThumbnailRes())
                .into(holder.thumbView);
        // The selected state lets a marquee-ellipsized label scroll.
        holder.nameView.setSelected(true);

        if (currentSelected == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        final TransitionPreset selectedStyle = application.style;
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the loader is visible, and tapping the preset already in
                // use does nothing but mark it.
                if (MultipleImageEditor.loaderView.getVisibility() == View.GONE) {
                    currentSelected = lastSelected = position;
                    // Enum constants are singletons, so this identity check decides whether the
                    // tap picks a different preset.
                    if (themes.get(position) != application.style) {

                        // Positions 0 to 26 each fall into exactly one branch: 3 and 11 get 4
                        // seconds, the second list 3 seconds and the first 2 seconds; a position
                        // above 26 matches none and leaves the previous value.
                        if (position == 0 || position == 1 || position == 2
                                || position == 8 || position == 9 || position == 10
                                || position == 13 || position == 12 || position == 16
                                || position == 19 || position == 20 || position == 21
                                || position == 25 || position == 26) {

                            // The editor's static and the application's value are set together so
                            // both readers see the same duration.
                            MultipleImageEditor.secondsPerImage = 2.0f;
                            application.setSecondsPerImage(MultipleImageEditor.secondsPerImage);

                        } else if (position == 5 || position == 4 || position == 6 || position == 7 || position == 14 || position == 15
                                || position == 17 || position == 18 || position == 22 || position == 23 || position == 24) {

                            MultipleImageEditor.secondsPerImage = 3.0f;
                            application.setSecondsPerImage(MultipleImageEditor.secondsPerImage);

                        } else if (position == 3 || position == 11) {

                            MultipleImageEditor.secondsPerImage = 4.0f;
                            application.setSecondsPerImage(MultipleImageEditor.secondsPerImage);
                        }

                        // This runs while application.style still holds the preset being left,
                        // before the switch below.
                        prepareThemeInBackground(application.style.toString());
                        application.framePaths.clear();

                        // enabled always ends up as the opposite of locked.
                        if (application.locked) {
                            application.enabled = false;
                        } else {
                            application.enabled = true;
                        }

                        // The new style is set before resetEditor and the service start, which
                        // both follow it.
                        application.style = themes.get(position);
                        application.setCurrentTheme(application.style.toString());
                        editor.resetEditor();

                        Intent intent = new Intent(application, Image_animation_Service.class);
                        // The service receives the theme name under the key "selected_theme".
                        intent.putExtra("selected_theme", application.getCurrentTheme());
                        application.startService(intent);
                        // A full refresh moves the mark from the old tile to the new one.
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }


    public ThemeViewHolder createThemeHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.movie_theme_items, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);

        // The root gets a square thumbWidth size, centred, with margins of 5, 3, 0 and 3 pixels
        // (left, top, right, bottom).
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbWidth, thumbWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        layoutParams.setMargins(5, 3, 0, 3);
        view.setLayoutParams(layoutParams);

        return holder;
    }

    /**
     * Inner, not static, so it reads the adapter's thumbWidth, which the constructor has set
     * before any holder is built.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView nameView;
        private ImageView selectedIcon;
        private View clickArea;


        public ThemeViewHolder(final View parent) {
            super(parent);

            thumbView = (ImageView) parent.findViewById(R.id.ivThumb);
            nameView = (TextView) parent.findViewById(R.id.tvThemeName);
            selectedIcon = (ImageView) parent.findViewById(R.id.imageView2);
            clickArea = parent.findViewById(R.id.clickableView);
            // The thumbnail is given the same square size as the tile and centred in it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbWidth, thumbWidth);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            thumbView.setLayoutParams(layoutParams);
        }
    }
}
