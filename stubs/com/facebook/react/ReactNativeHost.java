// Stand-in for React Native's ReactNativeHost: builds the ReactInstanceManager from the app's
// overrides (packages and where the JS bundle would come from).
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      // React Native's manager loads and runs the bundle from this location; this stub only keeps
      // it as text.
      String bundle = getUseDeveloperSupport()
          ? "http://localhost:8081/" + getJSMainModuleName() + ".bundle"
          : getJSBundleFile() != null ? getJSBundleFile() : "assets://" + getBundleAssetName();
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), bundle);
    }
    return mReactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSBundleFile() {
    return null;
  }

  protected String getBundleAssetName() {
    return "index.android.bundle";
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }
}
