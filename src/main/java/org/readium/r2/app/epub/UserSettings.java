package org.readium.r2.app.epub;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import java.util.List;

import org.readium.r2.shared.Enumerable;

/**
 * The reader's user settings, kept in shared preferences under each setting's ref.
 */
public class UserSettings {
    private final SharedPreferences preferences;

    public UserSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * list holds the group's choices in the order of the enumerable's values: the checked one
     * becomes the enumerable's index and is saved. A cleared selection (-1) changes nothing.
     */
    public static void handleCheckedChanged(View view, List list, Enumerable enumerable, Switch switchView, UserSettings userSettings, RadioGroup group, int checkedId) {
        int index = list.indexOf(group.findViewById(checkedId));
        if (index < 0) {
            return;
        }
        enumerable.setIndex(index);
        userSettings.preferences.edit().putInt(enumerable.getRef(), index).apply();
    }
}
