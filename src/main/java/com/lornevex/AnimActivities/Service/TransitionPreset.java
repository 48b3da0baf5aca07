/*
 * Catalogs the transition presets that can be chosen. Each constant pairs a label with the ordered
 * PageTransitions.TransitionType effects it plays, a drawable thumbnail and a raw resource. Each
 * constant body overrides the three abstract getters, so a new preset must supply all three.
 * Declaration order sets ordinal() and the order of values(), and it does not follow the thumbnail
 * numbering.
 */
package com.lornevex.AnimActivities.Service;

import com.velromex.video.editor.tools.R;

import java.util.ArrayList;

public enum TransitionPreset {
    /**
     * Each constant with a body is an anonymous subclass of the enum. Its getClass() therefore
     * differs from TransitionPreset.class, so use getDeclaringClass() when comparing types.
     */
    Bubble("Bubble") {
        // A new list is built on every call, so a caller may add to or reorder it without changing
        // what the next call returns.
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Bubble);
            return eff;
        }

        // Thumbnail numbers do not follow declaration order: Bubble, the first constant, shows
        // thumb_5.
        public int getThumbnailRes(){return R.drawable.thumb_5;}

        public int getRawRes(){return R.raw._1;}
    },
    Flip_Page_Right("Flip_Page_Right"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Flip_Page_Right);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_2;}
        public int getRawRes(){return R.raw._1;}
    },
    Curved_down("Curved_down"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Curved_down);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_3;}
        public int getRawRes(){return R.raw._1;}
    },
    Pixel_effect("Pixel_effect"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Pixel_effect);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_4;}
        public int getRawRes(){return R.raw._1;}
    },
    Fire_Zoom_In("Fire_Zoom_In"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Fire_Zoom_In);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_1;}
        public int getRawRes(){return R.raw._1;}
    },
   Erase("Erase"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Erase);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_7;}
       public int getRawRes(){return R.raw._1;}
    },

    Multi_Shades("Multi_Shades"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Multi_Shades);
            return eff;
        }
         public int getThumbnailRes(){return R.drawable.thumb_9;}
        public int getRawRes(){return R.raw._1;}
    },

  Cross_Shutter_heart("Cross_Shutter_heart"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Cross_Shutter_heart);
            return eff;
        }
         public int getThumbnailRes(){return R.drawable.thumb_6;}
        public int getRawRes(){return R.raw._1;}
    },

    /**
     * This is one of three presets whose list holds two effects. List order is insertion order, so
     * Tilt_Drift_mix1 comes before Tilt_Drift_mix2.
     */
    Tilt_Drift_mix1("Tilt_Drift_mix1"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Tilt_Drift_mix1);
            eff.add(PageTransitions.TransitionType.Tilt_Drift_mix2);
            return eff;
        }
         public int getThumbnailRes(){return R.drawable.thumb_8;}
          public int getRawRes(){return R.raw._1;}
    },

    Circles_Zoom_In("Circles_Zoom_In"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Circles_Zoom_In);
            return eff;
        }
         public int getThumbnailRes(){return R.drawable.thumb_10;}
         public int getRawRes(){return R.raw._1;}
    },

    RollInTurn_TB("RollInTurn_TB"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.RollInTurn_TB);
            return eff;
        }
         public int getThumbnailRes(){return R.drawable.thumb_11;}
          public int getRawRes(){return R.raw._1;}
    },


    /**
     * Pairs Tilt_Drift_new with the plain Tilt_Drift, in that order, so the preset's name matches
     * only its first effect.
     */
    Tilt_Drift_new("Tilt_Drift_new"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Tilt_Drift_new);
            eff.add(PageTransitions.TransitionType.Tilt_Drift);

            return eff;
        }
          public int getThumbnailRes(){return R.drawable.thumb_12;}
          public int getRawRes(){return R.raw._1;}
    },


    /**
     * Pairs the zoom-in effect with its zoom-out counterpart, with zoom-in first.
     */
    Rect_Zoom_In("Rect_Zoom_In"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Rect_Zoom_In);
            eff.add(PageTransitions.TransitionType.Rect_Zoom_Out);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_13;}
        public int getRawRes(){return R.raw._1;}
    },




    /**
     * This is the last constant. The semicolon after its body ends the constant list before the
     * shared field, constructor and abstract methods.
     */
    Crossfade("Crossfade"){
        public ArrayList<PageTransitions.TransitionType> getEffects(){
            ArrayList<PageTransitions.TransitionType> eff = new ArrayList<>();
            eff.add(PageTransitions.TransitionType.Crossfade);
            return eff;
        }
        public int getThumbnailRes(){return R.drawable.thumb_14;}
       public int getRawRes(){return R.raw._1;}
    };

    /**
     * The constructor sets this to the string each constant passes, and in every case that string
     * spells the constant's own name. The empty default is always overwritten, and the field is
     * readable only within this package.
     */
    String label = "";
    /**
     * Enum constructors run once per constant during class initialization, in declaration order.
     */
    TransitionPreset(String s) {
        label = s;
    }

    /**
     * Returns the ordered effect types that make up the preset. For every constant here the list
     * holds one or two entries and is never empty.
     */
    public abstract ArrayList<PageTransitions.TransitionType> getEffects();

    /**
     * Returns the drawable id of the preset's thumbnail. The fourteen presets each use a different
     * thumbnail.
     */
    public abstract int getThumbnailRes();

    /**
     * Returns a raw resource id. Every one of the fourteen presets currently returns R.raw._1.
     */
    public abstract int getRawRes();
}
