/*
 * Holds app-wide settings and shared state as public static fields that other classes read and
 * assign directly; apart from ARR_IMAGE_SUFFIXES, nothing here sets a runtime value. Non-final
 * fields such as IS_TABLET, the resolution flags and layoutHeights are mutable state, and readers
 * like TextUtils see their defaults (false, 0, null or "") until some other code assigns them. The
 * final strings are fixed keys and names shared by the callers. ARR_IMAGE_SUFFIXES is built once
 * during class initialization by getMapSuffixes.
 */
package net.dravafen.velderia.baselibrary;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.WindowManager;

public class PapyrusConst {
    /**
     * Starts true and can be reassigned at runtime by any class.
     */
    public static boolean IS_DEBUG_MODE = true;

    /**
     * Shared parser instance; null until assigned.
     */
    public static XMLParser APP_XML_PARSER;

    public static String ANDROID_BOOK_ID_INDICATOR = "040";
    public static String ANDROID_SAMPLE_BOOK_ID_INDICATOR = "042";    // For Sample App

    public static String ANDROID_DEVELOPMENT_BOOK_ID_INDICATOR = "049";

    /**
     * These two paths start null, since no initializer is given.
     */
    public static String PAPYRUS_BOOKSHELF_BASE_DIRECTORY;
    public static String PAPYRUS_BASE_DIRECTORY;

    public static String CURR_BOOK_XML_LOC = "";

    public static final String STRUCTURE_HTML_FILE_DIR = "generated";
    public static final String STRUCTURE_CONTEXT_KEY_PREFIX = "_sc_";
    public static final String STRUCTURE_CONTENT_EXTRA_SER = "structureContentExtra";

    /**
     * Defaults to 0f until assigned.
     */
    public static float DISPLAY_DENSITY;
    public static boolean IS_TABLET = false;
    public static boolean IS_DEFAULT_RESOLUTION = false;
    public static boolean IS_HIGH_RESOLUTION = false;
    public static boolean IS_MEDIUM_RESOLUTION = false;
    public static boolean IS_LOW_RESOLUTION = false;
    public static boolean IS_EXTRA_HIGH_RESOLUTION = false;
    public static boolean IS_KINDLE = false;

    public static boolean IS_SMALL_SCREEN = false;

    public static String BOOK_SHELF_ID;
    public static String CURRENT_OPEN_BOOK_CHECKSUM = "";

    public static boolean IS_STANDALONE_APP = false;

    //layout Heights
    public static LayoutHeights layoutHeights;

    /**
     * Scheme and action names, all lower case, so comparisons against them are case-sensitive.
     */
    public static final String SCHEME_PAPER_TRELL = "velderia";
    public static final String NAVIGATE_TO_TITLE = "navigatetotitle";
    public static final String NAVIGATE_TO_TITLES = "navigatetotitles";
    public static final String NAVIGATE_TO_BOOK = "navigatetobook";
    public static final String NAVIGATE_TO_COMPONENT = "navigatetocomponent";
    public static final String SWITCH_TO_COMPONENT = "switchtocomponent";

    public static final String FC_ITEM = "FCItem";
    public static final String CAPTION_KEY = "Caption";
    public static final String HIGHLIGHT_KEY = "Highlight";
    public static final String XML_FILE_KEY = "XmlFile";

    public static final String COMPONENT_PACKAGE_NAME = "net.dravafen.velderia.components";

    public static final String ISBN_COUNTRYCODE = "81";

    public static final String BUNDLE_EXTRAS = "BundleExtra";

    public static final String APP_NAVIGATION_EXTRA_DATA_KEY = "appNavigationExtraDataKey";

    public static final String BUNDLE_HASHMAP_EXTRA = "hashMapExtra";
    public static String APP_NAME = "";

    public static final String BOOK_TO_DISPLAY = "bookToDisplay";

    public static boolean ALLOW_SCREEN_ROTATION = false;

    public static final String CONTENT_FOLDER_NAME = "content";

    public static final String SKIP_LAST_READ_STORAGE = "SkipLastReadStorage";

    /**
     * Status codes told apart only by value: 0 for the full version, 1 for the sample.
     */
    public static final int FULL_VERSION_ZIP_STATUS = 0;
    public static final int SAMPLE_VERSION_ZIP_STATUS = 1;

    public static final String FF_SELECTOR_ID = "selector";

    public static final String X_PATH = "xpath";

