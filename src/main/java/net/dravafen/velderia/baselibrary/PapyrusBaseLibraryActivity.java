/*
 * Base activity whose onCreate records display metrics, size buckets and the image suffix into
 * PapyrusConst static fields, plus static helpers that open app components described in an XML
 * tree. A component is found by XPath and wrapped as ComponentData, and its templateId is turned
 * into a class name that an Intent starts; an InternalLink in the bundle sends the request to
 * CustomWebClient instead. Lookups share the static mapComponentData cache and set
 * PapyrusConst.CURRENT_COMPONENT_DATA, which startHomeComponent and parseHomeScreenButtons then
 * read, so a component must be current before those run.
 */
package net.dravafen.velderia.baselibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import net.dravafen.velderia.utils.CustomWebClient;
import net.dravafen.velderia.utils.DataProcessor;
import net.dravafen.velderia.utils.DisplayUtils;
import net.dravafen.velderia.utils.Encoder;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.Utils;

import org.dom4j.Element;
import org.dom4j.Node;
import org.json.JSONArray;
import org.json.JSONObject;

public class PapyrusBaseLibraryActivity extends AppCompatActivity
{
    protected Context mContext;
    /**
     * Static cache from XPath to parsed node, shared by all callers. The current book id is also
     * stored as a key with a null value, marking that cached nodes may be reused;
     * startHomeComponent clears the whole map.
     */
    public static HashMap<String, Node> mapComponentData = new HashMap<String, Node>();

