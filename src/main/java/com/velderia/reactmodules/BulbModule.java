/*
 * Registers a React Native module that JavaScript reaches as BulbModule; it defines no methods of
 * its own.
 */
package com.velderia.reactmodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class BulbModule extends ReactContextBaseJavaModule {

  public BulbModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "BulbModule";
  }
}
