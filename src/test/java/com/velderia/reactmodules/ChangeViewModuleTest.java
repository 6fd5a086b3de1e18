/*
 * Drives the ChangeView module through JsBridge and checks what it starts and answers, first with
 * MainActivity in front and then after it has been destroyed.
 */
package com.velderia.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velderia.ExampleActivity;
import com.velderia.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeViewModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void opensScreensAndAnswersWithTheActivityInFront() throws Exception {
    JsBridge js = new JsBridge();
    // callFromJs does not wait, so the started intent is read straight from the application's
    // queue.
    js.ci.callFromJs("ChangeView.showExampleView()");
    assertEquals(ExampleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    js.ci.callFromJs("ChangeView.dialNumber(\"5551234\")");
    Intent dial = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:5551234", dial.getDataString());

    // js.call returns the first line reported for the call: the kind of answer (callback, resolve,
    // reject, function), the method, and its JSON arguments.
    assertEquals("callback ChangeView.getActivityName -> [\"MainActivity\"]", js.call("ChangeView.getActivityName()"));
    assertEquals("resolve ChangeView.getActivityNameAsPromise -> \"MainActivity\"",
        js.call("ChangeView.getActivityNameAsPromise()"));
    assertEquals("function JavaScriptVisibleToJava.alert -> [\"Hello, JavaScript!\"]", js.call("ChangeView.callJavaScript()"));
  }

  @Test
  public void withNoActivityInFrontAnswersAbsence() throws Exception {
    JsBridge js = new JsBridge();
    // Taking MainActivity through pause, stop and destroy leaves the module with no current
    // activity.
    js.main.pause().stop().destroy();
    js.ci.callFromJs("ChangeView.showExampleView()");
    // With no activity in front, showExampleView starts nothing.
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals("callback ChangeView.getActivityName -> [\"No current activity\"]", js.call("ChangeView.getActivityName()"));
    // The promise form rejects with code NO_ACTIVITY where the callback form passes the message as
    // its argument.
    assertEquals("reject ChangeView.getActivityNameAsPromise -> NO_ACTIVITY: No current activity",
        js.call("ChangeView.getActivityNameAsPromise()"));
  }
}
