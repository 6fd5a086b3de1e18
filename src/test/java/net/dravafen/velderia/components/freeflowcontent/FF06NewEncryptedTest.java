/*
 * Follows an encrypted sample title from the shelf to its PDF viewer. The sample is copied, its
 * PDF is encrypted by RNEncryption.encryptTitle, and the first home-screen item is clicked. FF06
 * is built from the intent that click starts and FF06New from the next one. The viewer must show
 * all three pages and keep a decrypted temp.pdf in the cache only while it lives.
 */
package net.dravafen.velderia.components.freeflowcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.velderia.JsBridge;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FF06NewEncryptedTest {
    private static final String BOOK = "81005835976040";
    private static final String CHECKSUM = "4532F7EA08033EFD00F067CBF02807F2";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedTitleOpensFromItsHomeScreenWithAllPages() throws Exception {
        JsBridge js = new JsBridge();
        // SharedPref keeps its preferences object in a static field, across tests.
        SharedPref.getBookShelfSharedPref(app).edit().clear().commit();
        // The bookshelf preferences are cleared first, so startTitleCopy copies again instead of
        // finding SAMPLE_UNZIPPED already set.
        js.ci.callFromJs("VelderiaCommunication.startTitleCopy()");
        File pdf = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, BOOK + "/" + CHECKSUM + "/content/sample.pdf");
        // The plain bytes are read before encryption so the change can be checked afterwards.
        byte[] plain = Files.readAllBytes(pdf.toPath());
        assertEquals("callback RNEncryption.encryptTitle -> [true]",
                js.call("RNEncryption.encryptTitle(\"" + BOOK + "\", \"" + CHECKSUM + "\", false)"));
        assertFalse(Arrays.equals(plain, Files.readAllBytes(pdf.toPath())));

        // openSampleTitle returns the home screen. Clicking row 0 starts FF06, and building FF06
        // starts FF06New, each taken within 500 ms.
        ListView items = js.openSampleTitle().findViewById(net.dravafen.velderia.components.homescreen.R.id.lvMainItems);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Robolectric.buildActivity(FF06.class, JsBridge.nextStarted(500)).setup();
        ActivityController<FF06New> viewer = Robolectric.buildActivity(FF06New.class, JsBridge.nextStarted(500)).setup();
        // 50 ms of looper time lets the viewer finish loading the decrypted file before its page
        // count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals(3, ((PDFView) viewer.get().findViewById(R.id.pdfView)).getPageCount());
        // the decrypted copy goes with the screen
        File copy = new File(app.getCacheDir(), "temp.pdf");
        assertTrue(copy.exists());
        viewer.pause().stop().destroy();
        assertFalse(copy.exists());
    }
}
