/*
 * Exposes to JavaScript, under the name ChangeView, small actions that depend on the foreground
 * activity: opening ExampleActivity, opening the dialer, reporting the activity's class name, and
 * calling a JavaScript function directly. Each method reads getCurrentActivity when it is called.
 * If that is null, the method does nothing or reports that no activity exists, because JavaScript
 * can call in while the app is in the background.
 */
package com.velderia.reactmodules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.velderia.ExampleActivity;
import com.velderia.MainApplication;

/**
 * A native module that exports a bunch of simple methods to run an activity using the
 * native API.
 */
public final class ChangeViewModule extends ReactContextBaseJavaModule {

  public ChangeViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  void showExampleView() {
    Activity activity = getCurrentActivity();
    if (activity != null) {

      Intent intent = new Intent(activity, ExampleActivity.class);
      activity.startActivity(intent);
    }
    
  }

  @ReactMethod
  void dialNumber(String number) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      // ACTION_DIAL opens the dialer with the number filled in and needs no call permission. The
      // number is appended as given, so "5551234" becomes tel:5551234.
      activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number)));
    }
  }

  @ReactMethod
  void getActivityName(final Callback callback) {
    Activity activity = getCurrentActivity();

    if (activity != null) {

      // getSimpleName drops the package, so an activity class named MainActivity is reported as
      // "MainActivity" whatever its package.
      String activityName = activity.getClass().getSimpleName();
      callback.invoke(activityName);

    } else {

      callback.invoke("No current activity");

    }

  }

  @ReactMethod
  void getActivityNameAsPromise(final Promise promise) {

      Activity activity = getCurrentActivity();

      if (activity != null) {

          String activityName = activity.getClass().getSimpleName();
          promise.resolve(activityName);

      } else {

          // This promise version rejects with code NO_ACTIVITY, while the callback version passes
          // a message string. JavaScript must therefore catch the rejection here.
          promise.reject("NO_ACTIVITY", "No current activity");

      }

  }


  @ReactMethod
  void callJavaScript()
  {
    final Activity activity = getCurrentActivity();
    if (activity != null)
    {
      // Reaches the instance manager by casting the application to MainApplication, so it relies
      // on that being the application class.
      ReactInstanceManager reactInstanceManager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();

      final ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
      // A null current context means the bridge is not running, so there is nothing to call.
      if (reactContext != null) {
        CatalystInstance catalystInstance = reactContext.getCatalystInstance();
        WritableNativeArray params = new WritableNativeArray();
        params.pushString("Hello, JavaScript!");
        // Calls alert on the JavaScript module registered as JavaScriptVisibleToJava, passing one
        // string argument. JavaScript must register that module as a callable module, or the call
        // fails on the JavaScript side.
        catalystInstance.callFunction("JavaScriptVisibleToJava", "alert", params);
      }
    }
  }

  @ReactMethod
  void openComponent(String internalLink)
  {
  }

  @Override
  public String getName() {
    return "ChangeView";
  }
}
