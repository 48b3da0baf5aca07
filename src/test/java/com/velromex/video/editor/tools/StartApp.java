/*
 * Runs the launcher once for show, not as a check: it prepares the device, places two photos in
 * separate albums, one landscape and one portrait, opens the home screen and prints what it shows.
 * Nothing is asserted, so it passes whenever the screen starts. The idle call lets posted startup
 * work finish before the texts and the picture are taken.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): boots Applicationmainclass and the launcher screen under Robolectric
 * with the stand-in content server and media store running, prints the screen's texts and saves
 * its picture as target/screens/home.png. Not part of the test suite: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestApp.start();
        TestApp.photo("Camera", "red", Color.RED, 640, 480);
        TestApp.photo("Holidays", "blue", Color.BLUE, 480, 640);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        System.out.println("== " + home.getClass().getSimpleName() + " shows: "
                + TestApp.texts(home.getWindow().getDecorView()));
        TestApp.screenshot(home, "home");
        System.out.println("== picture: target/screens/home.png");
    }
}
