// Stand-in for android-pdf-viewer's OnRenderListener (com.github.barteksc.pdfviewer.listener).
package com.github.barteksc.pdfviewer.listener;

/** Called once the first page is shown. */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
