/*
 * Tests VelderiaCommunication's startTitleCopy and openTitle through JsBridge. startTitleCopy
 * unpacks the bundled sample title into the Papyrus base directory and marks it in bookshelf
 * preferences, so each open test calls it first. openTitle then reads that title's app.xml and
 * starts an activity, which open picks up with JsBridge.nextStarted. The tests change app.xml to
 * reach the home screen, the splash screen and an auto-click item, and also cover a title whose
 * parse fails and an empty book id.
 */
package com.velderia.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velderia.JsBridge;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VelderiaCommunicationModuleTest {
  /**
   * The book id and checksum folder of the sample title, relative to the base directory.
   */
  private static final String TITLE = "81005835976040/4532F7EA08033EFD00F067CBF02807F2";
  private static final String COPY = "VelderiaCommunication.startTitleCopy()";
  private static final String OPEN = "VelderiaCommunication.openTitle(\"81005835976040\", \"4532F7EA08033EFD00F067CBF02807F2\", false)";
  /**
   * The package prefix of the component activities that openTitle starts.
   */
  private static final String COMPONENTS = "net.dravafen.velderia.components.";

  private final Application app = RuntimeEnvironment.getApplication();
  private JsBridge js;

  @Before
  public void setUp() {
    js = new JsBridge();
    // SharedPref keeps its preferences object in a static field, across tests.
    SharedPref.getBookShelfSharedPref(app).edit().clear().commit();
  }

  @Test
  public void startTitleCopyCopiesTheSampleBooksOnce() {
    // The first copy toasts success and leaves app.xml and a sample PDF of over 1000 bytes. The
    // SAMPLE_UNZIPPED flag then makes the second call skip the copy.
    js.ci.callFromJs(COPY);
    assertEquals("UNZIPPED STATUS :- true", ShadowToast.getTextOfLatestToast());
    assertTrue(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, TITLE + "/app.xml").isFile());
    assertTrue(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, TITLE + "/content/sample.pdf").length() > 1000);
    assertTrue(SharedPref.getBoolValueBookShelf(app, "SAMPLE_UNZIPPED", false));
    js.ci.callFromJs(COPY);
    assertEquals("ALREADY UNZIPPED", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void openTitleStartsTheHomeComponentFromTheApplicationContext() throws Exception {
    js.ci.callFromJs(COPY);
    Intent home = open(OPEN);
    assertEquals(COMPONENTS + "homescreen.HS05", home.getComponent().getClassName());
    assertEquals("/app/components/component[@instanceId='1']", home.getStringExtra("xpath"));
    assertEquals("1", home.getStringExtra("instnaceId"));
    // The start is made from the application context, and starting an activity outside an activity
    // requires FLAG_ACTIVITY_NEW_TASK.
    assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    // The start id is saved in a preferences file named after the book, and the book id is added
    // to the opened-books JSON list. No reply line goes back to JavaScript.
    assertEquals("1", app.getSharedPreferences("81005835976040_currentBookShared", 0).getString("startID", null));
    assertTrue(app.getSharedPreferences("openedBooks", 0).getString("booksJsonArray", "").contains("81005835976040"));
    assertTrue(js.lines.isEmpty());

    // a title with the same start id whose home has no properties opens nothing, its failed parse
    // handled; this title then still opens its own home
    File other = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, "81000000001040/4532F7EA08033EFD00F067CBF02807F2/app.xml");
    other.getParentFile().mkdirs();
    String xml = new String(Files.readAllBytes(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, TITLE + "/app.xml").toPath()));
    // Renaming every ComponentProperties element leaves the home component without properties.
    Files.write(other.toPath(), xml.replace("ComponentProperties", "Other").getBytes());
    List<Throwable> unhandled = new ArrayList<>();
    // RxJava sends errors it cannot deliver to a subscriber to this handler, so an empty list
    // shows that the failed parse was handled inside the chain.
    RxJavaPlugins.setErrorHandler(unhandled::add);
    js.ci.callFromJs(OPEN.replace("81005835976040", "81000000001040"));
    assertNull(JsBridge.nextStarted(100));
    // Reset comes before the assertion, so a failure doesn't leave the handler installed for later
    // tests.
    RxJavaPlugins.reset();
    assertEquals(Arrays.asList(), unhandled);
    // The sample title still opens its home afterwards, so the other title's failure leaves
    // nothing behind that blocks it.
    assertEquals(COMPONENTS + "homescreen.HS05", open(OPEN).getComponent().getClassName());
  }

  @Test
  public void openTitleShowsTheSplashOrOpensTheAutoClickItem() throws Exception {
    js.ci.callFromJs(COPY);
    File appXml = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, TITLE + "/app.xml");
    String xml = new String(Files.readAllBytes(appXml.toPath()));

    // Switching SplashScreen from hidden to Visible makes openTitle start PapyrusBookSplash with
    // the home component's xpath.
    write(appXml, xml.replace("SplashScreen\" value=\"hidden", "SplashScreen\" value=\"Visible"));
    Intent splash = open(OPEN);
    assertEquals(COMPONENTS + "homescreen.PapyrusBookSplash", splash.getComponent().getClassName());
    assertEquals("/app/components/component[@instanceId='1']", splash.getStringExtra("xpath"));

    // An AutoClick property added after the item whose value is Read the book makes openTitle go
    // straight to that item's FF06 component.
    write(appXml, xml.replace("value=\"Read the book\"/>", "value=\"Read the book\"/><property name=\"AutoClick\" value=\"true\"/>"));
    assertEquals(COMPONENTS + "freeflowcontent.FF06", open(OPEN).getComponent().getClassName());

    // An empty book id starts nothing. The looper is idled first so that a posted start would
    // still be seen.
    js.ci.callFromJs("VelderiaCommunication.openTitle(\"\", \"x\", false)");
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  private static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes());
    // Parsed component nodes are cached per book: the changed file must be read again.
    PapyrusBaseLibraryActivity.mapComponentData.clear();
  }

  /**
   * Waits up to 500 ms for the activity the call starts, and returns null if none starts.
   */
  private Intent open(String call) throws InterruptedException {
    js.ci.callFromJs(call);
    return JsBridge.nextStarted(500);
  }
}
