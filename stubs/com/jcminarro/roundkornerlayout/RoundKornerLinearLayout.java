// Stand-in for RoundKornerLayout (com.jcminarro.roundkornerlayout), which no registry here serves: a
// plain LinearLayout without rounded corners.
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Its corner radius attributes are ignored.
 */
public class RoundKornerLinearLayout extends LinearLayout {

    public RoundKornerLinearLayout(Context context) {
        super(context);
    }

    public RoundKornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
