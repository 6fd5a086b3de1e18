// Stand-in for android-pdf-viewer's FitPolicy (com.github.barteksc.pdfviewer.util).
package com.github.barteksc.pdfviewer.util;

/** How a page is fitted into the view; BOTH keeps the whole page visible. */
public enum FitPolicy {
    BOTH
}
