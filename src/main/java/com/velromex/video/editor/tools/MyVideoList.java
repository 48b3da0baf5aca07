/*
 * onCreate lists the .mp4 files in the app's folder on external storage. It sorts them by
 * last-modified time, newest first, and hands the VideoItem list to VideoListAdapter in a grid.
 * showDeleteDialog and playVideo are public and take a video's path and its grid position.
 * Deleting removes the file, its media store row and then the adapter item, so the grid updates
 * without scanning the folder again.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevex.AnimActivities.AnimationEffectActivities.VideoItem;
import com.lornevex.AnimActivities.AnimationEffectActivities.VideoListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The videos saved by both renderers, newest first, with share, delete and play.
 */
public class MyVideoList extends Activity {
    GridView videoGrid;
    TextView backButton;
    ArrayList<VideoItem> videos = new ArrayList<>();
    VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_list);
        videoGrid = (GridView) findViewById(R.id.videoGrid);
        backButton = (TextView) findViewById(R.id.btnBackVideos);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // ProgressService and SingleImageEditor both write into this folder.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name1));
        // listFiles gives null when the folder is missing or can't be read, and the list then
        // stays empty.
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b is compared before a for descending order: a file changed later sorts
                    // first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Only the end of the name is checked; every other file in the folder is skipped.
                if (file.getName().endsWith(".mp4")) {
                    VideoItem item = new VideoItem();
                    item.uri = Uri.fromFile(file).toString();
                    item.title = file.getName();
                    item.path = file.getAbsolutePath();
                    videos.add(item);
                }
            }
        }
        // The grid is still set up when empty, so the screen shows with just this message.
        if (videos.size() == 0) {
            Toast.makeText(this, "No Video Found", Toast.LENGTH_SHORT).show();
        }
        // The adapter's thumbnails need the image loader, which this screen may be the first to use.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        adapter = new VideoListAdapter(this, videos);
        videoGrid.setAdapter(adapter);
    }

    public void showDeleteDialog(final String path, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deletedialog);
        ImageView btnno = (ImageView) dialog.findViewById(R.id.btnno);
        ImageView btnyes = (ImageView) dialog.findViewById(R.id.btnyes);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                // The file and its media store row go together, as in DisplayVideo.
                if (file.exists()) {
                    try {
                        file.delete();
                        // Removes the rows whose DATA column equals this exact path string.
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                    } catch (Exception e) {
                    }
                }
                // position is the index given when the dialog was opened; the item goes whether or
                // not the deletions above succeeded.
                adapter.removeItem(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void playVideo(String path, int position) {
        Intent intent = new Intent(MyVideoList.this, VideoPlayActivity.class);
        // Only the path goes to VideoPlayActivity, under the key "videourl"; position isn't used.
        intent.putExtra("videourl", path);
        startActivity(intent);
    }
}
