// Stand-in for AnimatedRecyclerView (com.mlsdev.animatedrv), which no registry here serves: a plain
// RecyclerView without the library's item animation settings.
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Its layout attributes for animation are read by nothing here.
 */
public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context) {
        super(context);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
