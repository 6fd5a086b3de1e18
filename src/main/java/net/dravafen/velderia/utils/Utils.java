/*
 * Static helpers used across the app: book ID normalization, log output gated on
 * PapyrusConst.IS_DEBUG_MODE, SharedPreferences access for details and last-read state, toasts,
 * and a network check with a rate-limited message. It also reads text from streams and files and
 * renders Mustache HTML pages from JSON. Several helpers read global state in PapyrusConst, such
 * as the current book ID and checksum, so callers must set those before using the path-building
 * and per-book storage methods. Generated HTML is cached on disk and reused on later calls.
 */
package net.dravafen.velderia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.baselibrary.R;
import net.dravafen.velderia.baselibrary.TextUtils;
import net.dravafen.velderia.customviews.CustomToast;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import org.json.JSONObject;

public class Utils {

    //Avoid creating multiple calls to create component key value pair
    private static final Map<String, String> COMPONENT_MAP = Utils.createComponentMapp();

   /**
    * Maps two-letter component codes to names; the map is wrapped unmodifiable so the shared
    * static map cannot change after class load.
    */
   private static Map<String, String> createComponentMapp() {

      Map<String, String> componentMap = new HashMap<>();

      componentMap.put("HS", "homescreen");
      componentMap.put("FF", "freeflowcontent");
      componentMap.put("MN", "menu");
      componentMap.put("MG", "mediagallery");
      componentMap.put("QZ", "quiz");
      componentMap.put("MA", "microapp");

      return Collections.unmodifiableMap(componentMap);
   }

