/*
 * Process-wide application object that sets up shared preferences, the ad libraries and a static
 * handle to itself in onCreate. The static getters and setters read and write the "videomaker"
 * preferences through the static prefs and prefsEditor, so they only work after onCreate has
 * assigned them. The instance fields hold slideshow editing state, such as frame paths, the frame
 * folder, the audio track, seconds per image and transition style, reachable through getInstance.
 * The current theme name is kept apart in a separate "theme" preferences file.
 */
package com.velromex.video.editor.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import androidx.multidex.MultiDex;
import com.lornevex.AnimActivities.AnimationEffectActivities.ScreenUtils;
import com.lornevex.AnimActivities.Service.AudioTrack;
import com.lornevex.AnimActivities.Service.Player;
import com.lornevex.AnimActivities.Service.TransitionPreset;

import java.util.ArrayList;

public class Applicationmainclass extends Application {
    /**
     * Null until onCreate runs; getBackgroundColor, setMusicOn and setCounter depend on it or on
     * prefsEditor.
     */
    static SharedPreferences prefs;
    /**
     * Both dimensions take the same ScreenUtils.getScreenSize value, computed once when the class
     * is loaded.
     */
    public static int initialWidth = ScreenUtils.getScreenSize();

    public static int initialHeight = ScreenUtils.getScreenSize();

    public static int frameWidth = 400;

    public static int frameHeight = 400;

    public static boolean flagEnabled = false;
    static SharedPreferences.Editor prefsEditor;

    private static Applicationmainclass instance;
    public static ArrayList<Object> objectList = new ArrayList<>();

    private Player player;


    private AudioTrack audioTrack;
    public boolean adsShown = false;

    public static int getBackgroundColor() {
        // Reads the key exactly as spelled. When the key is unset, it defaults to opaque black.
        return prefs.getInt("backgrondcolor", Color.BLACK);
    }

    public boolean enabled = true;
    public boolean locked = false;

    public float getSecondsPerImage() {
        return secondsPerImage;
    }

    public void setSecondsPerImage(float secondsPerImage) {
        this.secondsPerImage = secondsPerImage;
    }

    /**
     * Defaults to 2 until setSecondsPerImage changes it; the setter enforces no range.
     */
    private float secondsPerImage = 2;
    public boolean musicOn = false;
    public TransitionPreset style = TransitionPreset.Bubble;
    public ArrayList<String> framePaths = new ArrayList<>();
    // The folder of the frames Image_animation_Service last made; ProgressService deletes it after a render.
    public Uri frameFolderUri;
    private String pendingTheme = "";

    /**
     * commit writes synchronously on the calling thread. A null Boolean throws when it is unboxed
     * for putBoolean.
     */
    public static void setMusicOn(Boolean isON) {
        prefsEditor.putBoolean("ismusic", isON);
        prefsEditor.commit();
    }

    public int maxItems = Integer.MAX_VALUE;

    public static void setCounter(int counter) {
        prefsEditor.putInt("counter", counter);
        prefsEditor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("videomaker", MODE_PRIVATE);
        // This single editor is kept and reused by every static setter.
        prefsEditor = prefs.edit();
        prefsEditor.commit();
        instance = this;
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice(
                "YOUR_TEST_DEVICE_HASH");

        AdManager.getInstance().init(this);

    }
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so MultiDex.install is called before any of the preferences or
        // ad setup.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public AudioTrack getAudioTrack() {
        return this.audioTrack;
    }

    public static Applicationmainclass getInstance() {
        return instance;
    }

    /**
     * Assigns a new list rather than clearing the old one, so code still holding the old list
     * keeps its entries.
     */
    public void resetFramePaths() {
        this.framePaths = new ArrayList<>();
    }

    public Player getPlayer() {
        return this.player;
    }

    public void setCurrentTheme(String name) {
        // Kept in its own "theme" file, apart from the "videomaker" preferences used by the static
        // members.
        SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("current_theme", name);
        edit.commit();
    }

    public String getCurrentTheme() {
        // Falls back to the name of TransitionPreset.Bubble when no theme was saved.
        return this.getSharedPreferences("theme", MODE_PRIVATE).getString("current_theme", TransitionPreset.Bubble.toString());
    }
}
