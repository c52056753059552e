package com.norrofen.wangxizhishufazidian;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image views of the tracing screen: the glyph behind the drawing and the grid over it.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
