package com.syrazo.pdf.adapter;

import android.graphics.Bitmap;

/**
 * A rendered page bitmap with the zero-based index of its page.
 */
public class PDFBitmapResult {

    private final int index;
    private final Bitmap bitmap;

    public PDFBitmapResult(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
