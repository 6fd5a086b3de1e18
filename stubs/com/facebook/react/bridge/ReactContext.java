// Stand-in for React Native's ReactContext: the context modules share, with the activity in front,
// the bridge, and JS modules (whose calls are reported by the bridge).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
  private CatalystInstance mCatalystInstance;
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(CatalystInstance catalystInstance) {
    mCatalystInstance = catalystInstance;
  }

  public CatalystInstance getCatalystInstance() {
    return mCatalystInstance;
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public void onHostDestroy() {
    mCurrentActivity = null;
  }

  /** A JS module: RCTDeviceEventEmitter.emit is reported as an event, other calls as functions. */
  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          if (method.getName().equals("emit") && args != null && args.length == 2) {
            mCatalystInstance.report("event " + args[0] + " -> " + CatalystInstance.toJson(args[1]));
          } else {
            mCatalystInstance.report("function " + jsInterface.getSimpleName() + "." + method.getName()
                + " -> " + CatalystInstance.toJson(args));
          }
          return null;
        });
  }
}
