/*
 * Sets up the process-wide React Native host and the services the app needs before any screen
 * opens. The host merges the autolinked packages, the Expo module registry built from
 * BasePackageList, and the app's own package. It takes its JavaScript bundle location from
 * UpdatesController. onCreate loads native libraries, initializes the updates controller, starts
 * Flurry analytics and messaging, and registers notification channels. On debuggable builds it
 * also turns on WebView inspection. The host reads UpdatesController when it first builds its
 * instance manager, so UpdatesController.initialize must run before that happens.
 */
package com.velderia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.flurry.android.marketing.FlurryMarketingOptions;
import com.flurry.android.reactnative.FlurryModule;
import com.velderia.generated.BasePackageList;

import expo.modules.updates.UpdatesController;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import net.dravafen.velderia.baselibrary.PapyrusConst;

import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  /**
   * Wraps the unimodule packages listed in BasePackageList. getPackages passes this same provider
   * to ModuleRegistryAdapter, which is how those modules reach the bridge.
   */
  private final ReactModuleRegistryProvider mModuleRegistryProvider = new ReactModuleRegistryProvider(
    new BasePackageList().getPackageList()
  );

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Added after the autolinked packages, together with the app's own package on the next line.
      packages.add(new ModuleRegistryAdapter(mModuleRegistryProvider));
      packages.add(new ActivityStarterReactPackage());
      return packages;

    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
      // The bundle path comes from the updates controller, which must already be initialized. If
      // this returns null, the host falls back to getBundleAssetName.
      return UpdatesController.getInstance().getLaunchAssetFile();
    }

    @Nullable
    @Override
    protected String getBundleAssetName() {
      return UpdatesController.getInstance().getBundleAssetName();
    }

    @Override
    protected String getJSMainModuleName() {
      // This module name is requested from the development server only when developer support is
      // on.
      return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      // Follows BuildConfig.DEBUG, which is false in this build, so the dev menu and loading from
      // the packager stay off.
      return BuildConfig.DEBUG;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries must be loaded before anything touches the React runtime.
    SoLoader.init(this, /* native exopackage */ false);
    UpdatesController.initialize(this);
    // getReactInstanceManager builds the instance manager here, and that build reads the bundle
    // path. This is why this line must come after UpdatesController.initialize.
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

    // Messaging uses automatic integration, with icon_audio as the default small icon for
    // notifications.
    FlurryMarketingOptions marketingOptions = new FlurryMarketingOptions.Builder()
      .setupMessagingWithAutoIntegration()
      .withDefaultNotificationIconResourceId(R.drawable.icon_audio)
      .build();

    new FlurryModule.Builder()
            .withLogEnabled(true)
            .withLogLevel(Log.VERBOSE)
            .withMessaging(true, marketingOptions)
            .build(this, "YOUR_FLURRY_API_KEY");

    // Maps each channel ID to the name users see. The IDs come from PapyrusConst, so two equal IDs
    // would merge into one entry.
    HashMap<String, String> allChannels = new HashMap<>();
    allChannels.put(PapyrusConst.MEDIA_GALLERY_CHANNEL_ID, "Media Notifications");
    allChannels.put(PapyrusConst.PUSH_NOTIF_CHANNEL_ID, "Push Notifications");
    allChannels.put(PapyrusConst.MISCELLANEOUS_CHANNEL_ID, "Miscellaneous");
    createNotificationChannel(allChannels);

    // Checks the manifest's debuggable flag rather than BuildConfig.DEBUG, so WebView remote
    // debugging follows how the APK was built.
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      //Debug mode
      WebView.setWebContentsDebuggingEnabled(true);
    }


  }

  /**
   * Registers one channel per map entry, each with default importance and with content visible on
   * the lock screen. Creating a channel whose ID already exists only updates its name, so calling
   * this on every launch does not add duplicate channels.
   */
  private void createNotificationChannel(HashMap<String, String> allChannels) {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      for (String cID : allChannels.keySet()) {
        String cName = allChannels.get(cID);
        NotificationChannel channel = new NotificationChannel(cID, cName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // A null sound makes these channels silent. Once a channel exists, code cannot change its
        // sound; only the user can.
        channel.setSound(null, null);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
      }
    }
  }

  /**
   * Hook for Flipper initialization; does nothing in this build.
   */
  private static void initializeFlipper(
    Context context, ReactInstanceManager reactInstanceManager) {
  }
}
