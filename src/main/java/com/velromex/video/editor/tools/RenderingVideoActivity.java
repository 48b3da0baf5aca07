/*
 * Shows the render percentage while ProgressService works, keeping the screen awake. Static fields
 * give the service a path to the text view and to whether the screen is in the foreground.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shown while ProgressService renders the slideshow. The service writes the percentage into
 * percentText and opens DisplayVideo at the end only while isVisible is true.
 */
public class RenderingVideoActivity extends Activity {
    public static TextView percentText;
    public static boolean isVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rendering_video_activity);
        // Keeps the display on while this screen is shown, so a long render is not left behind a
        // sleeping screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Replaced on each onCreate, so the service always writes to the newest instance's view.
        percentText = (TextView) findViewById(R.id.txtRenderPercent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // True only from onStart until onStop, that is, while the screen can be seen.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }
}
