package net.dravafen.velderia.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

import net.dravafen.velderia.utils.FileUtils;

/**
 * Home-screen images. A path starting with "#" is a colour; any other path is a file of the open
 * book.
 */
public class GlideUtils {

    public void setHomeScreenBG(Context context, String bgImagePath, ImageView imageView) {
        setBookImage(context, bgImagePath, imageView, null);
    }

    public void setHomeScreenHeader(Context context, String headerImagePath, ImageView imageView,
            RequestListener<Drawable> listener) {
        setBookImage(context, headerImagePath, imageView, listener);
    }

    private void setBookImage(Context context, String path, ImageView imageView,
            RequestListener<Drawable> listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("#")) {
            imageView.setImageDrawable(new ColorDrawable(Color.parseColor(path)));
        } else {
            Glide.with(context).load(new File(FileUtils.getSDCardPathOf(path))).listener(listener).into(imageView);
        }
    }

    /**
     * Reads an image file into a bitmap, blocking, so file paths must not be read on the main
     * thread. With isBookFile the path is taken inside the open book. With no path, a "Color" in
     * the bundle gives a bitmap of that colour. Returns null when there is nothing to read.
     */
    public static Bitmap getBitmap(Context context, String path, boolean isBookFile, Bundle bundle) {
        if (TextUtils.isEmpty(path)) {
            if (bundle == null || !bundle.containsKey("Color")) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(bundle.getString("Color")));
            return bitmap;
        }
        File file = new File(isBookFile ? FileUtils.getSDCardPathOf(path) : path);
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(file).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
