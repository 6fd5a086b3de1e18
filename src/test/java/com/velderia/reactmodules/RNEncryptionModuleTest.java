/*
 * Checks that RNEncryption.encryptTitle encrypts a title folder built under Books. The folder
 * holds an app.xml naming a Pdf component and an Epub component with instance id 5, a plain PDF in
 * content, and a one-entry zip in content/5/epub. The module is called through JsBridge, and its
 * reply line is compared as text. Each output file is checked by decrypting it with
 * EncryptDecryptUtils and comparing the result with the plain bytes. The call runs twice on the
 * same folder and once on a folder whose archive is not a zip, and each run expects a true
 * callback.
 */
package com.velderia.reactmodules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.velderia.JsBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;
import net.dravafen.velderia.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNEncryptionModuleTest {
  /**
   * The Epub component's ContentFile property is an XPath pointing back at the component itself.
   * Its archive sits under content/5/epub to match instanceId 5, and the extracted files are
   * expected under content/5/ebook.
   */
  private static final String APP_XML = "<app start=\"1\"><components>"
      + "<component templateId=\"FF06\" instanceId=\"2\" name=\"Pdf\"/>"
      + "<component templateId=\"FF05\" instanceId=\"5\" name=\"Epub\"><sections><section name=\"content\"><properties>"
      + "<property name=\"ContentFile\" value=\"/app/components/component[@instanceId='5']\"/>"
      + "</properties></section></sections></component></components></app>";
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void encryptTitleEncryptsPdfsAndUnzipsAndEncryptsTheEpubOnce() throws Exception {
    JsBridge js = new JsBridge();
    // The title directory is Books/T1/C1, and the "T1" and "C1" arguments of encryptTitle name
    // these two levels.
    File title = new File(FileUtils.createDirectory(context, null, "Books"), "T1/C1");
    new File(title, "content/5/epub").mkdirs();
    Files.write(new File(title, "app.xml").toPath(), APP_XML.getBytes(StandardCharsets.UTF_8));
    byte[] pdf = "%PDF-1.4 two pages".getBytes(StandardCharsets.US_ASCII);
    Files.write(new File(title, "content/book.pdf").toPath(), pdf);
    byte[] page = "<html><body>Chapter one</body></html>".getBytes(StandardCharsets.UTF_8);
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(title, "content/5/epub/book.epub")))) {
      zip.putNextEntry(new ZipEntry("OEBPS/page1.xhtml"));
      zip.write(page);
    }

    String call = "RNEncryption.encryptTitle(\"T1\", \"C1\", false)";
    assertEquals("callback RNEncryption.encryptTitle -> [true]", js.call(call));
    assertEncrypted(new File(title, "content/book.pdf"), pdf);
    assertEncrypted(new File(title, "content/5/ebook/OEBPS/page1.xhtml"), page);

    // a second run finds the ebook folder, clears the epub folder and encrypts nothing again
    assertEquals("callback RNEncryption.encryptTitle -> [true]", js.call(call));
    assertEquals(0, new File(title, "content/5/epub").list().length);
    // Decrypting once still gives the plain bytes, which would fail if the second run had
    // encrypted these files again.
    assertEncrypted(new File(title, "content/book.pdf"), pdf);
    assertEncrypted(new File(title, "content/5/ebook/OEBPS/page1.xhtml"), page);

    // an archive that can't be unzipped still ends the run
    File broken = new File(title.getParentFile().getParentFile(), "T2/C1");
    new File(broken, "content/5/epub").mkdirs();
    Files.write(new File(broken, "app.xml").toPath(), APP_XML.getBytes(StandardCharsets.UTF_8));
    // The archive is written with the HTML bytes, so it is not a valid zip.
    Files.write(new File(broken, "content/5/epub/book.epub").toPath(), page);
    assertEquals("callback RNEncryption.encryptTitle -> [true]", js.call(call.replace("T1", "T2")));
  }

  /**
   * Passes only if the file no longer equals its plain bytes and concealDecryptFile restores them
   * exactly. Every check reuses the same cache file as output, overwriting it.
   */
  private void assertEncrypted(File file, byte[] plain) throws Exception {
    assertFalse(Arrays.equals(plain, Files.readAllBytes(file.toPath())));
    File out = new File(context.getCacheDir(), "plain");
    new EncryptDecryptUtils(context).concealDecryptFile(file, out);
    assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
  }
}
