/*
 * onCreate fills three parallel lists from the audio media store, one row per song, so titles,
 * paths and durations share each index. Picking a row sets songPath and songDuration and spans the
 * markers over the whole track. Marker moves from drags or keys go through moveMarker, which
 * clamps them and redraws both markers and their times. Saving maps the pixel positions to
 * milliseconds and runs ffmpeg asynchronously behind a modal progress dialog. On success it
 * publishes the new file's path, then finishes with RESULT_OK.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.lornevex.AnimActivities.Views.MarkerView;
import com.velromex.video.editor.tools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the songs on the device. The start and end markers cut out a part of the chosen song,
 * which ffmpeg saves and which becomes the music of both editors.
 */
public class SongEditActivity extends Activity implements MarkerView.MarkerListener {
    ListView songList;
    TextView backButton, saveButton, songName, startText, endText;
    FrameLayout markerArea;
    MarkerView startMarker, endMarker;
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<Long> durations = new ArrayList<>();
    String songPath;
    long songDuration;
    /**
     * Marker offsets in pixels along the track; 0 is the song's start and
     * trackWidth() its end.
     */
    int startPos, endPos;
    float touchStartX;
    int touchStartPos;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_edit_activity);
        songList = (ListView) findViewById(R.id.songList);
        backButton = (TextView) findViewById(R.id.btnBackSong);
        saveButton = (TextView) findViewById(R.id.btnSaveSong);
        songName = (TextView) findViewById(R.id.txtSongName);
        startText = (TextView) findViewById(R.id.txtStartTime);
        endText = (TextView) findViewById(R.id.txtEndTime);
        markerArea = (FrameLayout) findViewById(R.id.markerArea);
        startMarker = (MarkerView) findViewById(R.id.startMarker);
        endMarker = (MarkerView) findViewById(R.id.endMarker);
        startMarker.setListener(this);
        endMarker.setListener(this);

        // The projection's order fixes the column indexes 0, 1 and 2 read below. A null cursor,
        // which query may return, leaves all three lists empty.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
                paths.add(cursor.getString(1));
                durations.add(cursor.getLong(2));
            }
            cursor.close();
        }
        if (titles.size() == 0) {
            Toast.makeText(this, "No Song Found", Toast.LENGTH_SHORT).show();
        }
        // The list shows titles in the order they were read, so a clicked position is also the
        // index into paths and durations.
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new song is marked whole.
                songPath = paths.get(position);
                songDuration = durations.get(position);
                songName.setText(titles.get(position));
                startPos = 0;
                endPos = trackWidth();
                updateMarkers();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songPath == null) {
                    Toast.makeText(SongEditActivity.this, "Select a song", Toast.LENGTH_SHORT).show();
                } else {
                    saveSong();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The pixels the start marker can travel: the area's width minus both markers' widths, since
     * the end marker is drawn offset by the start marker's width. Example: a 1000 px area with two
     * 50 px markers gives 900.
     */
    int trackWidth() {
        return markerArea.getWidth() - startMarker.getWidth() - endMarker.getWidth();
    }

    long positionToMillis(int position) {
        int width = trackWidth();
        // A linear map from pixels to song time, computed in long arithmetic because songDuration
        // is a long. Example: for a 180000 ms song, position 450 of 900 gives 90000 ms. A zero or
        // negative width gives 0 instead of a division by zero.
        return width <= 0 ? 0 : songDuration * position / width;
    }

    void updateMarkers() {
        startMarker.setTranslationX(startPos);
        // The end marker stands right of the start marker, so the two never cover each other.
        endMarker.setTranslationX(endPos + startMarker.getWidth());
        startText.setText(MultipleImageEditor.formatTime(positionToMillis(startPos)));
        endText.setText(MultipleImageEditor.formatTime(positionToMillis(endPos)));
    }

    /**
     * The start marker stays between the track's start and the end marker, the end marker between
     * the start marker and the track's end.
     */
    void moveMarker(MarkerView marker, int position) {
        if (marker == startMarker) {
            // Example: with endPos at 600, a drag to 700 leaves the start at 600 and a drag to -20
            // leaves it at 0, so the start never passes the end.
            startPos = Math.max(0, Math.min(position, endPos));
        } else {
            // The end never goes below the start or past the track. trackWidth is read fresh, so a
            // resized area takes effect here.
            endPos = Math.max(startPos, Math.min(position, trackWidth()));
        }
        updateMarkers();
    }

    /**
     * Cuts the marked part into an AAC file in the app's folder, then makes it the music.
     */
    void saveSong() {
        // The file goes to a folder named after the app at the top of external storage; mkdirs
        // does nothing if the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name));
        folder.mkdirs();
        // The millisecond timestamp gives each save its own name, so earlier cuts are kept.
        final File outFile = new File(folder, "music_" + System.currentTimeMillis() + ".m4a");
        long startMillis = positionToMillis(startPos);
        long endMillis = positionToMillis(endPos);
        // -y overwrites without asking. -ss, placed after -i, trims from the given offset, and -t
        // sets the length. Both are in seconds with three decimals, using Locale.US so the
        // separator is always a dot. -vn drops any video stream. Example: markers at 90000 and
        // 150000 ms give -ss 90.000 -t 60.000.
        String[] command = {"-y", "-i", songPath, "-ss", String.format(Locale.US, "%.3f", startMillis / 1000f),
                "-t", String.format(Locale.US, "%.3f", (endMillis - startMillis) / 1000f),
                "-vn", "-acodec", "aac", "-strict", "experimental", outFile.getAbsolutePath()};
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        // The dialog can't be cancelled, so it stays until one of the paths below dismisses it:
        // success, failure or a thrown exception.
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            // execute returns at once and reports through this handler later. Any exception it
            // throws is handled below with the same message as a failed run.
            FFmpeg.getInstance(getApplicationContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    progressDialog.dismiss();
                    String path = outFile.getAbsolutePath();
                    // The path is kept in the default preferences under audiopath and in both
                    // editors' static fields, so each editor can pick up the new music.
                    PreferenceManager.getDefaultSharedPreferences(SongEditActivity.this).edit().putString("audiopath", path).apply();
                    SingleImageEditor.musicPath = path;
                    MultipleImageEditor.audioPath = path;
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Music can't save", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Music can't save", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPressed(MarkerView marker, float x) {
        touchStartX = x;
        // The drag is measured from where the finger went down, so the marker keeps its offset
        // from the finger instead of jumping to it.
        touchStartPos = marker == startMarker ? startPos : endPos;
    }

    @Override
    public void onDragged(MarkerView marker, float x) {
        // Example: pressed at x 200 with startPos at 100 and dragged to x 260, moveMarker gets 160
        // and clamps it.
        moveMarker(marker, touchStartPos + (int) (x - touchStartX));
    }

    @Override
    public void onReleased(MarkerView marker) {
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    @Override
    public void onKeyMoveLeft(MarkerView marker, int step) {
        // Keys move the marker by step pixels, clamped the same way as drags.
        moveMarker(marker, (marker == startMarker ? startPos : endPos) - step);
    }

    @Override
    public void onKeyMoveRight(MarkerView marker, int step) {
        moveMarker(marker, (marker == startMarker ? startPos : endPos) + step);
    }

    @Override
    public void onKeySelect(MarkerView marker) {
    }

    @Override
    public void onKeyReleased() {
    }
}
