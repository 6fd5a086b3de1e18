/*
 * Gives static access to several SharedPreferences files. A general app file and a bookshelf file
 * are each opened once and cached in a static field, a subscriptions file is reopened on every
 * call, and a per-book file is named after the book ID. Bookshelf keys come from the
 * BookShelfSharedPrefKeys enum, whose string names are what gets stored, while the general and
 * subscription setters take raw keys. All writes use apply, which updates the in-memory values at
 * once and writes to disk in the background.
 */
package net.dravafen.velderia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    /**
     * Public and non-final, so other code can reassign this key name.
     */
    public static String MA06_INSTANCE_ID_KEY = "MA06_INSTANCE_ID";
    private static final String SHARED_PREF_VELDERIA_KEY = "velderia.pref";
    private static final String SHARED_PREF_BOOKSHELF_KEY = "velderia.pref.custombookshelf";
    private static final String SHARED_PREF_SUBSCRIPTIONS="SubscriptionSharedPref";
    private static SharedPreferences sharedPrefCustomBookShelf = null;
    private static SharedPreferences sharedPrefVelderia = null;

    private static SharedPreferences sharedPrefVideo = null;

    /**
     * Renaming an enum constant is harmless, but changing its string breaks reads of values
     * already saved under the old name.
     */
    public enum BookShelfSharedPrefKeys {

        IS_NOTCH_PRESENT("isNotchPresent"),
        IS_FIRST_TIME("isFirstTimeUser"),
        BOOKSHELF_ID("bookShelfID"),
        BOOKSHELF_NAME("bookShelfName"),
        BOOK_EXTRACTED_STATE("bookExtractedState"),
        LIBRARY_TAB_STATE("libraryCurrentTab"),
        RESTORED_SUBSCRIPTION("subscriptionRestored");

        private String key;

        BookShelfSharedPrefKeys(String key) {
            this.key = key;
        }

        public String getKey () {
            return key;
        }
    }

    /**
     * Lazily caches the handle from the first Context passed; later calls reuse it and ignore
     * their own Context.
     */
    public static SharedPreferences getBookShelfSharedPref (Context mContext) {

        if (sharedPrefCustomBookShelf == null)
            sharedPrefCustomBookShelf = mContext.getSharedPreferences(SHARED_PREF_BOOKSHELF_KEY, Context.MODE_PRIVATE);

        return sharedPrefCustomBookShelf;
    }

    /**
     * Reads the cached field directly, so getBookShelfSharedPref must have been called first.
     * Returns true whenever any value exists under the key, even a stored false.
     */
    public static boolean isNotchPresent (BookShelfSharedPrefKeys key) {
        return (sharedPrefCustomBookShelf.contains(key.getKey()));
    }

    public static SharedPreferences getSharedPrefVelderia (Context mContext) {

        if (sharedPrefVelderia == null)
            sharedPrefVelderia = mContext.getSharedPreferences(SHARED_PREF_VELDERIA_KEY, Context.MODE_PRIVATE);

        return sharedPrefVelderia;
    }

    /**
     * Unlike the other two files this handle is not cached, so each subscription read or write
     * fetches it again.
     */
    private static SharedPreferences getSharedPrefSubscription (Context mContext) {
        return mContext.getSharedPreferences(SHARED_PREF_SUBSCRIPTIONS, Context.MODE_PRIVATE);
    }

    public static void setValueBookShelf(Context mContext, BookShelfSharedPrefKeys key, boolean value) {

        SharedPreferences.Editor editor = SharedPref.getBookShelfSharedPref(mContext).edit();
        editor.putBoolean(key.getKey(), value);

        editor.apply();
    }

    public static void setValueVelderia(Context mContext, String key, String value) {

        SharedPreferences.Editor editor = SharedPref.getSharedPrefVelderia(mContext).edit();
        editor.putString(key, value);

        editor.apply();
    }
    public static void setValueSubscriptions(Context mContext, String key, String value) {

        SharedPreferences.Editor editor = SharedPref.getSharedPrefSubscription(mContext).edit();
        editor.putString(key, value);

        editor.apply();
    }
    /**
     * String overload sharing keys with the boolean one: writing one type under a key replaces the
     * other, and reading it back with the other type's getter throws ClassCastException.
     */
    public static void setValueBookShelf(Context mContext, BookShelfSharedPrefKeys key, String value) {

        SharedPreferences.Editor editor = SharedPref.getBookShelfSharedPref(mContext).edit();
        editor.putString(key.getKey(), value);

        editor.apply();
    }

    public static boolean getValueBookShelf(Context mContext, BookShelfSharedPrefKeys key, boolean value) {
        return SharedPref.getBookShelfSharedPref(mContext).getBoolean(key.getKey(), value);
    }

    public static String getValueVelderia(Context mContext, String key, String value) {
        return SharedPref.getSharedPrefVelderia(mContext).getString(key, value);
    }

    public static String getValueBookShelf(Context mContext, BookShelfSharedPrefKeys key, String value) {
        return SharedPref.getBookShelfSharedPref(mContext).getString(key.getKey(), value);
    }
    public static String getValueSubscriptions(Context mContext, String key, String value) {
        return SharedPref.getSharedPrefSubscription(mContext).getString(key, value);
    }
    /**
     * Stored under a fixed key whose spelling must match the one read in
     * getSubscriptionStatusPref; the default when absent is 0.
     */
    public static void saveSubscriptionStatusPref(Context context, int arrResult) {
        SharedPreferences.Editor editor = SharedPref.getSharedPrefSubscription(context).edit();
        editor.putInt("save_SubscriptionStaus", arrResult);
        editor.apply();
    }
    public static int getSubscriptionStatusPref(Context context) {
        return SharedPref.getSharedPrefSubscription(context).getInt("save_SubscriptionStaus", 0);
    }

    public static void saveSubscriptionExpiryDatePref(Context context, String strDate) {
        SharedPreferences.Editor editor = SharedPref.getSharedPrefSubscription(context).edit();
        editor.putString("save_SubscriptionExpiryDate", strDate);
        editor.apply();
    }

    /**
     * Returns an empty string when no expiry date has been saved; the start-date getter below
     * behaves the same way.
     */
    public static String getSubscriptionExpiryDatePref(Context context) {
        return SharedPref.getSharedPrefSubscription(context).getString("save_SubscriptionExpiryDate", "");
    }
    public static void saveSubscriptionStartDatePref(Context context, String strDate) {
        SharedPreferences.Editor editor = SharedPref.getSharedPrefSubscription(context).edit();
        editor.putString("save_SubscriptionStartDate", strDate);
        editor.apply();
    }
    public static String getSubscriptionStartDatePref(Context context) {
        return SharedPref.getSharedPrefSubscription(context).getString("save_SubscriptionStartDate", "");
    }

    /**
     * Removes every key in the subscriptions file: the status, both dates and any values written
     * through setValueSubscriptions.
     */
    public static void clearSubscriptionInfo (Context context) {
        SharedPref.getSharedPrefSubscription(context).edit().clear().apply();
    }

    /**
     * Raw-string variants of the bookshelf accessors, for keys that are not in the enum.
     */
    public static boolean getBoolValueBookShelf(Context mContext, String key, boolean value) {
        return SharedPref.getBookShelfSharedPref(mContext).getBoolean(key, value);
    }

    public static void setBooleanValueBookShelf(Context mContext, String key, boolean value) {

        SharedPreferences.Editor editor = SharedPref.getBookShelfSharedPref(mContext).edit();
        editor.putBoolean(key, value);

        editor.apply();
    }

    /**
     * Opens a file named after the book ID, giving each book separate storage. Each call
     * overwrites the static field, so it holds the last book requested.
     */
    public static SharedPreferences getVideoSharedPref(Context context, String bookId){
        sharedPrefVideo = context.getSharedPreferences(bookId, Context.MODE_PRIVATE);

        return sharedPrefVideo;
    }

}
