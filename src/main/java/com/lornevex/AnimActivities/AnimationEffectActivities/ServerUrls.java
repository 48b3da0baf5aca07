/*
 * Keeps three mutable static URL strings: a JSON index, plus base URLs for GIF and music files.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

public class ServerUrls {
    public static String jsonUrl = "https://content.example/animationmaker/animationmaker.json";
    public static String gifBaseUrl = "https://content.example/animationmaker/gif/";
    public static String musicBaseUrl = "https://content.example/animationmaker/music/";

}
