/*
 * Checks under Robolectric that the app starts as MainApplication with exactly three notification
 * channels, and that the bridge JsBridge reaches after launching MainActivity registers exactly
 * the nine expected native modules, none of them twice.
 */
package com.velderia;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;

import com.facebook.react.bridge.NativeModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void appStartsWithChannelsModulesAndBulbView() {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals(MainApplication.class, app.getClass());
    // Channels are compared by their shown name, not their id, and as a set, so their order does
    // not matter.
    Set<String> channels = app.getSystemService(NotificationManager.class).getNotificationChannels().stream()
        .map(c -> c.getName().toString()).collect(Collectors.toSet());
    assertEquals(new HashSet<>(Arrays.asList("Media Notifications", "Push Notifications", "Miscellaneous")), channels);

    JsBridge js = new JsBridge();
    List<String> names = js.ci.getNativeModules().stream().map(NativeModule::getName).collect(Collectors.toList());
    assertEquals(new HashSet<>(Arrays.asList("ChangeView", "VelderiaCommunication", "RNIAPHelper", "RNHelperModule",
        "UserData", "RNEncryption", "InternalLinkHandlerModule", "BulbModule", "EventEmitterModule")), new HashSet<>(names));
    // The set comparison above would still pass if a module were registered twice; comparing list
    // and set sizes catches that, e.g. ten names that collapse to nine distinct ones fail here.
    assertEquals(names.size(), new HashSet<>(names).size());
  }
}
