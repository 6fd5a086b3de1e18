// Stand-in for React Native's ViewManager: a native view that JS can use by the manager's name.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactContext;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ReactContext reactContext);
}
