/*
 * Reads its inputs from the pref1 SharedPreferences when created: image folder, GIF file, audio
 * path, overlay width, frame-rate divisor and end time. It loads the FFmpeg binary and, 200 ms
 * later, runs a task that builds one FFmpeg command. That command overlays a looping GIF on
 * numbered JPEG frames, adds the audio and writes a timestamped MP4. FFmpeg's progress lines
 * become a percentage in RenderingVideoActivity.percentText. On success the video is scanned into
 * the media store, work folders are deleted and, when the rendering screen is visible,
 * DisplayVideo opens with the video path.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.velromex.video.editor.tools.Applicationmainclass;
import com.velromex.video.editor.tools.DisplayVideo;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.RenderingVideoActivity;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Renders the video with FFmpeg in the background and reports the rendering percentage.

public class ProgressService extends Service {
    File imageDir;
    android.content.Context context;
    /**
     * Static and shared, obtained from FFmpeg.getInstance with the application context.
     */
    public static FFmpeg ffmpegInstance;
    String outputPath, endTime, originalDuration, ffmpegCommand, audioPath, gifFile,frameFile;
    int width, framePosition;
    int lastProgress = 0;
    /**
     * Static flag set true once the render task starts.
     */
    public static Boolean isRendering = false;

    /**
     * Matches FFmpeg progress text such as time=00:01:05.40, from which parseProgress reads hours,
     * minutes and seconds.
     */
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    Handler handler = new Handler();
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        ffmpegInstance = FFmpeg.getInstance(getApplicationContext());
        loadFfmpeg();
        isRendering = false;
        SharedPreferences preferences = getSharedPreferences("pref1", MODE_PRIVATE);
        // Defaults when a key is absent: "2" for the duration, empty strings for paths and end
        // time, 0 for width.
        originalDuration = preferences.getString("duration_orig", "2");
        endTime = preferences.getString("end", "");
        String path = preferences.getString("file_img", "");
        audioPath = preferences.getString("audiopath", "");
        framePosition = preferences.getInt("framePostion",0);
        frameFile = preferences.getString("frameFile","");
        gifFile = preferences.getString("giffile", "");
        imageDir = new File(path);
        width = preferences.getInt("w", 0);
        context = this;
        if (!isRendering) {
            startRendering();
        }
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Binary loading is asynchronous; its success or failure is only logged.
     */
    private void loadFfmpeg() {
        try {
            ffmpegInstance.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }
                @Override
                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }
    }


    void startRendering() {
        // The Handler is created on the main thread in onCreate, so the task is started there
        // after 200 ms; AsyncTask.execute must be called from the main thread.
        new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                new RenderVideoTask().execute();
            }
        }.sendMessageDelayed(new Message(), 200);
        Log.d("tok", "add mview");
    }

    public class RenderVideoTask extends AsyncTask<Integer, String, List<String>> {
        @Override
        protected void onPreExecute() {
            if (RenderingVideoActivity.isVisible)
                RenderingVideoActivity.percentText.setText("1%");
            isRendering = true;
            outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name1);
            File file = new File(outputPath);
            if (!file.exists())
                file.mkdirs();
            // outputPath first held the folder to create and is now reassigned to the file inside
            // it, named video_ followed by the current time in milliseconds.
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  getResources().getString(R.string.app_name1) + "/video_" + System.currentTimeMillis() + ".mp4";
        }

        @SuppressLint({"SdCardPath", "NewApi"})
        @Override
        protected List<String> doInBackground(Integer... params) {
            // Arguments are joined with '&' and split below, so a path containing '&' would become
            // two arguments. -r 22.0/duration sets the image input rate (duration "2" gives 11
            // frames per second), img%5d.jpg reads img00001.jpg onward, input 1 (the GIF) is
            // scaled to width with height kept in proportion and overlaid on input 0, and -t
            // limits output to endTime.
            ffmpegCommand = "-y&-r&22.0/" + originalDuration + "&-i&"+imageDir+"/img%5d.jpg&-ignore_loop&0&-i&"+gifFile+"&-ss&0&-i&"+audioPath+"&-filter_complex&[1]scale="
                    + width + ":-1[b];[0:v][b]overlay&-vcodec&libx264&-acodec&aac&-r&30&-t&"
                    + endTime + "&-strict&experimental&-preset&ultrafast&"+outputPath;
            String[] command = ffmpegCommand.split("&");
            if (command.length != 0) {
                // FFmpeg's outcome arrives through the response handler callbacks, not through
                // this task's result.
                runFfmpeg(command);
            } else
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            return null;
        }

        @SuppressLint({"SdCardPath", "NewApi"})
        @Override
        protected void onPostExecute(List<String> result) {

        }
    }

    private void runFfmpeg(String[] command) {
        try {
            ffmpegInstance.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    Log.e(" FFMPEG Failed :", message);
                }

                @Override
                public void onSuccess(String message) {
                    scanMediaFile(outputPath, ProgressService.this);
                    // Removes the shared work folder once the video file is complete.
                    FileHelper.cleanUp(FileHelper.workFolder);
                    // The theme's frames folder (appState.frameFolderUri) is deleted on its own
                    // thread, off the callback thread.
                    if (MultipleImageEditor.appState.frameFolderUri.toString() != null) {
                        // Deletion runs on a separate thread so the callback does not wait for it.
                        cleanUpInBackground(MultipleImageEditor.appState.frameFolderUri.toString());
                    }
                    Applicationmainclass.setCounter(0);
                    final File file = new File(outputPath);
                    MediaScannerConnection.scanFile(ProgressService.this, new String[]{file.getAbsolutePath()}, new String[]{"mp4"}, null);
                    handler.postDelayed(finishRunnable, 1000);
                    // Only when the rendering screen is visible is DisplayVideo opened; NEW_TASK
                    // is needed to start an activity from a Service, and CLEAR_TASK clears the
                    // existing task before the service stops and the process exits.
                    if (RenderingVideoActivity.isVisible) {
                        Intent intent = new Intent(context, DisplayVideo.class);
                        intent.putExtra("video_path", outputPath);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        stopSelf();
                        System.exit(0);
                    }
                }

                @Override
                public void onProgress(String message) {
                    Log.e(" FFMPEG onProgress :", message);
                    int percentage = parseProgress(message);
                    // Zero percentages are not shown, so the text keeps its previous value until
                    // FFmpeg reports a real time.
                    if (percentage > 0 && RenderingVideoActivity.percentText != null) {
                        RenderingVideoActivity.percentText.setText(percentage + "%");
                    }
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    private void cleanUpInBackground(final String path) {
        new Thread() {
            @Override
            public void run() {
                FileHelper.cleanUpFile(path);
            }
        }.start();
    }

    private static void scanMediaFile(final String path, final android.content.Context context) {
        // Broadcast asking the media scanner to index the finished file.
        final Intent mediaScan = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScan.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScan);
    }

    /**
     * Total length is (image count - 1) * secondsPerImage seconds, and each time= match is turned
     * into seconds; the last match in the message wins. With 5 images at 2.0 s each the total is 8
     * s, so time=00:00:06.00 gives 6 * 100 / 8 = 75. Lines without time= return lastProgress so
     * the shown value does not fall back.
     */
    private int parseProgress(String progress) {
        int percentage = 0;
        Pattern pattern = Pattern.compile(timePattern);
        Matcher matcher = pattern.matcher(progress);
        if (!TextUtils.isEmpty(progress) && progress.contains("time=")) {
            int totalSecond = (int) ((SelectedImages.images.size() - 1) * MultipleImageEditor.secondsPerImage);
            while (matcher.find()) {
                String str = matcher.group();
                str = str.substring(str.lastIndexOf('=') + 1);
                String[] arr = str.split(":");
                // arr[2] keeps its fraction, for example 06.00, which Float.valueOf reads as 6.0.
                float current = Float.valueOf(arr[0]) * 3600 + Float.valueOf(arr[1]) * 60 + Float.valueOf(arr[2]);
                Log.e("time", "totalSecond:" + current);
                percentage = (int) (current * 100 / totalSecond);
            }
            lastProgress = percentage;
        } else {
            Log.e("time", "not contain time " + progress);
            percentage = lastProgress;
        }
        return percentage;
    }
}
