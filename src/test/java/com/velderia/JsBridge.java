package com.velderia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.CatalystInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dravafen.velderia.components.homescreen.HS05;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * For tests: launches MainActivity and plays JS calls on the bridge, keeping its report lines.
 */
public final class JsBridge {
  public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
  public final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
  public final CatalystInstance ci = ((ReactApplication) RuntimeEnvironment.getApplication())
      .getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCatalystInstance();

  public JsBridge() {
    ci.setReporter(lines::add);
  }

  /** Plays the call and returns the first line it reported, or null when none came. */
  public String call(String js) throws InterruptedException {
    int before = lines.size();
    ci.callFromJs(js);
    for (int i = 0; i < 500 && lines.size() == before; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return lines.size() > before ? lines.get(before) : null;
  }

  /** Opens the sample title from the bridge; returns its home screen once its items are listed. */
  public HS05 openSampleTitle() throws InterruptedException {
    ci.callFromJs("VelderiaCommunication.openTitle(\"81005835976040\", \"4532F7EA08033EFD00F067CBF02807F2\", false)");
    HS05 home = Robolectric.buildActivity(HS05.class, nextStarted(500)).setup().get();
    ListView items = home.findViewById(net.dravafen.velderia.components.homescreen.R.id.lvMainItems);
    for (int i = 0; i < 500 && (items.getAdapter() == null || items.getAdapter().getCount() == 0); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return home;
  }

  /** Runs posted work until an activity is started (tries x 10 ms at most) and returns its intent, or null. */
  public static Intent nextStarted(int tries) throws InterruptedException {
    Intent started = null;
    for (int i = 0; i < tries && started == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      Thread.sleep(10);
    }
    return started;
  }
}
