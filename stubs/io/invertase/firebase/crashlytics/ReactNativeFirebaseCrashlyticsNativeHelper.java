// Stand-in for React Native Firebase's Crashlytics helper (crash reporting service): logs the
// exception instead of sending it.
package io.invertase.firebase.crashlytics;

import android.util.Log;

public class ReactNativeFirebaseCrashlyticsNativeHelper {
  public static void recordNativeException(Throwable throwable) {
    Log.e("Crashlytics", "native exception", throwable);
  }
}
