/*
 * Starts the app in Robolectric and replays a text file of JS calls against the bridge, printing
 * what each call causes. start prints the application, its notification channels, native modules
 * and view managers, then hooks the bridge reporter so every reported line is printed and counted
 * in reported. For each call it notes the pending callbacks and shown toasts, plays the call, lets
 * settle run the main looper until things go quiet, prints any new toast, and opens the activities
 * the call started. Each opened screen's visible texts are printed and a PNG of it is saved under
 * target/screens.
 */
package com.velderia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric and plays the JS side from the file of calls in the system
 * property "calls" (README: mvn -q test -Dtest=Start -Dcalls=examples/js-calls.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Bumped by the reporter for each line; settle watches it to tell when a call has stopped
   * reporting.
   */
  private final AtomicInteger reported = new AtomicInteger();
  private CatalystInstance ci;
  /**
   * Numbers the saved screens so their files sort in the order taken, e.g. 1-HS05.png, then 2-....
   */
  private int screens;

  @Test
  public void start() throws Exception {
    System.out.println("application " + app.getClass().getName() + " (" + app.getPackageName() + ")");
    for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
      System.out.println("channel " + channel.getId() + ": " + channel.getName());
    }
    Robolectric.buildActivity(MainActivity.class).setup();
    System.out.println("launched " + MainActivity.class.getName());
    ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    ci = manager.getCurrentReactContext().getCatalystInstance();
    List<String> names = new ArrayList<>();
    for (NativeModule module : ci.getNativeModules()) {
      names.add(module.getName());
    }
    System.out.println("JS bundle " + manager.getJSBundle());
    System.out.println("modules " + names);
    names.clear();
    for (ViewManager viewManager : manager.getOrCreateViewManagers(null)) {
      names.add(viewManager.getName());
    }
    System.out.println("view managers " + names);
    ci.setReporter(line -> {
      System.out.println("  " + line);
      reported.incrementAndGet();
    });

    // The path comes from the system property calls, defaulting to examples/js-calls.txt; blank
    // lines and lines whose trimmed text starts with # are skipped.
    for (String call : Files.readAllLines(new File(System.getProperty("calls", "examples/js-calls.txt")).toPath())) {
      if (call.isBlank() || call.trim().startsWith("#")) {
        continue;
      }
      System.out.println("> " + call.trim());
      // Both counts are taken before the call so settle and printToast can tell what this call
      // added.
      int pending = ci.pendingCallbacks();
      int toasts = ShadowToast.shownToastCount();
      ci.callFromJs(call);
      settle(pending);
      printToast(toasts);
      launchStartedActivities();
    }
  }

  /** Runs posted work until the call's callbacks came and nothing was reported or started for a moment (10 s at most). */
  private void settle(int pending) throws InterruptedException {
    // Waits until pending callbacks are back to the count from before the call and no line has
    // been reported for 2000 ms, or for 200 ms once an activity is waiting to start; after 10 s it
    // returns anyway. E.g. a call that reports at 300 ms with no activity started returns at about
    // 2300 ms.
    long end = System.currentTimeMillis() + 10_000;
    long quietSince = System.currentTimeMillis();
    int seen = reported.get();
    while (System.currentTimeMillis() < end) {
      // idleFor advances the looper clock 10 ms and runs what falls due; the real sleep gives
      // other threads time to post their work.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
      if (reported.get() != seen) {
        seen = reported.get();
        quietSince = System.currentTimeMillis();
      }
      // background work (a title parsed off the main thread) may start an activity a moment later
      boolean started = shadowOf(app).peekNextStartedActivity() != null;
      if (ci.pendingCallbacks() <= pending && System.currentTimeMillis() - quietSince > (started ? 200 : 2000)) {
        return;
      }
    }
  }

  /** The toast that a call showed, if any: its text, or the texts of its own view. */
  private static void printToast(int before) {
    // Prints only when this call raised the toast count; a toast with its own view yields every
    // shown text in it, otherwise the toast's plain text.
    if (ShadowToast.shownToastCount() > before) {
      List<String> texts = new ArrayList<>();
      View view = ShadowToast.getLatestToast().getView();
      if (view != null) {
        collectTexts(view, texts);
      } else {
        texts.add(ShadowToast.getTextOfLatestToast());
      }
      System.out.println("  toast " + texts);
    }
  }

  private void launchStartedActivities() throws Exception {
    Intent intent;
    // At most ten starts are handled per call; an intent without a component, such as a dial
    // intent, is only printed by action and data and never launched.
    for (int i = 0; i < 10 && (intent = shadowOf(app).getNextStartedActivity()) != null; i++) {
      if (intent.getComponent() == null) {
        System.out.println("  started " + intent.getAction() + " " + intent.getDataString());
        continue;
      }
      String name = intent.getComponent().getClassName();
      try {
        // asSubclass fails for a class that is not an Activity; catching Throwable below keeps one
        // failing screen from ending the replay of the remaining calls.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Lets the new screen's own posted work and callbacks run before its texts are read and
        // drawn.
        settle(ci.pendingCallbacks());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("  launched " + name + " " + texts);
        System.out.println("    screen " + saveScreen(root, activity.getClass().getSimpleName()));
      } catch (Throwable e) {
        System.out.println("  error launching " + name + " -> " + e);
      }
    }
  }

  private static void collectTexts(View view, List<String> texts) {
    // Walks the tree depth-first in child order and keeps only shown, non-empty text views.
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  private File saveScreen(View root, String name) throws Exception {
    // A decor view that was never laid out has zero width, which Bitmap.createBitmap rejects, so
    // it is measured and laid out at the display size first.
    if (root.getWidth() == 0) {
      int width = app.getResources().getDisplayMetrics().widthPixels;
      int height = app.getResources().getDisplayMetrics().heightPixels;
      root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, width, height);
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    // Under the class's native graphics mode this draws real pixels into the bitmap.
    root.draw(new Canvas(bitmap));
    // The counter is increased before use, so the first screen is numbered 1.
    File file = new File("target/screens/" + (++screens) + "-" + name + ".png");
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
