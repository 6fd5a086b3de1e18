package com.velderia.customview;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

/**
 * Exposes the native "Bulb" view to JavaScript; the view is a plain placeholder.
 */
public class BulbManager extends ViewManager<View> {

  @Override
  public String getName() {
    return "Bulb";
  }

  @Override
  protected View createViewInstance(ReactContext reactContext) {
    return new View(reactContext);
  }
}
