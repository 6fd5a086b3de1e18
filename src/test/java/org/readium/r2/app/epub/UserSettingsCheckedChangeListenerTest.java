package org.readium.r2.app.epub;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import java.util.Arrays;
import java.util.List;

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
        SharedPreferences preferences = context.getSharedPreferences("reader", 0);
        List<String> values = Arrays.asList("default", "sepia", "night");
        UserSettings settings = new UserSettings(preferences);
        Enumerable appearance = settings.getEnumerable("appearance", values);

        RadioGroup group = new RadioGroup(context);
        RadioButton[] choices = new RadioButton[3];
        for (int i = 0; i < 3; i++) {
            choices[i] = new RadioButton(context);
            choices[i].setId(100 + i);
            group.addView(choices[i]);
        }
        group.setOnCheckedChangeListener(new UserSettingsCheckedChangeListener(group, Arrays.asList(choices), appearance, new Switch(context), settings));

        group.check(101);
        assertEquals("sepia", appearance.toString());
        assertEquals("sepia", new UserSettings(preferences).getEnumerable("appearance", values).toString());

        group.clearCheck();
        assertEquals("sepia", appearance.toString());
    }
}
