// Stand-in for android-pdf-viewer's OnPageErrorListener (com.github.barteksc.pdfviewer.listener).
package com.github.barteksc.pdfviewer.listener;

/** Called when a page cannot be rendered. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
