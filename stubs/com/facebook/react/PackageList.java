// Stand-in for React Native's generated PackageList (the autolinked packages): no autolinked
// library is present here, so the list starts empty; it is mutable, the app adds its own packages.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
