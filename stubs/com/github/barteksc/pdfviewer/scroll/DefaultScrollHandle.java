// Stand-in for android-pdf-viewer's DefaultScrollHandle (com.github.barteksc.pdfviewer.scroll): a label at the
// view's right edge showing the current page number.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * A fixed label centred on the view's right edge shows the page number, whereas the library's
 * scroll handle moves along the edge as the document scrolls.
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setPadding(12, 6, 12, 6);
    }

    public void setupLayout(PDFView pdfView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        pdfView.addView(this, lp);
    }

    /** pageNum is one-based. */
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
