/*
 * Bridges a RadioGroup selection event to UserSettings.handleCheckedChanged, bundling the view,
 * list, enumerable, switch and settings fixed at construction with the group and checked id from
 * each callback.
 */
package org.readium.r2.app.epub;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import java.util.List;

import org.readium.r2.shared.Enumerable;

public final class UserSettingsCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final Switch switchView;
    public final Enumerable enumerable;
    public final View view;
    public final List list;
    public final UserSettings userSettings;

    public UserSettingsCheckedChangeListener(View view, List list, Enumerable enumerable, Switch switchView, UserSettings userSettings) {
        this.view = view;
        this.list = list;
        this.enumerable = enumerable;
        this.switchView = switchView;
        this.userSettings = userSettings;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // No logic runs here; every change is forwarded with the same captured references, which
        // the final fields keep unchanged.
        UserSettings.handleCheckedChanged(this.view, this.list, this.enumerable, this.switchView, this.userSettings, group, checkedId);
    }
}
