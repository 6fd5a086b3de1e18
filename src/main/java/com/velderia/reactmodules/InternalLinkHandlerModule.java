/*
 * Tells JavaScript whether a link string parses as a java.net.URI after a light normalization. The
 * outcome comes back through a callback as (null, true) or (null, false).
 */
package com.velderia.reactmodules;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.net.URI;

public class InternalLinkHandlerModule extends ReactContextBaseJavaModule {

    public InternalLinkHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    public void processUrl(String internalUrl, Callback cb)
    {
        try {

            if(internalUrl!=null) {
                if (internalUrl.toLowerCase().startsWith("www.")) {
                    internalUrl = "http://" + internalUrl;
                }
            }

            if (!TextUtils.isEmpty(internalUrl)) {
                // A pipe character is illegal in a URI and would make URI.create throw, so it is
                // percent-encoded first.
                internalUrl = internalUrl.replace("|", "%7C");
            }

            URI uri;
            // Null or empty input skips parsing and is reported as true.
            if (internalUrl != null && internalUrl.length() > 0) {
                uri = URI.create(internalUrl);
                uri.getScheme();
                uri.getHost();

            }


        }
        catch (Exception e)
        {
            // Any parse failure reports false. The return stops the success call below, because a
            // bridge callback may be invoked only once.
            e.printStackTrace();
            cb.invoke(null, false);
            return;
        }
        cb.invoke(null, true);


    }

    @Override
    public String getName() {
        return "InternalLinkHandlerModule";
    }
}
