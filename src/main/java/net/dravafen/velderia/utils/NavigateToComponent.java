package net.dravafen.velderia.utils;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;

/**
 * Opens a component of the open book by its context key, the component's instanceId.
 */
public class NavigateToComponent {

    /**
     * With switchToComponent the activities above the target are cleared (the context must then
     * be an Activity). Returns false when the component cannot be started.
     */
    public boolean navigateToComponent(Context context, String contextKey, boolean switchToComponent, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (switchToComponent) {
            HashMap<String, String> hashMapExtra = new HashMap<String, String>();
            hashMapExtra.put(PapyrusConst.SWITCH_TO_COMPONENT, "true");
            bundle.putSerializable(PapyrusConst.BUNDLE_HASHMAP_EXTRA, hashMapExtra);
        }
        return PapyrusBaseLibraryActivity.startComponenetWithInstanceID(context, contextKey, bundle);
    }
}