    /**
     * Uses the "SharedPreference" file. saveDetails writes with commit, which blocks until the
     * write reaches disk, unlike the apply calls in SharedPref.
     */
    public static String getDetails(Context context, String Key, String DefaultValue) {

        return context.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).getString(Key, DefaultValue);
    }

    public static void saveDetails(Context context, String Key, String Value) {

        SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putString(Key, Value);
        sharedPrefEditor.commit();
    }

    /**
     * Each log helper does nothing unless debug mode is on; when it is on, the message goes to
     * both CustomLog and Logcat.
     */
    public static void Logv(String Tag, String Message) {

        if (PapyrusConst.IS_DEBUG_MODE == true) {

            CustomLog.writeCustomLog(Tag + " : " + Message);
            Log.v(Tag, Message);
        }
    }

    public static void Loge(String Tag, String Msg) {

        if (PapyrusConst.IS_DEBUG_MODE == true) {
                CustomLog.writeCustomLog(Tag + " : " + Msg);
                Log.e(Tag, Msg);
        }
    }

    public static void Loge(String Tag, String Msg, Throwable tr) {

        if (PapyrusConst.IS_DEBUG_MODE == true) {

            // Arrays.toString flattens the stack trace into one bracketed, comma-separated line
            // for the custom log.
            CustomLog.writeCustomLog(Tag + " : " + Msg + " \nStacktrace: "+ Arrays.toString(tr.getStackTrace()));
            Log.e(Tag, Msg, tr);
        }
    }

    public static void Logd(String Tag, String Msg) {
    }

    public static void Logi(String Tag, String Msg) {

        if (PapyrusConst.IS_DEBUG_MODE == true) {

            CustomLog.writeCustomLog(Tag + " : " + Msg);
            Log.i(Tag, Msg);
        }
    }

    /**
     * Adds the "81" prefix only when it is absent, so repeated calls are harmless: "123" becomes
     * "81123", and "81123" stays as it is.
     */
    public static final String getBookIDWithISBN(String bookid) {

        String tmpString = "";

        if (bookid.startsWith("81")) {

            tmpString = bookid;

        } else {

            tmpString = "81" + bookid;
        }

        return tmpString;
    }
    /**
     * Keeps the ID if its last three characters match any of the three indicator constants;
     * otherwise appends ANDROID_BOOK_ID_INDICATOR. The ID needs at least three characters, or
     * substring throws StringIndexOutOfBoundsException.
     */
    public static String getISBNBookId(String bookId){
        String lastThreeDigits = bookId.substring(bookId.length() - 3);
        if(lastThreeDigits.equals(PapyrusConst.ANDROID_BOOK_ID_INDICATOR) ||
                lastThreeDigits.equals(PapyrusConst.ANDROID_SAMPLE_BOOK_ID_INDICATOR) ||
                lastThreeDigits.equals(PapyrusConst.ANDROID_DEVELOPMENT_BOOK_ID_INDICATOR))
            return bookId;
        else
            return (bookId + PapyrusConst.ANDROID_BOOK_ID_INDICATOR);
    }

    /**
     * The file name is built from PapyrusConst.CURRENT_BOOK_ID, so the start ID lands in the file
     * of whichever book is current at call time.
     */
    public static final void storeBookStartID(Context context, String startID) {

        SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences(PapyrusConst.CURRENT_BOOK_ID + "_currentBookShared", Context.MODE_PRIVATE).edit();

        sharedPrefEditor.putString("startID", startID);
        sharedPrefEditor.commit();
    }

    /**
     * A null map or null key leaves returnValue as the empty string, so the result is "" rather
     * than defaultValue; a key missing from the map gives defaultValue.
     */
    public static final String getKeyValue(HashMap<String, String> mapPropertyList, String propertyKey, String defaultValue) {

        String returnValue = "";

        if ((mapPropertyList != null) && (propertyKey != null))  {

            returnValue = mapPropertyList.get(propertyKey);
        }

        return returnValue != null ? returnValue : defaultValue;
    }
    /**
     * Requires a non-null map. With ifEmpty true, an empty string also falls back: a stored ""
     * with default "x" gives "x", while with ifEmpty false it gives "".
     */
    public static final String getKeyValue(HashMap<String, String> mapPropertyList, String propertyKey, String defaultValue, boolean ifEmpty) {

        String returnValue = mapPropertyList.get(propertyKey);

        if(ifEmpty == true) {
            if (returnValue == null || returnValue.equals(""))
                return defaultValue;
        }
        return returnValue != null ? returnValue : defaultValue;
    }

    /**
     * Returns null for a code not in the map; for example, "QZ" gives "quiz".
     */
    public static String getPackageName(String componentname) {

        return Utils.COMPONENT_MAP.get(componentname);
    }

    /**
     * Returns false when setFlags throws, true otherwise.
     */
    public static boolean setHardWareFlags(Window window) {

        boolean configured = true;

        try {

            window.setFlags(PapyrusConst.HARDWARE_ACCELERATED_FLAGS, PapyrusConst.HARDWARE_ACCELERATED_FLAGS);

        }catch(Exception e) {

            e.printStackTrace();
            configured = false;
        }

        return configured;
    }

    public static String getlastFFReadDetails(Context context, String Key, String DefaultValue) {
        return context.getSharedPreferences("Global_LastRead_values", Context.MODE_PRIVATE).getString(Key, DefaultValue);
    }

    /**
     * Defaults to 0 when nothing has been stored under the key.
     */
    public static int getlastFFReadTitleType(Context context, String Key) {
        return context.getSharedPreferences("Global_LastRead_Type", Context.MODE_PRIVATE).getInt(Key,0);
    }

    /**
     * Commits only when the key exists, so clearing a missing key writes nothing.
     */
    public static void clearlastFFReadeType(Context context, String Key) {

        SharedPreferences sharedPrefForType = context.getSharedPreferences("Global_LastRead_Type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefForType.edit();
        if(sharedPrefForType.contains(Key)){
            editor.remove(Key);
            editor.commit();
        }
    }

    /**
     * Location and percent are written only for EPUB books, so for other books any older location
     * and percent entries stay in the file.
     */
    public static void storelastFFReadDetails(Context context, String BookId,String BookName,String ContextKey,boolean IsEpub,String Location,String epubPercent){

        SharedPreferences sharedPrefValues = context.getSharedPreferences("Global_LastRead_values", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefValues.edit();

        editor.putString("bookId",BookId);
        editor.putString("bookName",BookName);
        editor.putBoolean("isEpub",IsEpub);
        editor.putString("contextkey",ContextKey);
        if(IsEpub) {
            editor.putString("location", Location);
            editor.putString("percent", epubPercent);
        }
        editor.commit();
    }

    public static void clearlastFFReadDetails(Context context, String Key) {

        SharedPreferences sharedPrefValues = context.getSharedPreferences("Global_LastRead_values", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefValues.edit();
        if(sharedPrefValues.contains(Key)){
            editor.remove(Key);
            editor.commit();
        }
    }

    public static void showToast(Context context, String msg ) {
        CustomToast.makeText(context,msg,Toast.LENGTH_LONG).show();
    }

    public static void showSuccessToast(Context context, String msg ) {
        CustomToast.makeText(context,msg,Toast.LENGTH_LONG,Color.parseColor("#00A988")).show();
    }

    public static long getCurrentTiem() {
        return System.currentTimeMillis();
    }

    /**
     * The pending navigation data is handed over and then cleared, so it is processed only once.
     */
    public static void startStandaloneComponent(final Context context) {
        CustomWebClient.getInstance().processUrl(context, PapyrusConst.appNavExtradata, null, null);
        PapyrusConst.appNavExtradata = null;
    }

    public static void GarbageCollect() {

        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Counts any active network entry as available; it does not check whether that network is
     * connected.
     */
    public static boolean checkNetworkStatus(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Returns true when a network is present. Offline with the forced flag, it shows the message
     * and records the time. Offline without it, it refreshes the recorded time only once more than
     * 15 minutes (15 * 60 * 1000 = 900000 ms) have passed since the last record, and shows
     * nothing.
     */
    public static boolean checkNetworkAndShowToast(Context context, boolean forcefullyShowMessage) {

        boolean networkStatus = checkNetworkStatus(context);

        if (networkStatus)
            return true;
        else {

            if (forcefullyShowMessage) {

                PapyrusConst.CHECK_INTERNET_TOAST_LAST_SEEN_TIME = System.currentTimeMillis();
                Utils.showToast(context, context.getResources().getString(R.string.str_wifi_disconnected_msg));
            } else {

                if (System.currentTimeMillis() > PapyrusConst.CHECK_INTERNET_TOAST_LAST_SEEN_TIME + (15 * 60 * 1000)) {

                    PapyrusConst.CHECK_INTERNET_TOAST_LAST_SEEN_TIME = System.currentTimeMillis();
                }
            }

            return false;
        }
    }

    /**
     * Reads with the platform default charset, and every line gets a trailing "\n", so "a\r\nb"
     * becomes "a\nb\n". On an IOException it returns what was read so far; the stream is closed in
     * finally either way.
     */
    public static String convertStreamToString(InputStream inputStream) {

        BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder responseStrBuilder = new StringBuilder();

        try {

            String inputStr;

            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr + "\n");

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                inputStream.close();

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return responseStrBuilder.toString();
    }

    public static void callJavascript(WebView myWebView, String methodAddress) {

        if (myWebView != null) {

            // evaluateJavascript exists from API 19 (KITKAT); older versions fall back to loadUrl
            // with the same string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                myWebView.evaluateJavascript(methodAddress, null);
            } else {

                myWebView.loadUrl(methodAddress);
            }
        }
    }

    /* Read the contents of the file*/
    public static String getContentFromFile(File file) {

        // Returns "" for an empty file and null if opening or reading fails; each line gets a
        // trailing "\n".
        String data = "";
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;

            while ((line = br.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }

            data = stringBuilder.toString();

        } catch (Exception e) {
            Utils.Logd("UTILS getContentFromFile", "getContentFromFile :- "+e.getMessage());
            return null;
        }

        return data;
    }

    /**
     * Returns null if building the dialog throws; ""+msg turns a null message into the text
     * "null".
     */
    public static ProgressDialog getNewProgressDialog (Context context, String msg,
                                                       boolean isCancellable, boolean showTransparentDialog){
        try {
            ProgressDialog mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancelable(isCancellable);
            mProgressDialog.setMessage(""+msg);
            if (showTransparentDialog)
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            return mProgressDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Output goes to content/generated/<template>_<dataID>.html under the current book and
     * checksum directories; templatepath "x/card.html" with dataID "7" gives card_7.html. An
     * existing file is returned at once without re-rendering, so edits to the template or JSON are
     * not picked up while it exists.
     */
    public static String getStructureContentFile(String dataID, String dataSrc, String templatepath) {

        String file = "";


        String contentPath = PapyrusConst.PAPYRUS_BASE_DIRECTORY
                + File.separator + PapyrusConst.CURRENT_BOOK_ID
                + File.separator + PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM
                + File.separator + "content";

        String templatename = getTemplateFileName(templatepath);
        String filename = templatename +"_"+dataID+".html";

        String outputpath = PapyrusConst.PAPYRUS_BASE_DIRECTORY
                + File.separator + PapyrusConst.CURRENT_BOOK_ID
                + File.separator + PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM
                + File.separator + "content"+ File.separator+"generated"
                + File.separator+filename;

        file = "file://" + outputpath;

        File content = new File(outputpath);
        String     data;
        if(content.exists() ){
            return file;
        }
        templatepath = FileUtils.getSDCardPathOf(templatepath);

        // Read the contents of the file
        data = TextUtils.getStringData(templatepath);
        // A template that cannot be read ends the method with null before any JSON is read.
        if(data == null ) {
            return null;
        }

        //Process Template
        Template mustacheTemplate = Mustache.compiler().escapeHTML(false).compile(data);

        HashMap<String, Object> mJsonHashMap = new HashMap<>();
        try
        {
            dataSrc = FileUtils.getSDCardPathOf(dataSrc);

            data = TextUtils.getStringData(dataSrc);

            JSONObject jsonObj = new JSONObject(data);

            // convert json object to HashMap object
            MapUtils.toJavaMap(jsonObj, mJsonHashMap);

            // mkdir creates only the final directory, so the content directory above it must
            // already exist.
            File generatedDir = new File(contentPath+  File.separator+"generated"+ File.separator);

            if (!generatedDir.exists()) {
                generatedDir.mkdir();
            }
            data = mustacheTemplate.execute(mJsonHashMap);

            FileUtils.writeTextToFile(data, content);
            return file;

        }catch (Exception e){
            // Any failure in reading, parsing, rendering or writing is printed, and the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the text after the last "/" and cuts it at the last ".html": "a/b/page.html" gives
     * "page", and "a/b/page" also gives "page".
     */
    private static String getTemplateFileName(String templatepath) {
        String templatename = "";
        int endIndex = templatepath.lastIndexOf(".html");
        if (endIndex != -1)
        {
            templatename = templatepath.substring(templatepath.lastIndexOf("/") + 1, endIndex);
        } else
        {
            templatename = templatepath.substring(templatepath.lastIndexOf("/") + 1);
        }
        return templatename;
    }

}
