// Stand-in for pdfium-android's PdfiumCore (com.shockwave.pdfium), whose native library cannot load here:
// the same calls, done with PDFBox (page count, page sizes, metadata, page bitmaps).
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class PdfiumCore {

    /** PDFBox documents are not thread-safe; like pdfium, every call on a document takes this lock. */
    private static final Object lock = new Object();

    public PdfiumCore(Context ctx) {
    }

    /** A damaged file or a wrong password throws. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        synchronized (lock) {
            return new PdfDocument(password == null ? PDDocument.load(data) : PDDocument.load(data, password));
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /** Pages need no opening in PDFBox; returns the page index as the page's handle. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    /** Width in points (1/72 inch) as shown, so a page rotated by 90 degrees gives its height. */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
        }
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        }
    }

    /**
     * Draws the page scaled to drawSizeX x drawSizeY with its top left corner at (startX, startY) of
     * the bitmap; what falls outside the bitmap is cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        synchronized (lock) {
            Graphics2D graphics = image.createGraphics();
            graphics.setBackground(java.awt.Color.WHITE);
            graphics.clearRect(0, 0, drawSizeX, drawSizeY);
            try {
                doc.renderer.renderPageToGraphics(pageIndex, graphics,
                        drawSizeX / (float) getPageWidthPoint(doc, pageIndex), drawSizeY / (float) getPageHeightPoint(doc, pageIndex));
            } catch (IOException e) {
                throw new IllegalStateException("Page " + pageIndex + " cannot be rendered", e);
            } finally {
                graphics.dispose();
            }
        }
        int left = Math.max(startX, 0);
        int top = Math.max(startY, 0);
        int width = Math.min(startX + drawSizeX, bitmap.getWidth()) - left;
        int height = Math.min(startY + drawSizeY, bitmap.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = image.getRGB(left - startX, top - startY, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, left, top, width, height);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        synchronized (lock) {
            PDDocumentInformation info = doc.document.getDocumentInformation();
            PdfDocument.Meta meta = new PdfDocument.Meta();
            meta.title = text(info.getTitle());
            meta.author = text(info.getAuthor());
            meta.subject = text(info.getSubject());
            meta.keywords = text(info.getKeywords());
            meta.creator = text(info.getCreator());
            meta.producer = text(info.getProducer());
            meta.creationDate = text(info.getCOSObject().getString(COSName.CREATION_DATE));
            meta.modDate = text(info.getCOSObject().getString(COSName.MOD_DATE));
            return meta;
        }
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                doc.document.close();
            } catch (IOException e) {
                // pdfium's close reports nothing either
            }
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
