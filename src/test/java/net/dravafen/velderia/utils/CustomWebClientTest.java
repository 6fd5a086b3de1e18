package net.dravafen.velderia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import net.dravafen.velderia.baselibrary.PapyrusConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomWebClientTest {

    @Test
    public void processUrlHandlesBookLinksAndStartsOnlyResolvableIntents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebClient client = CustomWebClient.getInstance();
        // The book link below embeds this same id in both its scheme and its path.
        PapyrusConst.CURRENT_BOOK_ID = "81005835976040";

        assertTrue(client.processUrl(activity, "velderia://navigatetocomponent/open?shelfId=7&shelfname=A%20B", null, null));
        assertTrue(client.processUrl(activity, "velderia81005835976040://navigatetobook/81005835976040", null, null));

        String url = "intent://example.com/page#Intent;scheme=https;action=android.intent.action.VIEW;end";
        // Reported as handled even though no activity resolves the intent, so nothing is started.
        assertTrue(client.processUrl(activity, url, null, null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // The registration is for the parsed intent plus CATEGORY_BROWSABLE, so it only matches if
        // processUrl resolves that same intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        assertTrue(client.processUrl(activity, url, null, null));
        // The started intent carries the https data rebuilt from the intent URI's host, path and
        // scheme.
        assertEquals("https://example.com/page", shadowOf(activity).getNextStartedActivity().getDataString());

        // A null url is the one case reported as not handled.
        assertFalse(client.processUrl(activity, null, null, null));
    }
}
