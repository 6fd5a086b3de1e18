/*
 * Drives the sample title from its home screen to the rendered PDF under Robolectric. A JsBridge
 * copies the sample title and opens its home screen, and a tap on the first list row starts FF06.
 * FF06 starts FF06New with a VIEW intent for the book's sample.pdf and finishes itself, and
 * FF06New then renders that file. JsBridge.nextStarted hands back the started intents in order, so
 * each step builds the next activity from the intent the step before it started.
 */
package net.dravafen.velderia.components.freeflowcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.velderia.JsBridge;

import java.io.File;

import net.dravafen.velderia.baselibrary.PapyrusConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FF06Test {
    private static final String BOOK = "81005835976040";
    private static final String CHECKSUM = "4532F7EA08033EFD00F067CBF02807F2";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeScreenPdfItemOpensTheViewerOnTheComponentsPdf() throws Exception {
        JsBridge js = new JsBridge();
        // The title copy is run before openSampleTitle, which then opens the copied title's home
        // screen.
        js.ci.callFromJs("VelderiaCommunication.startTitleCopy()");
        ListView items = js.openSampleTitle().findViewById(net.dravafen.velderia.components.homescreen.R.id.lvMainItems);
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Read the book", ((TextView) row.findViewById(net.dravafen.velderia.components.homescreen.R.id.tvCaption)).getText().toString());
        items.performItemClick(row, 0, 0);

        // nextStarted waits, with a limit of 500, for the next started intent; a null here fails
        // at getComponent instead of at an assertion.
        Intent component = JsBridge.nextStarted(500);
        assertEquals(FF06.class.getName(), component.getComponent().getClassName());
        // setup runs the create-to-resume lifecycle, and FF06 forwards to FF06New during it, so
        // the next started intent is already the viewer.
        FF06 ff06 = Robolectric.buildActivity(FF06.class, component).setup().get();
        Intent viewer = JsBridge.nextStarted(500);
        assertTrue(ff06.isFinishing());
        assertEquals(FF06New.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The expected path is the base directory, then the book id, then the checksum, then
        // content/sample.pdf.
        File pdf = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, BOOK + "/" + CHECKSUM + "/content/sample.pdf");
        assertEquals(pdf.getAbsolutePath(), viewer.getData().getPath());
        assertEquals(BOOK, viewer.getBundleExtra("BundleExtra").getString("bookToDisplay"));

        FF06New pdfViewer = Robolectric.buildActivity(FF06New.class, viewer).setup().get();
        // FF06New is built from the very intent FF06 started, so the page count proves that the
        // file FF06 named really loads; the sample has three pages.
        assertEquals(3, ((PDFView) pdfViewer.findViewById(R.id.pdfView)).getPageCount());
    }
}
