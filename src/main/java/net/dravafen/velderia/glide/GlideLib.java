/*
 * Wraps one Glide bitmap request. The constructor stores the context, file, width cap and options.
 * loadImageInto builds the request, tells the listener that loading started, then passes Glide's
 * failure or success on to the same listener. Because both callbacks return false, Glide still
 * puts the image, or the error colour, into the view itself.
 */
package net.dravafen.velderia.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads one image file into an ImageView, decoded no wider than maxWidth. A "Color" in the bundle
 * is shown while loading and when the file cannot be read.
 */
public class GlideLib {

    private Context mContext;
    private File file;
    private int maxWidth;
    private Bundle bundle;

    public GlideLib(Context context, File file, int maxWidth, Bundle bundle) {
        this.mContext = context;
        this.file = file;
        this.maxWidth = maxWidth;
        this.bundle = bundle;
    }

    public void loadImageInto(final ImageView imageView, final GlideListener listener) {
        RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap().load(file)
                .override(maxWidth, Target.SIZE_ORIGINAL);
        if (bundle != null && bundle.containsKey("Color")) {
            // Color.parseColor throws on a string it cannot read; the request is then never
            // started.
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(bundle.getString("Color")));
            request = request.placeholder(colorDrawable).error(colorDrawable);
        }
        // Called synchronously, before the request starts, so it always comes before either result
        // callback.
        listener.onLoadingStarted();
        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Always passes false for boolIsCallFromGotoHome.
                listener.onLoadingFailed(e, model, target, false, imageView);
                // Returning false lets Glide go on and show the error drawable; true would stop
                // it.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                listener.onLoadingComplete(resource, resource.getWidth(), resource.getHeight());
                // Returning false lets Glide set the bitmap on the ImageView after the listener
                // has seen it.
                return false;
            }
        }).into(imageView);
    }
}