    public static final String FF_QUERY_STRING_KEY = "queryString";
    public static final String ACTIONPARAMETERS = "ActionParameters";
    public static final String VISIBLE = "visible";
    public static final String HIDDEN = "hidden";
    public static final String INCLUDE_IN_SAMPLE = "IncludeInSample";
    public static final String INCLUDE_IN_FULL = "IncludeInFull";
    public static final String INTERNALLINK = "InternalLink";

    public static Drawable DEFAULT_BOOKICON = null;
    public static Drawable DEFAULT_IMAGE = null;

    public static final String INSTANCE_ID = "instnaceId";
    /**
     * Two separators are kept: a plain pipe String and a Spanned built from an HTML entity; the
     * Spanned one needs toString() before it can be used where a String is expected.
     */
    public static final String INSTANCE_ID_SPLIT_CHAR_PIPE = "|";
    public static final Spanned INSTANCE_ID_SPLIT_CHAR = Html
            .fromHtml("&#187;");  //U+00BB

    public static String CURRENT_BOOK_NAME = "";

    public static final String HTML_AUDIO_ID = "currentAudioId";
    /**
     * Shared player; null until assigned.
     */
    public static MediaPlayer HTML_AUDIO_PLAYER;

    public static final String DOWNLOAD_KEY = "key";
    /**
     * Download states 0, 1 and 2, compared by value.
     */
    public static final int DOWNLOAD_PROGRESS = 0;
    public static final int DOWNLOAD_COMPLETE = 1;
    public static final int DOWNLOAD_FAIL = 2;

    public static final SparseArray<String> ARR_IMAGE_SUFFIXES = getMapSuffixes();

    public static String CACHE_IMAGE_DIR;
    public static String DEVICE_DISPLAY_TYPE;
    public static String CURR_IMAGE_SUFFIX = "";

    /**
     * These are compile-time constants, so getMapSuffixes can use them in the initializer above
     * even though they are declared later.
     */
    public static final int IMAGE_DEVICE_RANGE_MDPI = 0;
    public static final int IMAGE_DEVICE_RANGE_LDPI = 1;
    public static final int IMAGE_DEVICE_RANGE_HDPI = 2;
    public static final int IMAGE_DEVICE_RANGE_XHDPI = 3;
    public static final int IMAGE_DEVICE_RANGE_XXHDPI = 4;

    public static boolean CANCEL_TRACK_DOWNLOAD = false;

    public static int BOOK_IMG_WIDTH;
    public static int BOOK_IMG_HEIGHT;

    public static int DEVICE_API_LEVEL;

    /**
     * Copies the platform window flag value so callers can reach it here.
     */
    public static final int HARDWARE_ACCELERATED_FLAGS = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

    public static String CURRENT_BOOK_CHECKSUM = "";
    public static String CURRENT_BOOK_ID = "";

    public static int SCREEN_DENSITY_RATIO;

    public static int SCREEN_DENSITY;

    public static String APP_BASE_PATH;

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    public static String DEVICE_UNITQUE_ID = "";

    public static String MISCELLANEOUS_CHANNEL_ID = "Miscellaneous";

    public static String PUSH_NOTIF_CHANNEL_ID = "PushNotification";

    public static String MEDIA_GALLERY_CHANNEL_ID = "MediaGallery";

    public static ComponentData CURRENT_COMPONENT_DATA;

    public static String appNavExtradata;

    public static boolean HTML_SONG_SERVICE_RUNNING = false;
    public static boolean HTML_SONG_PAUSED = false;

    /**
     * Starts at 0, a long holding a time value.
     */
    public static long CHECK_INTERNET_TOAST_LAST_SEEN_TIME = 0;

    /**
     * Runs once, during class initialization, to fill ARR_IMAGE_SUFFIXES; five keys, each with a
     * distinct suffix.
     */
    private static SparseArray<String> getMapSuffixes() {
        SparseArray<String> mapSuffixes = new SparseArray<String>();

        mapSuffixes.put(IMAGE_DEVICE_RANGE_MDPI, "");
        mapSuffixes.put(IMAGE_DEVICE_RANGE_LDPI, "@ldpi");
        mapSuffixes.put(IMAGE_DEVICE_RANGE_HDPI, "@hdpi");
        mapSuffixes.put(IMAGE_DEVICE_RANGE_XHDPI, "@xhdpi");
        mapSuffixes.put(IMAGE_DEVICE_RANGE_XXHDPI, "@xxhdpi");

        return mapSuffixes;
    }
}
