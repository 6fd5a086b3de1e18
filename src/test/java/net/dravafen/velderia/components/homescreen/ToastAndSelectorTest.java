/*
 * Checks two small helpers under Robolectric with native graphics. The toast helpers in Utils show
 * a custom toast whose view is a TextView holding the message. ColorUtils.getLVSelector turns a
 * "#rrggbb" colour into a bitmap drawable at a fixed alpha.
 */
package net.dravafen.velderia.components.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import net.dravafen.velderia.utils.ColorUtils;
import net.dravafen.velderia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToastAndSelectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toastsShowTheMessageInACustomToast() {
        Utils.showToast(app, "Saved");
        TextView message = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Saved", message.getText().toString());

        Utils.showSuccessToast(app, "Bought");
        message = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Bought", message.getText().toString());
        // Only the success toast is checked for its #00A988 background colour.
        assertEquals(Color.parseColor("#00A988"), ((ColorDrawable) message.getBackground()).getColor());
        // The count covers both toasts, since Robolectric starts each test with no toasts shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void listSelectorIsTheColourAtAlpha120OrNullForANonColour() {
        BitmapDrawable selector = (BitmapDrawable) ColorUtils.getLVSelector(app, "#ff0000");
        // 0x78 is 120, so the first pixel is pure red at alpha 120 of 255.
        assertEquals(0x78ff0000, selector.getBitmap().getPixel(0, 0));
        // A colour without its leading "#", or a null one, gives no drawable at all.
        assertNull(ColorUtils.getLVSelector(app, "ff0000"));
        assertNull(ColorUtils.getLVSelector(app, null));
    }
}
