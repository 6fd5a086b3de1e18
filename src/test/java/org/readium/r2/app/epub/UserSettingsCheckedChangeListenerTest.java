/*
 * Checks that a UserSettingsCheckedChangeListener on a RadioGroup stores the checked button's
 * position in SharedPreferences, under the Enumerable's key. The test builds three buttons with
 * ids 100 to 102, an Enumerable keyed "appearance" with three values starting at index 0, and a
 * UserSettings over the "reader" preferences.
 */
package org.readium.r2.app.epub;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.readium.r2.shared.Enumerable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsCheckedChangeListenerTest {

    @Test
    public void checkingAChoiceSetsTheSettingAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences("reader", 0);
        Enumerable appearance = new Enumerable(0, Arrays.asList("default", "sepia", "night"), "appearance");

        RadioGroup group = new RadioGroup(context);
        RadioButton[] choices = new RadioButton[3];
        for (int i = 0; i < 3; i++) {
            choices[i] = new RadioButton(context);
            choices[i].setId(100 + i);
            group.addView(choices[i]);
        }
        group.setOnCheckedChangeListener(new UserSettingsCheckedChangeListener(group, Arrays.asList(choices), appearance,
                new Switch(context), new UserSettings(preferences)));

        // Id 101 is the second button, so the stored value is its list index 1, not the view id.
        group.check(101);
        assertEquals(1, preferences.getInt("appearance", -1));

        // clearCheck notifies the listener with no checked id (-1), and the stored value must stay
        // 1.
        group.clearCheck();
        assertEquals(1, preferences.getInt("appearance", -1));
    }
}
