// Stand-in for react-native-zip-archive's RNZipArchiveModule: unzip only, done with java.util.zip
// on the calling thread.
package com.rnziparchive;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips on the calling thread and resolves with the destination folder, whereas the library's
 * module works on a background thread and sends progress events.
 */
public class RNZipArchiveModule {
  public RNZipArchiveModule(ReactApplicationContext reactContext) {
  }

  /** Extracts every entry of zipFilePath under destDirectory and resolves with destDirectory. */
  public void unzip(String zipFilePath, String destDirectory, String charset, Promise promise) {
    try (ZipFile zipFile = new ZipFile(new File(zipFilePath), Charset.forName(charset))) {
      File destDir = new File(destDirectory);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        File target = new File(destDir, entry.getName());
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
          byte[] buffer = new byte[8192];
          int count;
          while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
          }
        }
      }
      promise.resolve(destDirectory);
    } catch (Exception e) {
      promise.reject("unzip_error", e.getMessage(), e);
    }
  }
}
