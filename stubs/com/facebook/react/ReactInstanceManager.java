// Stand-in for React Native's ReactInstanceManager: creates the ReactApplicationContext with the
// packages' native modules and view managers, and tells it which activity is in front.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private final String mJSBundle;
  private final List<ViewManager> mViewManagers = new ArrayList<>();
  private ReactApplicationContext mCurrentReactContext;

  ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundle) {
    mApplication = application;
    mPackages = packages;
    mJSBundle = jsBundle;
  }

  /** Where the JS bundle would be loaded from (no JS engine runs here). */
  public String getJSBundle() {
    return mJSBundle;
  }

  /** Creates the context once (synchronously here); later calls keep it. */
  public void createReactContextInBackground() {
    if (mCurrentReactContext != null) {
      return;
    }
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    List<NativeModule> modules = new ArrayList<>();
    for (ReactPackage reactPackage : mPackages) {
      modules.addAll(reactPackage.createNativeModules(context));
      mViewManagers.addAll(reactPackage.createViewManagers(context));
    }
    context.initializeWithInstance(new CatalystInstance(modules));
    for (NativeModule module : modules) {
      module.initialize();
    }
    mCurrentReactContext = context;
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
    return mViewManagers;
  }

  public void onHostResume(Activity activity) {
    mCurrentReactContext.onHostResume(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
      mCurrentReactContext.onHostDestroy();
    }
  }
}
