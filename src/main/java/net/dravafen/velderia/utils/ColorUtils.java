/*
 * Colour helpers: hex strings with a replaced alpha, brightness and contrast choices, and a tinted
 * drawable built from one shared bundle.
 */
package net.dravafen.velderia.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import net.dravafen.velderia.glide.GlideUtils;

public final class ColorUtils {

	private static Paint pOpacityPaint;
	private static Bundle selectorBundle;

	/**
	 * Reuses one static Paint and resets it afterwards. setAlpha replaces the alpha, and
	 * toHexString prints ARGB. For example, alpha 120 on 0xFFFF0000 gives "#78ff0000". An alpha
	 * below 16 drops leading zeros.
	 */
	private static String getColourOpacity(int alpha, int color) {
		if (pOpacityPaint == null) {
			pOpacityPaint = new Paint();
		}
		pOpacityPaint.setColor(color);
		pOpacityPaint.setAlpha(alpha);
		String colorString = "#"+ Integer.toHexString(pOpacityPaint.getColor());
		pOpacityPaint.reset();
		return colorString;
	}
	
	/**
	 * Weighted perceived brightness on a 0–255 scale. For white, sqrt(255²·(0.241+0.691+0.068)) =
	 * 255.
	 */
	public static int getBrightness(int color) {
		return (int) Math.sqrt(Color.red(color) * Color.red(color) * .241 + Color.green(color) * Color.green(color) * .691
				+ Color.blue(color) * Color.blue(color) * .068);
	}
	
	/**
	 * Luma above half picks black, otherwise white. For example, pure yellow gives 0.886, which
	 * picks black.
	 */
	public static int getContrastColor(int color) {
	    double y = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0;
	    return y > 0.5 ? Color.BLACK : Color.WHITE;
	}

	public static String getColorWithOpacity(int alpha, String strColor) {
		return getColourOpacity(alpha, Color.parseColor(strColor));
	}
	public static String getintColorWithOpacity(int alpha, int color) {
		return getColourOpacity(alpha, color);
	}

	/**
	 * Only '#'-prefixed colours give a drawable. Others return null. The single static bundle is
	 * overwritten on each call, at opacity 120.
	 */
	public static Drawable getLVSelector(Context context, String hexColor) {

		Drawable selector=null;

		if(selectorBundle == null){
			selectorBundle = new Bundle();
		}

		if (hexColor!=null && hexColor.startsWith("#")) {
			// Set shape for press state
			selectorBundle.putString("Color", getColorWithOpacity(120, hexColor));
			selector = new BitmapDrawable(GlideUtils.getBitmap(context, "",false, selectorBundle));
		}
		return selector;
	}
}
