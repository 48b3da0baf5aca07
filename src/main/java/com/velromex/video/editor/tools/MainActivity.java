/*
 * onCreate wires three buttons. The slideshow button clears ScreenUtils.animationGroups and opens
 * ImageselectionActivity. The photo button picks a gallery image with request code 1, and the
 * videos button opens MyVideoList. onActivityResult decodes the picked image into the static
 * decodedBitmap. Only when that works does it set SelectedImages.mode to 0 and open ImageEditor.
 * On Android M and later it also asks for storage access when write permission is missing.
 */
package com.velromex.video.editor.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevex.AnimActivities.AnimationEffectActivities.ScreenUtils;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;

import java.io.InputStream;

/**
 * Home screen with the three ways in: a slideshow, a video from one photo, and the saved videos.
 */
public class MainActivity extends Activity {
    /**
     * The photo picked for a single-image video; ImageEditor reads it in mode 0.
     */
    public static Bitmap decodedBitmap;
    TextView slideshowButton, photoButton, myVideosButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        slideshowButton = (TextView) findViewById(R.id.btnSlideshow);
        photoButton = (TextView) findViewById(R.id.btnPhotoVideo);
        myVideosButton = (TextView) findViewById(R.id.btnMyVideos);

        // The screens after this one read and write external storage without asking themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only write access is checked, but read and write are asked for together, with
            // request code 100.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }

        slideshowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageselectionActivity adds the albums to this list without emptying it first.
                ScreenUtils.animationGroups.clear();
                startActivity(new Intent(MainActivity.this, ImageselectionActivity.class));
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        myVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyVideoList.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no uri, does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // Decodes at full size; decodeStream gives null for data it can't read, which the
                // check below catches.
                decodedBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // A failure to open the stream and a failure to decode end in the same null, so
                // the user sees one message.
                decodedBitmap = null;
            }
            if (decodedBitmap == null) {
                Toast.makeText(this, "Image can't load", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set before ImageEditor starts, since the mode tells it to take decodedBitmap.
            SelectedImages.mode = 0;
            startActivity(new Intent(MainActivity.this, ImageEditor.class));
        }
    }

    @Override
    public void onBackPressed() {
        // ExitActivity's yes closes only itself, so this screen leaves the task first.
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
        finish();
    }
}
