/*
 * Registers a React Native module that JavaScript reaches as EventEmitterModule; it defines no
 * methods or events of its own.
 */
package com.velderia.reactmodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class EventEmitterModule extends ReactContextBaseJavaModule {

  public EventEmitterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "EventEmitterModule";
  }
}
