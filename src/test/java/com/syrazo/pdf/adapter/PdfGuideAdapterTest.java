package com.syrazo.pdf.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.velderia.pdfutils.BookmarkData;

import net.dravafen.velderia.utils.DisplayUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PdfGuideAdapterTest {

    @Test
    public void rowsShowBookmarkSelectionAndThumbnail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = new File(context.getFilesDir(), "strip.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(pdf);
        }
        PDFView pdfView = new PDFView(context, null);
        pdfView.fromFile(pdf).load();
        HashMap<Integer, BookmarkData> bookmarks = new HashMap<>();
        bookmarks.put(2, new BookmarkData());
        PdfGuideAdapter adapter = new PdfGuideAdapter(context, pdfView, bookmarks);
        int[] clicked = {-1};
        adapter.setOnItemClickListener(v -> clicked[0] = (int) v.getTag());
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        PdfGuideAdapter.PdfGuideViewHolder first = adapter.onCreateViewHolder(parent, 0);
        PdfGuideAdapter.PdfGuideViewHolder last = adapter.onCreateViewHolder(parent, 0);

        assertEquals(3, adapter.getItemCount());
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(last, 2);
        assertEquals("1", first.tvGuideName.getText().toString());
        assertEquals("3", last.tvGuideName.getText().toString());
        assertEquals(View.GONE, first.bookmark.getVisibility());
        assertEquals(View.VISIBLE, last.bookmark.getVisibility());
        assertTrue(first.imageView.isSelected());
        assertFalse(last.imageView.isSelected());

        // a tap reports the row's page and moves the selection there
        last.imageView.performClick();
        assertEquals(2, clicked[0]);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(last, 2);
        assertFalse(first.imageView.isSelected());
        assertTrue(last.imageView.isSelected());

        // the page is rendered off the main thread at 32dp wide, keeping the page's aspect ratio
        for (int i = 0; i < 500 && last.imageView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(last.imageView.getDrawable());
        int width = DisplayUtils.dpToPx(context, 32);
        assertEquals(width, ((BitmapDrawable) last.imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(width * 792 / 612, ((BitmapDrawable) last.imageView.getDrawable()).getBitmap().getHeight());
    }
}
