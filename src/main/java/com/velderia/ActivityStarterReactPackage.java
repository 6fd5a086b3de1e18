/*
 * Gives the React Native host this app's own bridge modules and its one custom view manager. The
 * host calls both methods with a ReactApplicationContext, and each module takes that context in
 * its constructor, so every module instance is tied to the context that created it.
 */
package com.velderia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velderia.customview.BulbManager;
import com.velderia.reactmodules.BulbModule;
import com.velderia.reactmodules.ChangeViewModule;
import com.velderia.reactmodules.EventEmitterModule;
import com.velderia.reactmodules.InternalLinkHandlerModule;
import com.velderia.reactmodules.VelderiaCommunicationModule;
import com.velderia.reactmodules.RNEncryptionModule;
import com.velderia.reactmodules.RNHelperModule;
import com.velderia.reactmodules.RNIAPHelper;
import com.velderia.reactmodules.UserDataModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link ReactPackage} that registers the app's native modules and view managers with react-native.
 */
final class ActivityStarterReactPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(
      ReactApplicationContext reactContext) {


    // A new list is built on each call. JavaScript sees each module under the name its getName
    // returns, so no two modules in this list may share a name.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new ChangeViewModule(reactContext));
    modules.add(new EventEmitterModule(reactContext));
    modules.add(new BulbModule(reactContext));
    modules.add(new VelderiaCommunicationModule(reactContext));
    modules.add(new RNIAPHelper(reactContext));
    modules.add(new RNHelperModule(reactContext));
    modules.add(new UserDataModule(reactContext));
    modules.add(new RNEncryptionModule(reactContext));
    modules.add(new InternalLinkHandlerModule(reactContext));

    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // BulbManager is the only view manager registered. singletonList returns an immutable list, so
    // callers cannot add to it.
    return Collections.<ViewManager>singletonList(new BulbManager());
  }
}
