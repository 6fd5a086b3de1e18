package net.dravafen.velderia.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose style (Typeface.NORMAL, BOLD, ...) is set over its current typeface.
 */
public class PTextView extends TextView {

    public PTextView(Context context) {
        super(context);
    }

    public PTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeFace(int style) {
        setTypeface(Typeface.create(getTypeface(), style));
    }
}
