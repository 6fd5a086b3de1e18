package net.dravafen.velderia.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * Callbacks of an image load started by GlideLib.
 */
public interface GlideListener {

    void onLoadingStarted();

    void onLoadingComplete(Bitmap bmpOriginal, int width, int height);

    void onLoadingFailed(GlideException failReason, Object imageUri, Target view, boolean boolIsCallFromGotoHome, ImageView imageView);
}
