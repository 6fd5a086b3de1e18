// Stand-in for React Native's WritableNativeMap: a JS object (keys in insertion order).
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  final Map<String, Object> mValues = new LinkedHashMap<>();

  @Override
  public Iterator<Map.Entry<String, Object>> getEntryIterator() {
    return mValues.entrySet().iterator();
  }

  @Override
  public void putString(String key, String value) {
    mValues.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    mValues.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    mValues.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    // Any ReadableMap is stored; React Native's version asserts a native map.
    mValues.put(key, value);
  }
}
