/*
 * Drives RNHelperModule through JsBridge and checks the resolved values as reply text: base
 * directory creation, the shelf path, the stored bookshelf id, the last-read record and the
 * application id. Object answers are parsed as JSON by resolved, while string and null answers are
 * compared as whole lines.
 */
package com.velderia.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velderia.JsBridge;

import java.io.File;

import net.dravafen.velderia.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNHelperModuleTest {

  /**
   * Fails with the whole line as its message unless the line is a resolve of the given method,
   * then parses the text after the arrow as a JSON object.
   */
  private static JSONObject resolved(String line, String method) throws Exception {
    String prefix = "resolve RNHelperModule." + method + " -> ";
    assertTrue(line, line.startsWith(prefix));
    return new JSONObject(line.substring(prefix.length()));
  }

  @Test
  public void answersDirectoriesShelfLastReadAndAppId() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    JsBridge js = new JsBridge();
    JSONObject dirs = resolved(js.call("RNHelperModule.createBaseDirectories()"), "createBaseDirectories");
    assertTrue(new File(dirs.getString("BOOKS_PATH")).isDirectory());
    assertTrue(new File(dirs.getString("BOOKSHELF_PATH")).isDirectory());
    assertEquals("resolve RNHelperModule.getShelfDirectoryPath -> \"" + dirs.getString("BOOKSHELF_PATH") + "\"",
        js.call("RNHelperModule.getShelfDirectoryPath()"));

    // Before any id is stored the shelf answer is null, and after setValueBookShelf stores one the
    // same call returns it.
    assertEquals("resolve RNHelperModule.getCurrentBookShelf -> null", js.call("RNHelperModule.getCurrentBookShelf()"));
    SharedPref.setValueBookShelf(app, SharedPref.BookShelfSharedPrefKeys.BOOKSHELF_ID, "shelf-7");
    assertEquals("resolve RNHelperModule.getCurrentBookShelf -> \"shelf-7\"", js.call("RNHelperModule.getCurrentBookShelf()"));

    // The record is written with an int and a boolean, yet all three fields are expected back as
    // strings: page 12 as "12" and isPdf true as "true".
    app.getSharedPreferences("Global_LastRead_values", Context.MODE_PRIVATE).edit()
        .putString("bookId", "81005835976040").putInt("page", 12).putBoolean("isPdf", true).commit();
    JSONObject last = resolved(js.call("RNHelperModule.getLastReadDetails()"), "getLastReadDetails");
    assertEquals(3, last.length());
    assertEquals("81005835976040", last.get("bookId"));
    assertEquals("12", last.get("page"));
    assertEquals("true", last.get("isPdf"));

    assertEquals("resolve RNHelperModule.getAppID -> \"com.ns.ackjunior\"", js.call("RNHelperModule.getAppID()"));
  }
}
