// Stand-in for React Native's SoLoader (loader of native libraries): nothing native is loaded here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
