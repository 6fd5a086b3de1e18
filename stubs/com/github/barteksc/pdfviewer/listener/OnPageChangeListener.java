// Stand-in for android-pdf-viewer's OnPageChangeListener (com.github.barteksc.pdfviewer.listener).
package com.github.barteksc.pdfviewer.listener;

/** Called when the shown page changes (page is zero-based). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
