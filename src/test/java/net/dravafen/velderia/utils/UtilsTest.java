/*
 * Covers two Utils behaviours. getStructureContentFile fills a template with values from a JSON
 * file in the current book's content folder, writes the result under content/generated, and
 * returns it as a file URL. getISBNBookId keeps some ids as they are and extends the one built by
 * getBookIDWithISBN. As in FileUtilsTest, PapyrusConst's static fields point at a temporary folder
 * before any call.
 */
package net.dravafen.velderia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.dravafen.velderia.baselibrary.PapyrusConst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void structureContentRendersTheBookTemplateWithItsJsonData() throws Exception {
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = tmp.getRoot().getAbsolutePath();
        PapyrusConst.CURRENT_BOOK_ID = "B1";
        // The chained assignment sets both the book checksum and the open book checksum to "C1",
        // so either one resolves to the B1/C1 folder.
        PapyrusConst.CURRENT_BOOK_CHECKSUM = PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = "C1";
        File content = new File(tmp.getRoot(), "B1/C1/content");
        new File(content, "tpl").mkdirs();
        write(new File(content, "tpl/page.html"), "<h1>{{title}}</h1>{{#items}}<li>{{name}}</li>{{/items}}{{note}}");
        write(new File(content, "data.json"), "{\"title\":\"Maps\",\"items\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"note\":\"<b>!</b>\"}");

        // Both paths are relative to <tmp>/B1/C1. The id "7" ends up in the output name, which
        // joins the template's base name and the id: page + _7 gives page_7.html.
        String path = Utils.getStructureContentFile("7", "content/data.json", "content/tpl/page.html");

        File out = new File(content, "generated/page_7.html");
        assertEquals("file://" + out.getAbsolutePath(), path);
        // The HTML in "note" is written unescaped, the items section repeats once per array
        // element, and a platform line separator ends the file.
        assertEquals("<h1>Maps</h1><li>a</li><li>b</li><b>!</b>" + System.lineSeparator(),
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // A template file that does not exist yields null rather than an exception.
        assertNull(Utils.getStructureContentFile("8", "content/data.json", "content/tpl/none.html"));
    }

    @Test
    public void isbnBookIdKeepsAKnownIndicatorAndAddsTheAndroidOneOtherwise() {
        // An id built from "123" comes back as "81123040", that is "81", the number, then "040".
        assertEquals("81123040", Utils.getISBNBookId(Utils.getBookIDWithISBN("123")));
        // Ids that already end in 040, 042 or 049 pass through unchanged.
        assertEquals("81005835976040", Utils.getISBNBookId("81005835976040"));
        assertEquals("81005835976042", Utils.getISBNBookId("81005835976042"));
        assertEquals("81005835976049", Utils.getISBNBookId("81005835976049"));
    }

    /**
     * Files.write with no options creates the file or truncates an existing one, and the text is
     * encoded as UTF-8.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
