// Stand-in for android-pdf-viewer's OnErrorListener (com.github.barteksc.pdfviewer.listener).
package com.github.barteksc.pdfviewer.listener;

/** Called when the document cannot be loaded. */
public interface OnErrorListener {
    void onError(Throwable t);
}
