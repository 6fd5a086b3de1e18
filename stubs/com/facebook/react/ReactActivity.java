// Stand-in for React Native's ReactActivity: starts the React instance from the host's packages,
// runs the main component (reported as a JS function call) and shows a plain root view.
package com.facebook.react;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

public abstract class ReactActivity extends AppCompatActivity {

  protected String getMainComponentName() {
    return null;
  }

  protected ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactInstanceManager manager = getReactInstanceManager();
    manager.createReactContextInBackground();
    // The root view JS would render into.
    FrameLayout rootView = new FrameLayout(this);
    rootView.setId(1);
    setContentView(rootView);
    if (getMainComponentName() != null) {
      WritableNativeArray args = new WritableNativeArray();
      args.pushString(getMainComponentName());
      WritableNativeMap params = new WritableNativeMap();
      params.putInt("rootTag", rootView.getId());
      args.pushMap(params);
      manager.getCurrentReactContext().getCatalystInstance().callFunction("AppRegistry", "runApplication", args);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactInstanceManager().onHostResume(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getReactInstanceManager().onHostDestroy(this);
  }
}
