/*
 * Checks that InternalLinkHandlerModule.processUrl answers through a callback whose arguments are
 * null then a boolean.
 */
package com.velderia.reactmodules;

import static org.junit.Assert.assertEquals;

import com.velderia.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternalLinkHandlerModuleTest {

  @Test
  public void processUrlTellsWhetherTheLinkParses() throws Exception {
    JsBridge js = new JsBridge();
    String cb = "callback InternalLinkHandlerModule.processUrl -> ";
    assertEquals(cb + "[null,true]", js.call("InternalLinkHandlerModule.processUrl(\"www.example.com/a|b\")"));
    assertEquals(cb + "[null,false]", js.call("InternalLinkHandlerModule.processUrl(\"http://bad host/\")"));
    // A null URL still answers true, like the link without a scheme above; only the host
    // containing a space answers false.
    assertEquals(cb + "[null,true]", js.call("InternalLinkHandlerModule.processUrl(null)"));
  }
}
