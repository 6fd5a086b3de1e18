package net.dravafen.velderia.components.freeflowcontent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FF06NewEncryptedTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensAnEncryptedPdfThroughItsDecryptedCopy() throws Exception {
        File dir = new File(context.getFilesDir(), "T1/content");
        dir.mkdirs();
        File pdf = new File(dir, "book.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        byte[] plain = Files.readAllBytes(pdf.toPath());
        new EncryptDecryptUtils(context).encryptPdfFiles(dir, false);
        assertFalse(Arrays.equals(plain, Files.readAllBytes(pdf.toPath())));

        Bundle extra = new Bundle();
        extra.putString("bookToDisplay", "T1");
        extra.putBoolean("EncryptionEnabled", true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("BundleExtra", extra);
        FF06New activity = Robolectric.buildActivity(FF06New.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals(2, ((PDFView) activity.findViewById(R.id.pdfView)).getPageCount());
        assertArrayEquals(plain, Files.readAllBytes(new File(context.getCacheDir(), "temp.pdf").toPath()));
    }
}
