/*
 * Holds a category's name and URL as two public mutable fields.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

public class AnimationCategory {
    public String name;
    public String url;
}
