// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer). The served viewer has no
// getPdfFile(), which the page strip (PdfGuideAdapter) reads the pdfium core and document from, so the
// members FF06New and PdfGuideAdapter call are stood in for here: one page shown at a time, fitted to
// the view, rendered by the pdfium stand-in; a fling turns the page, a single tap goes to OnTapListener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PDFView extends RelativeLayout {

    private static final String TAG = PDFView.class.getSimpleName();

    private final PdfiumCore pdfiumCore;
    private final ImageView pageView;
    private final GestureDetector gestureDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Pages are rendered off the main thread, one at a time. */
    private final ExecutorService renderingExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PDFView rendering");
        thread.setDaemon(true);
        return thread;
    });

    private Configurator configurator;
    private PdfFile pdfFile;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pdfiumCore = new PdfiumCore(context);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only down, single-tap and fling gestures are handled, so there is no pinch or double-tap
        // zoom as in the library.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return configurator != null && configurator.onTapListener != null && configurator.onTapListener.onTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (pdfFile == null) {
                    return false;
                }
                float velocity = configurator.swipeHorizontal ? velocityX : velocityY;
                jumpTo(velocity < 0 ? currentPage + 1 : currentPage - 1, true);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** 0 until a document is loaded. */
    public int getPageCount() {
        return pageCount;
    }

    public PdfFile getPdfFile() {
        return pdfFile;
    }

    public PdfDocument.Meta getDocumentMeta() {
        return pdfFile == null ? null : pdfiumCore.getDocumentMeta(pdfFile.getPdfDocument());
    }

    /** page is zero-based and is kept within the document. */
    public void jumpTo(int page, boolean withAnimation) {
        // withAnimation is ignored; the library animates the move to the page when it is true.
        if (pdfFile == null) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (configurator.scrollHandle != null) {
            configurator.scrollHandle.setPageNum(currentPage + 1);
        }
        renderPage(currentPage);
        if (configurator.onPageChangeListener != null) {
            configurator.onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /** Pages are always drawn at the view's width (FIT_CENTER keeps all of a tall page in view). */
    public void fitToWidth(int page) {
        jumpTo(page, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pdfFile != null) {
            renderPage(currentPage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void recycle() {
        if (pdfFile != null) {
            pdfiumCore.closeDocument(pdfFile.getPdfDocument());
            pdfFile = null;
            pageCount = 0;
        }
        pageView.setImageBitmap(null);
    }

    private void load(Configurator configurator) {
        recycle();
        this.configurator = configurator;
        // The file is read and opened synchronously on the calling thread, while the library
        // decodes it in a background task before onLoad fires.
        try {
            pdfFile = new PdfFile(pdfiumCore, pdfiumCore.newDocument(Files.readAllBytes(configurator.file.toPath()), null));
        } catch (IOException | RuntimeException e) {
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }
        pageCount = pdfiumCore.getPageCount(pdfFile.getPdfDocument());
        if (configurator.scrollHandle != null) {
            configurator.scrollHandle.setupLayout(this);
        }
        if (configurator.onLoadCompleteListener != null) {
            configurator.onLoadCompleteListener.loadComplete(pageCount);
        }
        jumpTo(configurator.defaultPage, false);
        // onInitiallyRendered fires here while the first page is only queued for rendering; the
        // library calls it after the first render completes.
        if (configurator.onRenderListener != null) {
            configurator.onRenderListener.onInitiallyRendered(pageCount);
        }
    }

    private void renderPage(final int page) {
        final PdfFile file = pdfFile;
        final int width = getWidth() > 0 ? getWidth() : pdfiumCore.getPageWidthPoint(file.getPdfDocument(), page);
        renderingExecutor.execute(() -> {
            Bitmap bitmap;
            try {
                PdfDocument doc = file.getPdfDocument();
                int height = width * pdfiumCore.getPageHeightPoint(doc, page) / pdfiumCore.getPageWidthPoint(doc, page);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pdfiumCore.renderPageBitmap(doc, bitmap, page, 0, 0, width, height);
            } catch (RuntimeException e) {
                mainHandler.post(() -> {
                    if (file == pdfFile && configurator.onPageErrorListener != null) {
                        configurator.onPageErrorListener.onPageError(page, e);
                    }
                });
                return;
            }
            mainHandler.post(() -> {
                if (file == pdfFile && page == currentPage) {
                    pageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    /** Collects the options of one load; load() opens the file and calls onLoad before the first onPageChange. */
    public class Configurator {

        private final File file;
        private int defaultPage = 0;
        private boolean swipeHorizontal = false;
        private OnErrorListener onErrorListener;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;
        private OnRenderListener onRenderListener;
        private OnTapListener onTapListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Pages are always shown one at a time, whole and with their annotations: the next five options change nothing here. */
        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public Configurator onTap(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
