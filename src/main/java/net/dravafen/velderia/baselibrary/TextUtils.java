/*
 * Static helpers for reading text files, decoding entities, fitting titles into TextViews and
 * parsing strings into booleans, ints and colors. The header path runs setHeaderTextProperties to
 * setTVValue, then getMaxCharsForTV measures how many chars fit and addDotOnLengthExceeds cuts the
 * title to that count. Shared state is limited to the cached Resources and the header flag, plus
 * the PapyrusConst fields read for sizes. Most parsing and reading helpers catch their exceptions
 * and return null, "", 0 or a caller default instead.
 */
package net.dravafen.velderia.baselibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public final class TextUtils {
	/**
	 * Cached from the first Context passed to getStringFromRes; later calls use it and ignore
	 * their own Context.
	 */
	private static Resources mResource;
	/**
	 * Static and overwritten by each setHeaderTextProperties call.
	 */
	private static boolean showHeaderTitle = false;

	/**
	 * Returns null when the file does not exist or reading throws; the buffer is sized from
	 * available() and decoded with the platform default charset.
	 */
	public static String getStringData(String filepath) {
		String retVal = null;

		try {
			if (!new File(filepath).exists())
				return null;


			InputStream stream = new FileInputStream(filepath);
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			retVal = new String(buffer);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Decodes decimal numeric entities first, then the four named ones. "&#65;&lt;" becomes "A<".
	 * A non-decimal entity such as "&#x41;" stops decoding and returns the text as it stands,
	 * named entities included.
	 */
	public static String unescape(String string) {
		// Each pass decodes only the first "&#...;" and searches again from the start, so
		// "&#65;&#66;" becomes "A&#66;" and then "AB".
		while (true) {
			// Find next ampersand
			int start = string.indexOf("&#");
			if (start >= 0) {
				// Find next semicolon
				int end = string.indexOf(";", start + 2);

				// A "&#" with no later ";" ends the loop, and the named entities below are still
				// replaced.
				if (end >= 0) {
					try {
						// Parse number
						char c = (char) Integer.parseInt(string.substring(
								start + 2, end));

						// Rebuild string
						string = string.substring(0, start) + c
								+ string.substring(end + 1);
					} catch (Exception e) {
						return string;
					}
				} else
					break;
			} else
				break;
		}

		string = string.replace("&quot;", "\"");
		string = string.replace("&lt;", "<");
		string = string.replace("&gt;", ">");
		// &amp; must go last. Otherwise "&amp;lt;" would become "<" instead of "&lt;".
		string = string.replace("&amp;", "&");

		return string;
	}

	/**
	 * Same as the file version but reads from app assets; a missing asset or read error gives
	 * null.
	 */
	public static String getStringData(AssetManager assetManager, String fileUrl) {
		String retVal = null;
		try {
			InputStream stream = assetManager.open(fileUrl);
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			retVal = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Does nothing if either argument is null; widthOfTV is the pixel width that the title must
	 * fit.
	 */
	public static void setTVValue(TextView tvTitle, String title, int widthOfTV) {
		if (title == null || tvTitle == null)
			return;

		int maxChars = getMaxCharsForTV(tvTitle, title, widthOfTV);
		String displayTitle = addDotOnLengthExceeds(title, maxChars);

		tvTitle.setText(displayTitle);

	}

	/**
	 * Example: a 20-char title with maxChars 10 gives its first 7 chars plus "...", 10 in total. A
	 * null title gives "". Below 3 maxChars, a longer title gives just "...".
	 */
	public static String addDotOnLengthExceeds(String title, int maxChars) {
		String displayTitle = title;
		if (displayTitle == null) 
			displayTitle = "";

		int length = displayTitle.length();

		// maxChars comes from breakText, so it counts chars that fit the measured width.
		if (length > (maxChars)) {
			displayTitle = displayTitle.substring(0, Math.max(maxChars - 3, 0))+"...";
		}

		return displayTitle;
	}

	/**
	 * Only "true" in any case shows the header; null, "" or any other text makes it INVISIBLE,
	 * which still keeps its layout space. PapyrusConst.layoutHeights must be non-null whenever the
	 * header is shown. Returns the resulting visibility.
	 */
	public static int setHeaderTextProperties(TextView tvHeader, int textColor,
			String labelStr, int widthOfTV, String isHeaderVisible) {
		showHeaderTitle = false;

		if (isHeaderVisible != null && !isHeaderVisible.equals("")) {
			showHeaderTitle = Boolean.parseBoolean(isHeaderVisible);
		} else {
			showHeaderTitle = false;
		}

		if (showHeaderTitle) {
			tvHeader.setVisibility(View.VISIBLE);
			tvHeader.setTextSize(PapyrusConst.layoutHeights
					.getBookNameFontSize());
			tvHeader.setTextColor(textColor);
			setTVValue(tvHeader, labelStr, widthOfTV);
		} else {
			tvHeader.setVisibility(View.INVISIBLE);

		}
		return tvHeader.getVisibility();
	}

	/**
	 * Measures with a fresh Paint at the view's text size in pixels; breakText counts how many
	 * leading chars fit within widthOfTv pixels.
	 */
	public static int getMaxCharsForTV(TextView tvTitle, String title,
			int widthOfTv) {
		Paint paint = new Paint();
		paint.setTextSize(tvTitle.getTextSize());
		return paint.breakText(title, true, (widthOfTv), null);
	}

	/**
	 * Boolean.parseBoolean does not throw; null or anything other than "true" in any case gives
	 * false.
	 */
	public static Boolean parseStringToBoolean(String booleanStr) {
		boolean retVal = false;
		try {
			retVal = Boolean.parseBoolean(booleanStr);
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Null or malformed input, such as "12a", gives defaultValue.
	 */
	public static Integer parseStringToInt(String intStr, Integer defaultValue) {
		Integer retVal;
		try {
			retVal = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			retVal = defaultValue;
		}

		return retVal;
	}

	
	/**
	 * On a bad or null colorStr, falls back to defaultColorStr only if it starts with "#" and has
	 * 7 or 9 chars, such as "#FF0000" or "#80FF0000"; otherwise returns 0.
	 */
	public static int parseStringToColor(String colorStr,String defaultColorStr){
		int retVal =0;
		
		try{
			retVal = Color.parseColor(colorStr);
		}catch (Exception e) {
			if(defaultColorStr != null && defaultColorStr.startsWith("#") && (defaultColorStr.length() == 7 || defaultColorStr.length() == 9)){
				retVal = Color.parseColor(defaultColorStr);
			}
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * type is the index after splitting on ":", so "user:pw" gives "user" for 0 and "pw" for 1; a
	 * null arg or an index out of range gives "".
	 */
	public final static String getUserNameOrPassWord(String arg, int type) {
		try {
			return arg.split(":")[type];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	public final static String getStringFromRes(Context context, int id) {
		if (mResource == null) {
			mResource = context.getResources();
		}
		return mResource.getString(id);

	}
	
	/**
	 * Encode the Url
	 * 
	 * @param originalUrl
	 *            of type {@link String}
	 * @return String, or null if the encoding is not supported
	 */
	public static String utf8Encode(String originalUrl) {
		String encodedString = null;

		try {
			encodedString = URLEncoder.encode(originalUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedString;

	}
	
	/**
	 * Hashes with SHA-1 and Base64-encodes the 20-byte digest without line breaks, giving a
	 * 28-char string.
	 */
	public static String getEncryptedData(String plainString) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		sha1.update(plainString.getBytes("UTF8"));
		byte[] digest = sha1.digest();

		return Base64.encodeToString(digest, Base64.NO_WRAP);
	}

	/**
	 * Tablets get 18 on extra-high resolution and 25 otherwise; other devices get 15 on high
	 * resolution and 10 otherwise. All flags default to false, so the result is 10 until they are
	 * set.
	 */
	public static float getListViewTextSize() {
		float textSize;
		if (PapyrusConst.IS_TABLET)
			if (PapyrusConst.IS_EXTRA_HIGH_RESOLUTION)
				textSize = 18;
			else
				textSize = 25;
		else {
			if (PapyrusConst.IS_HIGH_RESOLUTION)
				textSize = 15;
			else
				textSize = 10;
		}
		return textSize;
	}

	
	/**
	 * replacePattern is a regular expression and withStr may use $ group references, so "."
	 * matches any char.
	 */
	public static String replaceWith(String strToReplace, String replacePattern, String withStr){
		
		return strToReplace.replaceAll(replacePattern, withStr);
	}
	
	/**
	 * Encodes val into bytes in the given charset; printable ASCII outside the excluded set is
	 * kept and every other byte becomes %XX in upper-case hex, so "a b" gives "a%20b" and "é" in
	 * UTF-8 gives "%C3%A9".
	 */
	public static String stringByAddingPercentEscapesUsingEncoding(String val , String encoding) throws UnsupportedEncodingException{
		
		byte[] bytes = val.getBytes(encoding);
        StringBuilder sb = new StringBuilder(bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            int uc;
            
            // Java bytes are signed, so adding 256 maps -61 to 195 (0xC3).
            if(bytes[i]<0) uc = bytes[i]+256;
            else uc = bytes[i];

            boolean allowedAscii = false;
            if (uc > ' ' && uc < '\u007F'
                    // Percent.
                    && uc != '%'
                    // Double-quote.
                    && uc != '\"'
                    // Less-than.
                    && uc != '<'
                    // Greater-than.
                    && uc != '>'
                    // Space.
                    && uc != ' '
                    // Left square bracket.
                    && uc != '['
                    // Back slash.
                    && uc != 92
                    // Right square bracket.
                    && uc != ']'
                    // Circumflex.
                    && uc != '^'
                    // Couple more...
                    && uc != '`'
                    && uc != '{'
                    && uc != '|'
                    && uc != '}') {
                allowedAscii = true;
            }
            if (allowedAscii) {
                sb.append((char) uc);
            } else {
                sb.append(String.format("%%%02X", uc));
            }
        }

        return sb.toString();
		
	}

	/**
	 * Returns null if the file is missing; the caller owns the stream and must close it.
	 */
	public static InputStream readToInputStream(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return in;
	}

}
