package com.lornevex.AnimActivities.AnimationEffectActivities;

import java.util.ArrayList;

/**
 * The images the user is working on, shared between the screens.
 */
public class SelectedImages {
    /**
     * 0: one photo from the home screen; 1: an image of the slideshow, from ReArrangeImage.
     */
    public static int mode = 0;
    /**
     * The uris picked in ImageselectionActivity, in the order they were picked.
     */
    public static ArrayList<String> selectedUris = new ArrayList<>();
    /**
     * The picks as ReArrangeImage orders them; ImageEditor edits the one at its selectedPosition.
     */
    public static ArrayList<String> imageUris = new ArrayList<>();
    /**
     * The ordered images of the slideshow.
     */
    public static ArrayList<String> images = new ArrayList<>();
}
