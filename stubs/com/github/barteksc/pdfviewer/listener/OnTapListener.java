// Stand-in for android-pdf-viewer's OnTapListener (com.github.barteksc.pdfviewer.listener).
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/** Called on a single tap on the document. */
public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
