/*
 * Shows one row per page of the PDF loaded in a PDFView, each with its one-based page number, a
 * small rendered thumbnail and a bookmark marker when the page index is a key of the supplied map.
 * Each bind asks getBitmap for a thumbnail, which Pdfium renders 32dp wide on an io thread; the
 * result arrives on the main thread and is applied only if the image view's tag still names that
 * page. currentPosition marks the selected row, and a thumbnail click calls the listener and then
 * setStatePosition, which moves the selection and rebinds the old and new rows. Page count and the
 * Pdfium document are read from the PDFView.
 */
package com.syrazo.pdf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.velderia.pdfutils.BookmarkData;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.HashMap;

import net.dravafen.velderia.components.freeflowcontent.R;
import net.dravafen.velderia.utils.DisplayUtils;
import net.dravafen.velderia.utils.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PdfGuideAdapter extends RecyclerView.Adapter<PdfGuideAdapter.PdfGuideViewHolder> {

    private int count;
    private PDFView pdfView;
    private Context context;
    /**
     * Keys are zero-based page indices; only whether a key is present is used, never the
     * BookmarkData value.
     */
    private HashMap<Integer, BookmarkData> mapBookmark;
    private View.OnClickListener onItemClickListener;
    /**
     * Starts at 0, so the first page is shown selected until a click moves it.
     */
    private int currentPosition = 0;
    private int prevPosition = 0;

    public PdfGuideAdapter(Context context, PDFView pdfView, HashMap mapBookmark) {
        this.pdfView = pdfView;
        this.context = context;
        this.mapBookmark = mapBookmark;
        count = pdfView.getPageCount();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public PdfGuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_guide, parent, false);
        return new PdfGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PdfGuideViewHolder holder, int position) {

        // A null map hides the marker on every row.
        if (mapBookmark != null && mapBookmark.containsKey(position))
            holder.bookmark.setVisibility(View.VISIBLE);
        else
            holder.bookmark.setVisibility(View.GONE);

        // Shown numbers are one-based, so position 0 is labelled "1".
        holder.tvGuideName.setText("" + (position + 1));
        // The tag records which page this recycled holder now shows; the click handler and onNext
        // both read it back.
        holder.imageView.setTag(position);
        if (currentPosition == position) {
            holder.imageView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
        }
        // The click handler is only attached when a listener was set before this bind.
        if (onItemClickListener != null) {
            holder.imageView.setOnClickListener(view -> {
                onItemClickListener.onClick(view);
                holder.itemView.setSelected(false);
                // The page is read from the tag at click time, so it matches the holder's current
                // binding.
                setStatePosition((int) view.getTag());
            });
        }

        // A new render starts on every bind and the subscription is not kept, so a render for a
        // holder's earlier page may still finish; the tag check in onNext drops that result.
        getBitmap(position).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<PDFBitmapResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the row keeps whatever bitmap its image view
                        // already had.
                        Utils.Loge("adapterError", e.getMessage());
                    }

                    @Override
                    public void onNext(PDFBitmapResult pdfBitmapResult) {
                        // Skip results for a holder that has since been rebound to another page
                        if (pdfBitmapResult.getIndex() == (int) holder.imageView.getTag())
                            holder.imageView.setImageBitmap(pdfBitmapResult.getBitmap());
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The page count is read from the PDFView on each call rather than from the value saved in
        // the constructor.
        return pdfView.getPageCount();
    }

    public Observable<PDFBitmapResult> getBitmap(int position) {

        // fullScreen is false, so the width is 32dp in pixels and the height follows the page's
        // aspect ratio.
        return getPdfBitmapCustomSize(pdfView.getPdfFile().getPdfiumCore(),
                pdfView.getPdfFile().getPdfDocument(),
                position,
                DisplayUtils.dpToPx(context, 32),
                false);
    }

    /**
     * Both rows are rebound so the old one loses its selection and the new one gains it; if pos is
     * already current, the same row is notified twice.
     */
    public void setStatePosition(int pos) {
        prevPosition = currentPosition;
        currentPosition = pos;
        notifyItemChanged(currentPosition);
        notifyItemChanged(prevPosition);
    }

    public class PdfGuideViewHolder extends RecyclerView.ViewHolder {

        TextView tvGuideName;
        ImageView imageView;
        ImageView bookmark;

        public PdfGuideViewHolder(@NonNull View itemView) {
            super(itemView);

            tvGuideName = itemView.findViewById(R.id.tvLocate);
            imageView = itemView.findViewById(R.id.imageView);
            bookmark = itemView.findViewById(R.id.ivBookmarked);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as a stable id because each row is one fixed page.
        return position;
    }

    public Observable<PDFBitmapResult> getPdfBitmapCustomSize(final PdfiumCore mPdfiumCore, final PdfDocument mPdfDocument, final int pageIndex, final int width, final boolean fullScreen) {
        return Observable.create(new Observable.OnSubscribe<PDFBitmapResult>() {
            @Override
            public void call(Subscriber<? super PDFBitmapResult> subscriber) {
                // The page must be opened before its size is read or it is rendered.
                mPdfiumCore.openPage(mPdfDocument, pageIndex);

                int W = mPdfiumCore.getPageWidthPoint(mPdfDocument, pageIndex);
                int H = mPdfiumCore.getPageHeightPoint(mPdfDocument, pageIndex);
                int newWidth = width;
                int newHeight;
                if (fullScreen) {
                    // Full-screen mode ignores the width argument and renders at twice the page
                    // size in points.
                    newWidth = 2 * W;
                    newHeight = 2 * H;
                } else {
                    // Integer division truncates, e.g. width 96 on a 612x792 page gives 96*792/612
                    // = 124.
                    newHeight = width * H / W;
                }
                Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                mPdfiumCore.renderPageBitmap(mPdfDocument, bitmap, pageIndex, 0, 0, newWidth, newHeight);
                // Emits one bitmap and completes; the work runs on the io scheduler set below.
                subscriber.onNext(new PDFBitmapResult(pageIndex, bitmap));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

}
