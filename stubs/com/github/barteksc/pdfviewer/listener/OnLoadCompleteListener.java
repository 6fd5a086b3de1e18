// Stand-in for android-pdf-viewer's OnLoadCompleteListener (com.github.barteksc.pdfviewer.listener).
package com.github.barteksc.pdfviewer.listener;

/** Called when the document is loaded, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
