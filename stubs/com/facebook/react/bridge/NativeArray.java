// Stand-in for React Native's NativeArray: a JS array (here a list) as the bridge passes it.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class NativeArray implements ReadableArray {
  final List<Object> mValues = new ArrayList<>();

  @Override
  public int size() {
    return mValues.size();
  }

  @Override
  public String getString(int index) {
    return (String) mValues.get(index);
  }
}
