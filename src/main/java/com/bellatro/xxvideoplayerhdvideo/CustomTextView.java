package com.bellatro.xxvideoplayerhdvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the video list rows.
 */
public class CustomTextView extends TextView {

    /**
     * Only the attribute-set constructor exists, so this view is made from layouts, not from code.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
