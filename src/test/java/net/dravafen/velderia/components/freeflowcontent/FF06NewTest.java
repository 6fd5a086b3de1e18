/*
 * Tests the FF06New PDF viewer on PDFs written by PDFBox and opened through a VIEW intent whose
 * BundleExtra names book T1. The long test walks the viewer's state in order: the last page
 * restored from preferences, bookmarks in DBBookmark keyed by file path and page index, bars and
 * page strip toggled by taps, thumbnails rendered off the main thread, and the page saved on
 * destroy and restored on reopen. The helpers drive touches and the main looper with fixed waits,
 * so each step sees the effects of the one before. A second test opens a missing file and an empty
 * one.
 */
package net.dravafen.velderia.components.freeflowcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.velderia.pdfutils.DBBookmark;

import net.dravafen.velderia.utils.DisplayUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FF06NewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a PDF of the given number of blank pages. PDPage's default size is Letter, 612 by 792
     * points, which fixes the thumbnail ratio checked below.
     */
    static File makePdf(File file, int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Puts the file in the intent data and the book name in the BundleExtra bundle. The 50 ms of
     * looper time afterwards lets the PDF load before assertions run.
     */
    private static ActivityController<FF06New> open(File pdf) {
        Bundle extra = new Bundle();
        extra.putString("bookToDisplay", "T1");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf));
        intent.setClass(RuntimeEnvironment.getApplication(), FF06New.class);
        intent.putExtra("BundleExtra", extra);
        ActivityController<FF06New> controller = Robolectric.buildActivity(FF06New.class, intent).setup();
        settle(Duration.ofMillis(50));
        return controller;
    }

    private static void settle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * A down and an up at the same point 50 ms apart make one tap. The 600 ms that follow let any
     * delayed tap handling and view changes run before the caller asserts.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        settle(Duration.ofMillis(600));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the strip
     * must be shown before this is called.
     */
    private static View row(FF06New activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.lvGuide);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads which drawable resource the bookmark button shows, to tell the empty icon from the
     * filled one.
     */
    private static int iconRes(FF06New activity) {
        ImageButton button = activity.findViewById(R.id.bookMarkButton);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPdfRestoresPageKeepsBookmarksAndTogglesBars() throws Exception {
        File pdf = makePdf(new File(context.getFilesDir(), "book.pdf"), 3);
        // The preference name is PDFActivity plus the book name plus the file name without its
        // extension, here T1 and book. LastReadPage holds a zero-based index, so 1 means page 2.
        context.getSharedPreferences("PDFActivityT1book", 0).edit().putInt("LastReadPage", 1).commit();

        // a bookmark on the same page of another file is not this file's
        DBBookmark other = new DBBookmark(context).open();
        // This entry stores path, name, page index 1 and two strings. Bookmarks match on path, so
        // it must not show on this file.
        other.addBookmark(new File(context.getFilesDir(), "other.pdf").getAbsolutePath(), "other.pdf", 1, "-", "1");
        other.close();

        ActivityController<FF06New> controller = open(pdf);
        FF06New activity = controller.get();
        PDFView pdfView = activity.findViewById(R.id.pdfView);
        assertEquals(3, pdfView.getPageCount());
        // Page 2 has no bookmark for this file, so the button shows the empty icon.
        assertEquals(R.drawable.ic_action_bookmark_before, iconRes(activity));

        // a tap shows the bars and the page strip, whose rows are "1", "2", "3" with page 2 current
        tap(pdfView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fltoplayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lvGuide).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) row(activity, i).findViewById(R.id.tvLocate)).getText().toString());
        }
        // Row 1 is selected because it matches the restored last page.
        assertTrue(row(activity, 1).findViewById(R.id.imageView).isSelected());
        assertFalse(row(activity, 0).findViewById(R.id.imageView).isSelected());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.ivBookmarked).getVisibility());

        // each row's page is rendered off the main thread at 32dp wide, keeping the page's aspect ratio
        ImageView thumbnail = row(activity, 1).findViewById(R.id.imageView);
        // Polls up to 500 rounds of 10 ms looper time plus a 10 ms sleep, because the thumbnail is
        // set only after rendering off the main thread finishes.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            settle(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // 32dp is converted to pixels through DisplayUtils, and the height follows as width times
        // 792 / 612 with integer division, the Letter page ratio.
        assertEquals(DisplayUtils.dpToPx(context, 32), bitmap.getWidth());
        assertEquals(bitmap.getWidth() * 792 / 612, bitmap.getHeight());

        // the bookmark button adds page index 1: database row, toast naming the page shown, filled icon, strip marker
        activity.findViewById(R.id.bookMarkButton).performClick();
        settle(Duration.ofMillis(50));
        // The toast counts pages from 1, while the database stores index 1.
        assertEquals("Page 2 bookmark added", ShadowToast.getTextOfLatestToast());
        DBBookmark db = new DBBookmark(context).open();
        assertTrue(db.isMarkFormPath(pdf.getAbsolutePath(), 1));
        db.close();
        assertEquals(R.drawable.ic_action_bookmark_after, iconRes(activity));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.ivBookmarked).getVisibility());

        // a second press removes it
        activity.findViewById(R.id.bookMarkButton).performClick();
        settle(Duration.ofMillis(50));
        db = new DBBookmark(context).open();
        assertFalse(db.isMarkFormPath(pdf.getAbsolutePath(), 1));
        db.close();
        assertEquals(R.drawable.ic_action_bookmark_before, iconRes(activity));
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.ivBookmarked).getVisibility());

        // the next tap hides the bars again
        tap(pdfView);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fltoplayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lvGuide).getVisibility());

        // a strip row jumps to its page, which is saved as the last page read; its bookmark comes back on the next open
        tap(pdfView);
        // Row 2 jumps to the third page. The bookmark added there next is the one the reopened
        // viewer must show.
        row(activity, 2).findViewById(R.id.imageView).performClick();
        settle(Duration.ofMillis(50));
        assertTrue(row(activity, 2).findViewById(R.id.imageView).isSelected());
        assertFalse(row(activity, 1).findViewById(R.id.imageView).isSelected());
        activity.findViewById(R.id.bookMarkButton).performClick();
        // Destroying the viewer saves the current index, 2.
        controller.pause().stop().destroy();
        assertEquals(2, context.getSharedPreferences("PDFActivityT1book", 0).getInt("LastReadPage", 0));

        // Reopening restores index 2, whose bookmark fills the icon. The strip needs a tap before
        // its rows exist.
        FF06New again = open(pdf).get();
        assertEquals(R.drawable.ic_action_bookmark_after, iconRes(again));
        tap(again.findViewById(R.id.pdfView));
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.ivBookmarked).getVisibility());
        assertEquals(View.GONE, row(again, 1).findViewById(R.id.ivBookmarked).getVisibility());

        // a file name without an extension opens too
        FF06New plain = open(makePdf(new File(context.getFilesDir(), "book"), 2)).get();
        assertEquals(2, ((PDFView) plain.findViewById(R.id.pdfView)).getPageCount());
    }

    @Test
    public void missingOrEmptyFileLoadsNothing() throws Exception {
        File empty = new File(context.getFilesDir(), "empty.pdf");
        assertTrue(empty.createNewFile());
        // Each case builds a new activity, so the missing file and the empty file share no viewer
        // state.
        for (File pdf : new File[] {new File(context.getFilesDir(), "missing.pdf"), empty}) {
            FF06New activity = open(pdf).get();
            assertEquals(0, ((PDFView) activity.findViewById(R.id.pdfView)).getPageCount());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.fltoplayout).getVisibility());
        }
    }
}
