// Stand-in for React Native's WritableNativeArray: a JS array built in Java.
package com.facebook.react.bridge;

public class WritableNativeArray extends NativeArray {
  public void pushString(String value) {
    mValues.add(value);
  }

  public void pushMap(ReadableMap value) {
    mValues.add(value);
  }
}
