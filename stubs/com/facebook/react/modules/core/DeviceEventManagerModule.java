// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter JS module, whose
// emitted events the bridge stand-in reports.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
