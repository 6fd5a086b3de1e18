// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to the app's
// ReactApplicationContext.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/**
 * Holds the given context; getCurrentActivity returns the activity that context last saw resume,
 * or null before any resume and after onHostDestroy.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void initialize() {
  }

  @Override
  public void onCatalystInstanceDestroy() {
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  protected final Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }
}
