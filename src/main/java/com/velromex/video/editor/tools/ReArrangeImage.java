/*
 * Lets the user reorder and retouch the picked images before the slideshow is built. onCreate
 * copies SelectedImages.selectedUris into SelectedImages.imageUris, and the grid adapter reads
 * that list directly. Taps mark an image and then swap it with the next one tapped. Edit stores
 * the mark in the static selectedPosition and starts ImageEditor for request 1; onActivityResult
 * puts the saved PNG back at that index. Next copies the final order into SelectedImages.images
 * before starting MultipleImageEditor, so every change to imageUris must come before that tap.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornevex.AnimActivities.AnimationEffectActivities.MultipleImageEditor;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;

import java.util.Collections;

/**
 * Orders the picked images: a tap marks an image, a tap on another swaps the two, Edit opens the
 * marked one in ImageEditor, and Next hands the order to the slideshow editor.
 */
public class ReArrangeImage extends Activity {
    /**
     * The entry of SelectedImages.imageUris that ImageEditor edits in mode 1.
     */
    public static int selectedPosition;
    GridView imageGrid;
    TextView backButton, nextButton, editButton;
    /**
     * Reads SelectedImages.imageUris live, so every swap or replacement in that list needs
     * notifyDataSetChanged before the grid shows it.
     */
    BaseAdapter adapter;
    /**
     * The image marked by the last tap, or -1.
     */
    int markedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rearrange_image);
        imageGrid = (GridView) findViewById(R.id.gridArrange);
        backButton = (TextView) findViewById(R.id.btnBackArrange);
        nextButton = (TextView) findViewById(R.id.btnNextArrange);
        editButton = (TextView) findViewById(R.id.btnEditImage);

        // Clearing first means each onCreate restarts from selectedUris, so swaps and edits made
        // during an earlier instance of this screen are not kept.
        SelectedImages.imageUris.clear();
        SelectedImages.imageUris.addAll(SelectedImages.selectedUris);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return SelectedImages.imageUris.size();
            }

            @Override
            public Object getItem(int position) {
                return SelectedImages.imageUris.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position, so an image's id changes when it is swapped.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view already has its size, scale type and padding, so only a newly
                // made one is set up here.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(ReArrangeImage.this);
                    // Three columns' worth of width makes square cells, for example 1080 px across
                    // gives 360 by 360 px.
                    int size = getResources().getDisplayMetrics().widthPixels / 3;
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The 8 px padding leaves a border where the background colour shows, which is
                    // what draws the frame.
                    image.setPadding(8, 8, 8, 8);
                }
                // The marked image gets an orange frame.
                image.setBackgroundColor(position == markedPosition ? Color.rgb(255, 111, 0) : Color.WHITE);
                // Loading into a recycled view replaces whatever image that view showed for an
                // earlier position.
                Glide.with(ReArrangeImage.this).load(SelectedImages.imageUris.get(position)).into(image);
                return image;
            }
        };
        imageGrid.setAdapter(adapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two taps make one swap. With [a, b, c], tapping 0 and then 2 gives [c, b, a] and
                // clears the mark. Tapping the marked image again swaps it with itself, which only
                // unmarks it.
                if (markedPosition == -1) {
                    markedPosition = position;
                } else {
                    Collections.swap(SelectedImages.imageUris, markedPosition, position);
                    markedPosition = -1;
                }
                // Redraws both the new order and the frame colours, since markedPosition changed
                // either way.
                adapter.notifyDataSetChanged();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit needs a marked image, because the index handed to ImageEditor comes from
                // the mark.
                if (markedPosition == -1) {
                    Toast.makeText(ReArrangeImage.this, "Tap an image to edit", Toast.LENGTH_SHORT).show();
                } else {
                    // Copied to the static field because ImageEditor runs in another activity. The
                    // mark stays set while it edits.
                    selectedPosition = markedPosition;
                    SelectedImages.mode = 1;
                    // Request code 1 is the one onActivityResult checks before accepting a saved
                    // file.
                    startActivityForResult(new Intent(ReArrangeImage.this, ImageEditor.class), 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slideshow editor reads SelectedImages.images, so the current order is copied
                // there in full, replacing any earlier list.
                SelectedImages.images.clear();
                SelectedImages.images.addAll(SelectedImages.imageUris);
                startActivity(new Intent(ReArrangeImage.this, MultipleImageEditor.class));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageEditor saved the edited image as a PNG; it takes the place of the one edited, as a
        // media store row, since ImageEditor reads an entry's file path through the media store.
        if (requestCode == 1 && resultCode == RESULT_OK && ImageEditor.savedFile != null) {
            ContentValues row = new ContentValues();
            // The new row carries only the file path, in the DATA column.
            row.put(MediaStore.Images.Media.DATA, ImageEditor.savedFile.getAbsolutePath());
            Uri edited = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // Uses selectedPosition, the index handed to ImageEditor, and stores the new row's
            // content uri in string form like the other entries.
            SelectedImages.imageUris.set(selectedPosition, edited.toString());
            // Dropping the mark means the next tap starts a new pair instead of swapping with the
            // edited image.
            markedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }
}