    /**
     * Static result of the latest startActivityWithClassName call, reset to false at its start.
     */
    private static boolean isActivityStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before setScreenDimensions, which passes mContext to
        // DisplayUtils.isTabletDevice and getAppStoreName.
        mContext = this;
        setScreenDimensions();
    }

    public static void createBaseDirectory(Context mContext)
    {
        String strSubscriptionFailed = "Subscription_check";
        Utils.Logd(strSubscriptionFailed,  strSubscriptionFailed + "_createBaseDirectory");
        // Each PapyrusConst path holds what FileUtils.createDirectory returns for the given folder
        // name; APP_BASE_PATH uses an empty name.
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = FileUtils.createDirectory(mContext, null, "Books");
        PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY = FileUtils.createDirectory(mContext, null,
                "BookShelf");
        PapyrusConst.CACHE_IMAGE_DIR = FileUtils.createDirectory(mContext, null, "cacheImageDir");
        PapyrusConst.APP_BASE_PATH = FileUtils.createDirectory(mContext, null, "");
    }

    /**
     * Resolves the component with this instanceId to its activity class and starts it, returning
     * false on any exception. bundle must be non-null: a null bundle reaches the catch and nothing
     * starts.
     */
    public static boolean startComponenetWithInstanceID(Context ctx, String instanceId, Bundle bundle)
    {
        try
        {
            String xpath = "/app/components/component[@instanceId='" + instanceId + "']";

            String xmlPath = getXMLFilePath(bundle);
            Class mClass = getClassWithInstanceID(instanceId, xmlPath);
            Intent i = new Intent(ctx, mClass);
            i.putExtra("xpath", xpath);
            i.putExtra("BundleExtra", bundle);
            // When hashMapExtra has switchtocomponent set to "true" in any case, the Intent uses
            // CLEAR_TOP and ctx is finished first. ctx must then be an Activity, or the cast fails
            // and the method returns false without starting anything. Otherwise NEW_TASK is used.
            boolean clearAboveActivity = false;
            if (bundle.containsKey("hashMapExtra"))
            {
                HashMap<String, String> hashMapExtra = (HashMap<String, String>)bundle
                        .get("hashMapExtra");
                if (hashMapExtra != null && hashMapExtra.containsKey("switchtocomponent")
                        && Boolean.parseBoolean(hashMapExtra.get("switchtocomponent").toString()))
                {
                    clearAboveActivity = true;
                }
            }
            if (clearAboveActivity)
            {
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)ctx).finish();
            }
            else
            {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(i);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the looked-up data in PapyrusConst.CURRENT_COMPONENT_DATA before the class is
     * resolved, so the current component changes even if Class.forName then throws.
     */
    private static Class getClassWithInstanceID(String instanceId, String xmlPath)
            throws ClassNotFoundException
    {
        String xpath = "/app/components/component[@instanceId='" + instanceId + "']";
        ComponentData mComponentData = getComponentData(xpath, xmlPath);
        Utils.Logd("_" + "BaseActivity",  "getClassWithInstanceID " + xpath + " : "
                + xmlPath);
        PapyrusConst.CURRENT_COMPONENT_DATA = mComponentData;
        String clsName = getClassName(mComponentData.getTemplateID());
        return Class.forName(clsName);
    }

    public static boolean startActivityWithClassName(final Context ctx, final String className,
            final Bundle bundle)
    {
        return startActivityWithClassName(ctx, className, bundle, null);
    }

    /**
     * Only ClassNotFoundException is caught and yields false; other exceptions from startActivity
     * propagate to the caller. Each intentExtra entry is added as a string extra.
     */
    public static boolean startActivityWithClassName(final Context ctx, final String className,
            final Bundle bundle, HashMap<String, String> intentExtra)
    {
        isActivityStarted = false;
        try
        {
            Class mClass = Class.forName(className);
            Intent i = new Intent(ctx, mClass);
            i.putExtra("BundleExtra", bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intentExtra != null)
            {
                for (Map.Entry<String, String> entry : intentExtra.entrySet())
                    i.putExtra(entry.getKey(), entry.getValue());
            }
            // CLEAR_ABOVE_ACTIVTY true replaces the flags with NEW_TASK plus CLEAR_TASK, so the
            // started activity becomes the only one in its task, and ctx is finished when it is an
            // Activity. False or absent keeps plain NEW_TASK.
            if (bundle != null && bundle.containsKey("CLEAR_ABOVE_ACTIVTY"))
            {
                if (bundle.getBoolean("CLEAR_ABOVE_ACTIVTY"))
                {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ctx.startActivity(i);
                    if (ctx instanceof Activity)
                        ((Activity)ctx).finish();
                }
                else
                    ctx.startActivity(i);
            }
            else
                ctx.startActivity(i);
            isActivityStarted = true;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return isActivityStarted;
    }

    /**
     * Clears the component cache, records the book as opened, then shows either the splash
     * activity or the home component. PapyrusConst.CURRENT_COMPONENT_DATA must already be set,
     * because its instance id builds the home XPath. Any exception is printed and nothing further
     * starts.
     */
    public static void startHomeComponent(Context ctx,
            ArrayList<HashMap<String, String>> homeComponentProperties)
    {
        try
        {
            mapComponentData.clear();
            // homeComponentProperties must have at least one entry. Otherwise the exception is
            // caught below and nothing is started.
            String splashscreenVisibility = homeComponentProperties.get(0).get("SplashScreen");
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("bookId", PapyrusConst.CURRENT_BOOK_ID);
            extras.put("bookName", PapyrusConst.APP_NAME);

            // Each call appends one {BookId, Bookname} object to the openedBooks JSON array,
            // whether or not that book is already listed. commit writes synchronously, before
            // anything is started.
            SharedPreferences preferences = ctx.getSharedPreferences("openedBooks",
                    Context.MODE_PRIVATE);
            String jsonArrayString = preferences.getString("booksJsonArray", "[]");
            JSONArray booksJsonArray = new JSONArray(jsonArrayString);
            JSONObject bookJSON = new JSONObject();
            bookJSON.put("BookId", PapyrusConst.CURRENT_BOOK_ID);
            bookJSON.put("Bookname", PapyrusConst.APP_NAME);
            booksJsonArray.put(bookJSON);
            jsonArrayString = booksJsonArray.toString();
            SharedPreferences.Editor edtr = ctx.getSharedPreferences("openedBooks",
                    Context.MODE_PRIVATE).edit();
            edtr.putString("booksJsonArray", jsonArrayString);
            edtr.commit();
            String splashClassName="";
            String xpath = "/app/components/component[@instanceId='"
                    + PapyrusConst.CURRENT_COMPONENT_DATA.getInstanceID() + "']";
            // toLowerCase makes "Visible" or "VISIBLE" match too; any other value, or none, skips
            // the splash.
            if (splashscreenVisibility != null
                    && splashscreenVisibility.toLowerCase().equals("visible"))
            {
                splashClassName = "net.dravafen.velderia.components.homescreen.PapyrusBookSplash";
                Class mClass = Class.forName(splashClassName);
                Intent i = new Intent(ctx, mClass);
                i.putExtra("xpath", xpath);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
            else
            {
                // An item marked AutoClick takes the place of the home screen, and its Action is
                // used as the XPath of the component to open.
                HashMap<String, String> mActionProperties = parseHomeScreenButtons();
                if (mActionProperties != null)
                {
                    String actionparams = mActionProperties.get("ActionParameters");
                    String internalLink = mActionProperties.get("InternalLink");
                    String action = mActionProperties.get("Action");
                    // Caption length limit passed to addDotOnLengthExceeds: 18 on phones, 28 when
                    // setScreenDimensions has set PapyrusConst.IS_TABLET.
                    int count = 18;
                    if (PapyrusConst.IS_TABLET)
                        count = 28;
                    String caption = TextUtils.addDotOnLengthExceeds(
                            mActionProperties.get("Caption"), count);
                    openNewComponent( ctx
                                    , caption
                                    , action
                                    , actionparams
                                    , internalLink
                                    , mActionProperties.get("XmlFile") );
                }
                else
                    startComponent(ctx, xpath, null, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Packs the parameters, internal link and XML file into a Bundle and passes action to
     * startComponent as the XPath, built off the calling thread.
     */
    protected static void openNewComponent(Context mContext, String caption, String action,
            String actionparams, String internalLink, String xmlFile)
    {
        HashMap<String, String> intentData = new HashMap<String, String>();
        intentData.put(PapyrusConst.CURRENT_COMPONENT_DATA.getInstanceID(), caption);
        Bundle extras = new Bundle();
        extras.putString("ActionParameters", actionparams);
        extras.putString("InternalLink", internalLink);
        extras.putString("XmlFile", xmlFile);
        startComponent(mContext, action, extras, false);
    }

    /**
     * A non-empty InternalLink in bundle wins: it is UTF-8 decoded and passed to CustomWebClient,
     * and XPath is ignored. Otherwise, sameThread true builds and starts the Intent on the calling
     * thread, while false builds it on an io thread and starts it on the main thread.
     */
    public static void startComponent(final Context ctx, final String XPath, final Bundle bundle, boolean sameThread)
    {
        String url = null;
        if (bundle != null)
        {
            url = bundle.getString("InternalLink");
            if(url==null||url.equals(""))
                url = null;
        }
        if(url==null)
        {
            // When initIntent returns null, fromCallable emits an error rather than an item, so
            // only printStackTrace runs and nothing starts.
            if(sameThread)
                ctx.startActivity(initIntent(ctx, XPath, bundle));
            else
                returnStartIntent(ctx, XPath, bundle).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Intent>() {
                            @Override
                            public void accept(Intent intent) {
                            startIntent(ctx, intent);
                            }
                        }, Throwable::printStackTrace);
        }
        else
        {
            url = Encoder.utf8Decode(url);
            CustomWebClient.getInstance().processUrl(ctx, url, null, null);
        }
    }

    /**
     * Returns the first object whose AutoClick parses as true, searching MainSection before
     * AppBar. It returns null when nothing matches or no component is current. Example:
     * MainSection items with AutoClick "false" or none, then an AppBar item with "True", return
     * that AppBar item.
     */
    public static HashMap<String, String> parseHomeScreenButtons()
    {

        HashMap<String, String> result = null;
        Boolean autoClick = false;
        if (PapyrusConst.CURRENT_COMPONENT_DATA != null)
        {
            String strAutoclick = "AutoClick";
            ArrayList<HashMap<String, String>> lst = DataProcessor
                    .parseProperties(
                            "/sections/section[@name='MainSection']/objects",
                            PapyrusConst.CURRENT_COMPONENT_DATA);
            if (lst != null)
            {
                for (HashMap<String, String> item : lst)
                {
                    autoClick = Boolean.parseBoolean(item.get(strAutoclick));
                    if (autoClick)
                    {
                        result = item;
                        break;
                    }
                }
            }
            // After the loop, autoClick is true only if a MainSection item matched, so AppBar is
            // searched only when MainSection gave nothing.
            if (!autoClick)
            {
                lst = DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", PapyrusConst.CURRENT_COMPONENT_DATA);
                if (lst != null)
                {
                    for (HashMap<String, String> item : lst)
                    {
                        autoClick = Boolean.parseBoolean(item.get(strAutoclick));
                        if (autoClick)
                        {
                            result = item;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void startIntent(Context ctx, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(ctx instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Defers initIntent until subscription, so the XML lookup runs on an io thread and the Intent
     * arrives on the main thread.
     */
    public static Observable<Intent> returnStartIntent(Context ctx, String XPath, Bundle bundle)
    {
        return Observable.fromCallable(() -> {
            return initIntent(ctx,XPath,bundle);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up the component, makes it PapyrusConst.CURRENT_COMPONENT_DATA, and builds an Intent
     * for its template class carrying xpath, instnaceId and the original bundle. On any failure,
     * such as no matching node, it prints the trace and returns null.
     */
    public static Intent initIntent(Context ctx, String XPath, Bundle bundle)
    {
        Intent i = null;
        try
        {
            ComponentData mComponentData = getComponentData(XPath,
                    getXMLFilePath(bundle));
            Utils.Logd("_" + "BaseActivity",  "initIntent "
                    + XPath + " : " + getXMLFilePath(bundle));
            PapyrusConst.CURRENT_COMPONENT_DATA = mComponentData;
            String className = getClassName(mComponentData.getTemplateID());
            Class mClass = Class.forName(className);
            HashMap<String, String> extras = new HashMap<String, String>();
            Utils.Logd("openingclass " , "openingclass :" + mClass);
            i = new Intent(ctx, mClass);
            i.putExtra("xpath", XPath);
            i.putExtra("instnaceId", mComponentData.getInstanceID());
            i.putExtra("BundleExtra", bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * For example, "AB123" gives net.dravafen.velderia.components.<getPackageName("AB")>.AB123.
     * templateID needs at least two characters, or substring throws.
     */
    public static String getClassName(String templateID)
    {
        StringBuilder sbTemplateID = new StringBuilder();
        sbTemplateID.append("net.dravafen.");
        sbTemplateID.append("velderia.components.");
        sbTemplateID.append(Utils.getPackageName(templateID.substring(0, 2)));
        sbTemplateID.append(".");
        sbTemplateID.append(templateID);
        return sbTemplateID.toString();
    }

    /**
     * Uses the app-wide parser unless xmlPath is given, in which case a new XMLParser reads that
     * file's SD card path. The converted node is made the ComponentData current instance, and that
     * instance is returned.
     */
    public static ComponentData getComponentData(String XPath, String xmlPath)
    {
        Node template = null;
        XMLParser mParser = PapyrusConst.APP_XML_PARSER;
        if (xmlPath != null)
        {
            String path = FileUtils.getSDCardPathOf(xmlPath);
            mParser = new XMLParser(path);
        }
        // A cached node is used only when both the XPath and the current book id are keys.
        // Example: with an empty or null CURRENT_BOOK_ID the marker is never stored, so every call
        // parses again. With id "B1", the first call stores both keys and the next call with the
        // same XPath reuses the node.
        if (mapComponentData.containsKey(XPath) && mapComponentData.containsKey(PapyrusConst.CURRENT_BOOK_ID))
        {
            template = mapComponentData.get(XPath);
        }
        else
        {
            template = (Node)mParser.parse(XPath, XPathConstants.NODE);
            mapComponentData.put(XPath, template);
            if (!android.text.TextUtils.isEmpty(PapyrusConst.CURRENT_BOOK_ID))
                mapComponentData.put(PapyrusConst.CURRENT_BOOK_ID, null);
        }
        ComponentData.setCurrentInstance(convertToComponentData(template));
        return ComponentData.getInstance();
    }

    /**
     * Missing templateId, instanceId or name attributes stay as empty strings, and only a null
     * node yields null. The ComponentData built here is always given PapyrusConst.APP_XML_PARSER.
     */
    public static ComponentData convertToComponentData(Node template)
    {
        String templateID = "";
        String instanceID = "";
        String componentID = "";
        Element nodeTemplage = (Element)template;
        if (nodeTemplage != null)
        {
            if (nodeTemplage.attribute("templateId") != null)
                templateID = nodeTemplage.attribute("templateId").getValue();
            if (nodeTemplage.attribute("instanceId") != null)
                instanceID = nodeTemplage.attribute("instanceId").getValue();
            if (nodeTemplage.attribute("name") != null)
                componentID = nodeTemplage.attribute("name").getValue();
            if (template != null && templateID != null && instanceID != null
                    && componentID != null)
            {
                ComponentData mComponentData = new ComponentData();
                mComponentData.setComponentData(template, templateID, instanceID, componentID,
                        PapyrusConst.APP_XML_PARSER);
                return mComponentData;
            }
            else
                return null;
        }
        else
            return null;
    }

    /**
     * A null result makes getComponentData use PapyrusConst.APP_XML_PARSER rather than a separate
     * file.
     */
    public final static String getXMLFilePath(Bundle bundle)
    {
        if (bundle == null)
            return null;
        return bundle.getString("XmlFile");
    }

    /**
     * Fills PapyrusConst from the default display: density flags and ratio,
     * orientation-independent width and height, the tablet flag, book image size, rotation and
     * image suffix.
     */
    public void setScreenDimensions()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The ratio is 3 for low density, 4 for medium and 6 for every other density. The matching
        // resolution flag is set to true and is never cleared here.
        switch (displayMetrics.densityDpi)
        {
        case DisplayMetrics.DENSITY_LOW:
            PapyrusConst.IS_LOW_RESOLUTION = true;
            PapyrusConst.SCREEN_DENSITY_RATIO = 3;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            PapyrusConst.IS_MEDIUM_RESOLUTION = true;
            PapyrusConst.SCREEN_DENSITY_RATIO = 4;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            PapyrusConst.IS_HIGH_RESOLUTION = true;
            PapyrusConst.SCREEN_DENSITY_RATIO = 6;
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            PapyrusConst.IS_EXTRA_HIGH_RESOLUTION = true;
            PapyrusConst.SCREEN_DENSITY_RATIO = 6;
            break;
        default:
            PapyrusConst.IS_DEFAULT_RESOLUTION = true;
            PapyrusConst.SCREEN_DENSITY_RATIO = 6;
            break;
        }
        PapyrusConst.SCREEN_DENSITY = displayMetrics.densityDpi;
        PapyrusConst.DISPLAY_DENSITY = displayMetrics.density;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Stores the shorter side as width so the values do not depend on orientation. For
        // example, 1920x1080 in landscape gives SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920.
        if (width > height)
        {
            PapyrusConst.SCREEN_WIDTH = height;
            PapyrusConst.SCREEN_HEIGHT = width;
        }
        else
        {
            PapyrusConst.SCREEN_WIDTH = width;
            PapyrusConst.SCREEN_HEIGHT = height;
        }
        PapyrusConst.IS_TABLET = DisplayUtils.isTabletDevice(mContext);
        Utils.Logd("screen dimension", "screen MANUFACTURER :: " + Build.MANUFACTURER);
        Utils.Logd("screen dimension", "screen MODEL :: " + Build.MODEL);
        Utils.Logd("screen dimension", "screen SCREEN_DENSITY :: " + PapyrusConst.SCREEN_DENSITY);
        Utils.Logd("screen dimension", "screen DISPLAY_DENSITY :: " + PapyrusConst.DISPLAY_DENSITY);
        getAppStoreName(mContext);
        PapyrusConst.IS_KINDLE = false;
        Utils.Logd("screen dimension is kindle? " + PapyrusConst.IS_KINDLE, "screen dimension is kindle");
        // Book image size follows the shorter side: below 300 gives 87x97, below 480 gives
        // 117x130, and anything else gives 163x181. For example, a width of 1080 gives 163x181.
        if (PapyrusConst.SCREEN_WIDTH < 300)
        {
            PapyrusConst.BOOK_IMG_WIDTH = 87;
            PapyrusConst.BOOK_IMG_HEIGHT = 97;
        }
        else if (PapyrusConst.SCREEN_WIDTH < 480)
        {
            PapyrusConst.BOOK_IMG_WIDTH = 117;
            PapyrusConst.BOOK_IMG_HEIGHT = 130;
        }
        else
        {
            PapyrusConst.BOOK_IMG_WIDTH = 163;
            PapyrusConst.BOOK_IMG_HEIGHT = 181;
        }
        // True when the longer side is 500 pixels or less, for example on a 320x480 screen.
        PapyrusConst.IS_SMALL_SCREEN = PapyrusConst.SCREEN_HEIGHT <= 500;
        Utils.Logd("screen dimension original width" + PapyrusConst.SCREEN_WIDTH, "screen dimension");
        Utils.Logd("screen dimension original height" + PapyrusConst.SCREEN_HEIGHT, "screen dimension");
        if (DisplayUtils.isTabletDevice(mContext))
        {
            PapyrusConst.ALLOW_SCREEN_ROTATION = true;
            if (PapyrusConst.SCREEN_WIDTH < 650)
                PapyrusConst.ALLOW_SCREEN_ROTATION = false;
        }
        else
            PapyrusConst.ALLOW_SCREEN_ROTATION = false;
        PapyrusConst.ALLOW_SCREEN_ROTATION = true;
        PapyrusConst.IS_DEBUG_MODE = false;
        // Suffix by density: low uses LDPI, medium and high use MDPI, xhigh uses HDPI, and
        // higher uses XHDPI.
        if (PapyrusConst.SCREEN_DENSITY <= DisplayMetrics.DENSITY_LOW)
            PapyrusConst.CURR_IMAGE_SUFFIX = PapyrusConst.ARR_IMAGE_SUFFIXES.get(PapyrusConst.IMAGE_DEVICE_RANGE_LDPI);
        else if (PapyrusConst.SCREEN_DENSITY <= DisplayMetrics.DENSITY_MEDIUM)
            PapyrusConst.CURR_IMAGE_SUFFIX = PapyrusConst.ARR_IMAGE_SUFFIXES.get(PapyrusConst.IMAGE_DEVICE_RANGE_MDPI);
        else if (PapyrusConst.SCREEN_DENSITY <= DisplayMetrics.DENSITY_HIGH)
            PapyrusConst.CURR_IMAGE_SUFFIX = PapyrusConst.ARR_IMAGE_SUFFIXES.get(PapyrusConst.IMAGE_DEVICE_RANGE_MDPI);
        else if (PapyrusConst.SCREEN_DENSITY <= DisplayMetrics.DENSITY_XHIGH)
            PapyrusConst.CURR_IMAGE_SUFFIX = PapyrusConst.ARR_IMAGE_SUFFIXES.get(PapyrusConst.IMAGE_DEVICE_RANGE_HDPI);
        else
            PapyrusConst.CURR_IMAGE_SUFFIX = PapyrusConst.ARR_IMAGE_SUFFIXES.get(PapyrusConst.IMAGE_DEVICE_RANGE_XHDPI);
        Utils.Logd("screen dimension", "screen dimension current image suffix :"
                + PapyrusConst.CURR_IMAGE_SUFFIX);
        // Created last, after all the screen values above are stored.
        PapyrusConst.layoutHeights = new LayoutHeights();
    }

    /**
     * Reads the name attribute of the component with this instanceId from the app-wide parser. A
     * missing component or attribute throws NullPointerException.
     */
    public String getTemplateName(String instanceId)
    {
        String xpath = "/app/components/component[@instanceId='" + instanceId + "']";
        Element nodeTemplage = (Element)PapyrusConst.APP_XML_PARSER.parse(xpath, XPathConstants.NODE);
        return nodeTemplage.attribute("name").getValue();
    }

    public static String getAppStoreName(Context ctx)
    {
            return "";
    }
}
