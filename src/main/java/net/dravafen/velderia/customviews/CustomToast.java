/*
 * Builds, but does not show, a Toast whose view is a padded, centred white TextView on a
 * background colour. The colour is a translucent dark grey unless the caller passes one, and the
 * caller must still call show().
 */
package net.dravafen.velderia.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast showing the message in white on a coloured box.
 */
public class CustomToast {

    private static final int DEFAULT_COLOR = Color.parseColor("#CC333333");

    public static Toast makeText(Context context, String msg, int duration) {
        return makeText(context, msg, duration, DEFAULT_COLOR);
    }

    public static Toast makeText(Context context, String msg, int duration, int color) {
        // 12 dp turned into pixels; at density 2.0 this gives 24 px of padding on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(msg);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(padding, padding, padding, padding);
        tvMessage.setBackgroundColor(color);

        Toast toast = new Toast(context);
        // setView swaps the toast's default look for this TextView.
        toast.setView(tvMessage);
        toast.setDuration(duration);
        return toast;
    }
}
