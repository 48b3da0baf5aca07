/*
 * Fetches a JSON list of songs from ServerUrls.jsonUrl when the screen opens, builds up to ten
 * full song URLs and shows them beside ten fixed display names. Tapping a song first records its
 * URL as the audio path in default preferences, SingleImageEditor.musicPath and
 * MultipleImageEditor.audioPath. It then downloads the song to Lovemusic/videomusic.mp3 behind a
 * percentage dialog. On success the local file path replaces the URL in all three places and the
 * screen finishes with RESULT_OK. The storage button opens SongEditActivity with request code 11,
 * and a RESULT_OK from it also closes this screen.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.velromex.video.editor.tools.ProgressDialogHolder;
import com.velromex.video.editor.tools.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicActivity extends Activity {

    /**
     * ListView of songs; in LoadMusicListTask.onPostExecute a local list with the same name
     * shadows it.
     */
    ListView musicList;
    ImageView backButton, storageButton;
    TextView heading, dialogTitle, percentText;
    Dialog progressDialog;
    LinearLayout exitLayout;
    /**
     * Assigned on the download thread once the target folder exists and read in onPostExecute; it
     * stays null if the download fails before that point, and then no toast is shown.
     */
    File musicFile;
    TypefaceListAdapter musicAdapter;
    private AdView adView;

    /**
     * Full song URLs, filled only after the JSON list loads; the click listener indexes it by the
     * tapped row position.
     */
    private ArrayList<String> musicPaths = new ArrayList<>(0);
    /**
     * Display names paired by index with musicPaths; the list task adds at most ten paths to match
     * these ten names.
     */
    String[] musicNames = {"TeraHua",  "This Feeling", "Maroon 5 Girls Like You",
            "Lennon Stella", "Despacito flute", "Commitment", "Ava Funny song",
            "Awesome Song", "SatyamevaJayate", "Ek Ladki Ko Dekha Toh Aisa Laga Piano"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        storageButton = (ImageView) findViewById(R.id.btn_storage);
        musicList = (ListView) findViewById(R.id.ll_music1);
        backButton = (ImageView) findViewById(R.id.bk);
        heading = (TextView) findViewById(R.id.txtheading);
        // Sizes the storage button in proportion to the screen; on a 720x1280 display this gives
        // 720*623/1080 = 415 px wide and 1280*193/1920 = 128 px high, both rounded down by integer
        // division.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 623) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 193) / 1920);
        buttonParams.gravity = Gravity.CENTER;
        storageButton.setLayoutParams(buttonParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Instantiate an AdView view
        adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // One font from assets is shared by the heading, the dialog title and the percentage text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        // Non-cancelable dialog with the percentage text; showDialog(0) from the download task
        // reaches onCreateDialog, which shows it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.percentdialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogTitle = (TextView) progressDialog.findViewById(R.id.text);
        percentText = (TextView) progressDialog.findViewById(R.id.txtperc);
        exitLayout = (LinearLayout) progressDialog.findViewById(R.id.llexit);
        dialogTitle.setText("Applying Music...");
        dialogTitle.setTypeface(typeface);
        percentText.setTypeface(typeface);
        LinearLayout dialogLayout = (LinearLayout) progressDialog.findViewById(R.id.mainpop);
        // Dialog width is widthPixels*(ScreenUtils.getDialogWidth()-100)/1080; for example, if
        // getDialogWidth returned 1000, a 1080 px wide screen would give 900 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * (ScreenUtils.getDialogWidth() - 100)) / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        dialogLayout.setLayoutParams(layoutParams);
        // The list adapter is only set when this task finishes, so the list has no rows to tap
        // until the paths exist.
        new LoadMusicListTask().execute();
        heading.setTypeface(typeface);
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The remote URL is saved as the audio path right away; a successful download
                // later overwrites it with the local file path, while a failed one leaves the URL
                // in place.
                if (musicPaths.get(position) != null) {
                    PreferenceManager.getDefaultSharedPreferences(MusicActivity.this).edit().putString("audiopath", musicPaths.get(position)).apply();
                    SingleImageEditor.musicPath = musicPaths.get(position);
                    MultipleImageEditor.audioPath = musicPaths.get(position);
                }
                // The download runs from the same path that was just stored.
                new DownloadMusicTask().execute(musicPaths.get(position));
            }
        });
        storageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicActivity.this, SongEditActivity.class);
                // Request code 11 is the one onActivityResult checks.
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A song confirmed in SongEditActivity also closes this screen with RESULT_OK, so the result
        // passes straight back to this activity's caller.
        if (resultCode == RESULT_OK && requestCode == 11) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class DownloadMusicTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Id 0 is the only id onCreateDialog handles.
            showDialog(0);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Content length is -1 when the server does not report it; the loop then writes
                // the file without publishing progress.
                int fileLength = connection.getContentLength();

                // The bytes come from the same connection that supplied the length.
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                // mkdir creates only this last folder level under external storage.
                File file = new File(Environment.getExternalStorageDirectory() + "/Lovemusic");
                if (!file.exists()) {
                    file.mkdir();
                }
                // The file name is fixed, so each download replaces the previous song file.
                musicFile = new File(file, "videomusic" + ".mp3");

                OutputStream output = new FileOutputStream(musicFile);

                byte data[] = new byte[1024];
                // total is a long, so total * 100 cannot overflow for large files; for example
                // 512000 of 2048000 bytes publishes "25".
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        publishProgress("" + (int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();


            } catch (Exception e) {
                // Every failure is logged and returned, so onPostExecute reports it even when a
                // partial or earlier file exists.
                Log.e("Error: ", "" + e.getMessage());
                return e.toString();
            }

            // null tells onPostExecute that the download completed without an exception.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and parses back the string published by doInBackground.
            percentText.setText(Integer.parseInt(progress[0]) + " %");

        }

        @Override
        protected void onPostExecute(String error) {
            if (musicFile != null) {
                // Success needs both a null error and the file on disk before the paths are
                // switched to the local file.
                if (error == null && new File(musicFile.getPath()).exists()) {
                    SingleImageEditor.musicPath = musicFile.getPath();
                    MultipleImageEditor.audioPath = musicFile.getPath();
                    PreferenceManager.getDefaultSharedPreferences(MusicActivity.this).edit().putString("audiopath", musicFile.getPath()).apply();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Music can't save", Toast.LENGTH_LONG).show();
                }
            }
            // Dismissed on every outcome, including the case where musicFile is null.
            dismissDialog(0);
        }
    }

    /**
     * AsyncTask and URL connection to get the list of background music songs from server using the link
     */
    private class LoadMusicListTask extends AsyncTask<String, String, String> {
        /**
         * Created when the task object is built in onCreate, on the UI thread.
         */
        ProgressDialog loadingDialog = new ProgressDialog(MusicActivity.this);
        HttpURLConnection connection;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.setMessage("\tLoading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                url = new URL(ServerUrls.jsonUrl);

            } catch (MalformedURLException e) {

                e.printStackTrace();
                return e.toString();
            }

            try {

                connection = (HttpURLConnection) url.openConnection();
                // Read timeout is 15 s and connect timeout 10 s; a timeout surfaces as the
                // IOException handled below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

            } catch (IOException e) {

                e.printStackTrace();
                return e.toString();
            }
            try {
                int responseCode = connection.getResponseCode();

                // Any status other than 200 returns "unsuccessful", and exceptions return their
                // text; neither parses as a JSONArray, so onPostExecute ends in the JSONException
                // toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder downloadResult = new StringBuilder();
                    String receivedStr = "";

                    // Read data sent from server till no more data
                    while ((receivedStr = bufferReader.readLine()) != null) {
                        downloadResult.append(receivedStr);
                    }

                    return downloadResult.toString();
                } else {

                    return ("unsuccessful");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs after the return value is computed, whatever the outcome of reading.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            // This local list shadows the ListView field, which is why the adapter is set through
            // MusicActivity.this.musicList below.
            List<AnimationCategory> musicList = new ArrayList<>();
            loadingDialog.dismiss();
            try {
                // Each entry must have string fields gif and musicpath; a missing one throws
                // JSONException and abandons the whole list before any path is added.
                JSONArray musicArray = new JSONArray(result);
                for (int i = 0; i < musicArray.length(); i++) {
                    JSONObject object = musicArray.getJSONObject(i);
                    AnimationCategory animationCategory = new AnimationCategory();
                    animationCategory.name = object.getString("gif");
                    animationCategory.url = object.getString("musicpath");
                    musicList.add(animationCategory);
                }

                // Takes at most the first ten entries so that each path lines up with the name at
                // the same index in musicNames.
                for (int i = 0; i < 10 && i < musicList.size(); i++) {
                    // The full URL is musicBaseUrl followed by the entry's musicpath.
                    musicPaths.add(ServerUrls.musicBaseUrl + musicList.get(i).url);
                }
                // The adapter receives paths and names as parallel arrays matched by index.
                musicAdapter = new TypefaceListAdapter(MusicActivity.this, musicPaths, musicNames);
                MusicActivity.this.musicList.setAdapter(musicAdapter);
            } catch (JSONException e) {
                Toast.makeText(MusicActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 has a dialog; any other id yields null.
        switch (id) {
            case 0:
                progressDialog.show();
                // The percentage starts at "0 %" when the dialog is created.
                percentText.setText("0 %");
                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared progress dialog from ProgressDialogHolder is dismissed on pause, resume and
        // destroy.
        ProgressDialogHolder.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
        ProgressDialogHolder.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressDialogHolder.dismissProgressDialog();
    }
}
