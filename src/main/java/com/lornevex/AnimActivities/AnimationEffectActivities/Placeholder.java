/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

public class Placeholder {
}
