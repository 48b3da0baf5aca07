/*
 * Groups AnimationItem entries under a name; items stays null until assigned.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import java.util.ArrayList;

public class AnimationGroup {
   public String name;
  public   ArrayList<AnimationItem>items;
}
