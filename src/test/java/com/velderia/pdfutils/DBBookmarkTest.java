package com.velderia.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBBookmarkTest {

    @Test
    public void addFindDeleteAndListPerFile() {
        String a = "/books/it's a book.pdf";
        String b = "/books/other.pdf";
        DBBookmark db = new DBBookmark(RuntimeEnvironment.getApplication()).open();
        db.addBookmark(a, "it's a book.pdf", 2, "-", "200");
        db.addBookmark(a, "it's a book.pdf", 0, "-", "100");
        db.addBookmark(b, "other.pdf", 0, "-", "300");

        assertTrue(db.isMarkFormPath(a, 2));
        assertFalse(db.isMarkFormPath(a, 1));
        ArrayList<BookmarkData> list = db.getAllFormPath(a);
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).page);
        assertEquals("it's a book.pdf", list.get(0).bookName);
        assertEquals("200", list.get(0).addTime);
        assertEquals(0, list.get(1).page);

        db.deleteBookmarkFromPath(a, 0);
        assertFalse(db.isMarkFormPath(a, 0));
        assertEquals(1, db.getAllFormPath(a).size());
        assertTrue(db.isMarkFormPath(b, 0));
        db.close();

        // stored, not kept in the object: a new instance finds them
        DBBookmark reopened = new DBBookmark(RuntimeEnvironment.getApplication()).open();
        assertEquals(1, reopened.getAllFormPath(b).size());
        reopened.close();
    }
}
