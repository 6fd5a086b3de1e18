// Stand-in for android-pdf-viewer's PdfFile (com.github.barteksc.pdfviewer): the loaded document and the
// pdfium core that reads it, as PDFView.getPdfFile() hands them to the page strip.
package com.github.barteksc.pdfviewer;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

public class PdfFile {

    private final PdfiumCore pdfiumCore;
    private final PdfDocument pdfDocument;

    PdfFile(PdfiumCore pdfiumCore, PdfDocument pdfDocument) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
    }

    public PdfiumCore getPdfiumCore() {
        return pdfiumCore;
    }

    public PdfDocument getPdfDocument() {
        return pdfDocument;
    }
}
