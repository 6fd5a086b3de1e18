/*
 * Base activity for home screens: it parses the current component's data and builds the menu model
 * that subclasses render. onCreate reads a navigation-clearing flag from the intent, resets layout
 * heights and screen configuration, and loads a per-book first-launch flag. It then starts a
 * worker thread that does five things in order: it parses ComponentProperties into the
 * HomeComponentProperties singleton, builds the sorted menuList from MainSection, loads the header
 * bitmap, builds appBarList from AppBar, and finally chooses where to go. Each UI hook is posted
 * back to the main thread once its data exists. The destination is a first-time popup, a startup
 * URL, the last-read component, or the only menu item. Protected helpers used by subclasses set
 * backgrounds, the info button and component launches.
 */
package net.dravafen.velderia.components.homescreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.dravafen.velderia.baselibrary.BookShelfTheme;
import net.dravafen.velderia.baselibrary.ComponentData;
import net.dravafen.velderia.baselibrary.HomeComponentProperties;
import net.dravafen.velderia.baselibrary.LayoutHeights;
import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.glide.GlideLib;
import net.dravafen.velderia.glide.GlideListener;
import net.dravafen.velderia.glide.GlideUtils;
import net.dravafen.velderia.utils.CustomWebClient;
import net.dravafen.velderia.utils.DataProcessor;
import net.dravafen.velderia.utils.DisplayUtils;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.NavigateToComponent;
import net.dravafen.velderia.utils.Utils;

public abstract class HSBaseActivity extends PapyrusBaseLibraryActivity implements GlideListener {

    private static String FROM_LAST_READ = "FromLastRead";

    private GlideUtils glideUtils;
    protected Context thisContext;
    protected String instanceId;
    /**
     * Filled on the worker thread before createMainItemsUI is posted, then sorted by MenuList's
     * natural ordering; navigateToComponent reads its size.
     */
    protected ArrayList < MenuList > menuList = new ArrayList<MenuList>();
    protected ArrayList < MenuList > appBarList = new ArrayList<MenuList>();
    /**
     * Raw parse results, one map of key/value strings per object.
     */
    protected ArrayList < HashMap < String, String > > propertyMapMainItems = null;
    protected ArrayList < HashMap < String, String > > propertyMapAppBarItems = null;
    /**
     * First ComponentProperties map; it stays null when none is found, which setInfoVisiblity
     * checks.
     */
    protected HashMap < String, String > mapComponentProperties = null;
    /**
     * Set from the intent's clearallnavigation value and, when true, stops gotoComponenet from
     * jumping to the last-read component.
     */
    private boolean disableLastRead = false;

    private ComponentData componentData;
    private boolean sampling;
    /**
     * Loaded from preferences before the worker thread starts, which reads it to decide on the
     * first-time popup.
     */
    private boolean forFirstTime = true;
    private GlideLib glideLib;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // Reads the extra under this exact key; getStringExtra gives null when it is absent.
        instanceId = getIntent().getStringExtra("instnaceId");
        if (getIntent().hasExtra("BundleExtra")) {
            Bundle bundleExtra = getIntent().getExtras().getBundle("BundleExtra");
            if (bundleExtra != null) {
                if (bundleExtra.containsKey("hashMapExtra")) {
                    HashMap hashMap = (HashMap) bundleExtra.get("hashMapExtra");
                    // The value is cast to String and passed to Boolean.parseBoolean, so only
                    // "true" in any letter case sets the flag.
                    if (hashMap != null && hashMap.containsKey("clearallnavigation") && Boolean.parseBoolean((String) hashMap.get("clearallnavigation"))) {
                        disableLastRead = true;
                    }
                }
            }
        }

        // When the activity is recreated with saved state, it finishes at once instead of
        // rebuilding the home screen.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // Fresh layout heights are in place before any UI is built; HS05Adapter reads font and
        // icon sizes from PapyrusConst.layoutHeights.
        PapyrusConst.layoutHeights = new LayoutHeights();
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);
        componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
        // Must run before the thread starts; it also stores false straight away, so the next
        // launch of the same book is not a first visit.
        readToSharedPreferences();

        // Order matters: properties come first because later steps read HomeComponentProperties,
        // and both lists must be filled before navigateToComponent checks their sizes. The UI
        // hooks are only posted, so they run on the main thread later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseComponentProperties();
                createMainListItems();
                getBlurBmp();
                createAppBarListItems();
                String startUpComponent = HomeComponentProperties.getInstance().getStartUpComponentUrl();
                // Priority order: the first-time popup, then the startup URL, then last-read or
                // single-item navigation. A first visit without a popup goes on down the list.
                if (forFirstTime && !TextUtils.isEmpty(HomeComponentProperties.getInstance().getFirstTimePopup())) {
                    loadFirstTimePopup();
                } else if(!TextUtils.isEmpty(startUpComponent)) {
                    loadStartUpComponent(startUpComponent);
                } else {
                    navigateToComponent();
                }
            }
        }).start();
    }

    /**
     * Navigates only when last-read is allowed and the key is non-empty; otherwise it does
     * nothing.
     */
    private void gotoComponenet(String contextKey) {

        if(!disableLastRead) {
            Utils.Logd("GloballastRead", "GloballastRead" + "_contextKey" + contextKey);
            if (contextKey != null && !contextKey.equals("")) {
                new NavigateToComponent().navigateToComponent(mContext, contextKey, false,null);
            }
        }
    }

    private void parseComponentProperties() {

        // Only the first map of the ComponentProperties section is used.
        ArrayList<HashMap<String, String>> propertyMapComponentProerties = DataProcessor.parseProperties("/sections/section[@name='ComponentProperties']/properties", componentData);
        if (propertyMapComponentProerties != null && propertyMapComponentProerties.size() > 0)
        {
            mapComponentProperties = propertyMapComponentProerties.get(0);
            HomeComponentProperties.getInstance().setHomeComponentProperties(mapComponentProperties);
        }

        // createComponentUI is posted even when no properties were found.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createComponentUI();
            }
        });
    }

    /**
     * Looks up the media service by class name, so a missing class only prints a stack trace
     * instead of stopping the activity's teardown.
     */
    private void finishSongService()
    {
        try {
            Class<?> songclass = Class.forName("net.dravafen.velderia.components.mediagallery.service.SongService");
            stopService(new Intent(mContext, songclass));
        }catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // The service is stopped before the superclass teardown runs.
        finishSongService();

        super.onDestroy();
    }


    /**
     * The doParse hooks run on the worker thread and return false to skip building their list; the
     * create UI hooks run on the main thread.
     */
    protected abstract boolean doParseMainItems();

    protected abstract void createMainItemsUI();

    protected abstract void createComponentUI();

    protected abstract boolean doParseAppBarItems();

    protected abstract void createAppBarItemsUI();


    /**
     * Returns 0, which selects the IncludeInFull filter in createMainListItems.
     */
    private int checkBookStatus() {
        return 0;
    }

    private void createMainListItems() {

        propertyMapMainItems = DataProcessor.parseProperties("/sections/section[@name='MainSection']/objects", componentData);

        int iSampleOrFull = checkBookStatus();

        // The display type is resolved lazily before image names are mapped to the device's
        // variants.
        if(PapyrusConst.DEVICE_DISPLAY_TYPE == null || PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("")) {
            DisplayUtils.getDeviceDisplayType();
        }

        if (propertyMapMainItems != null) {
            if (doParseMainItems()) {
                for (HashMap < String, String > mapMainItem : propertyMapMainItems) {
                    int order = 0;
                    try {
                        // A missing or non-numeric Order throws, and the catch leaves the order at
                        // 0: "3" gives 3 and "abc" gives 0.
                        order = !mapMainItem.get("Order").equals("") ? Integer.parseInt(mapMainItem.get("Order")) : 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    String internalLink = null;
                    String xmlFile = null;

                    String params = mapMainItem.get("ActionParameters");
                    String caption = mapMainItem.get("Caption");
                    // Captions are shortened beyond 28 characters on tablets and 18 elsewhere.
                    caption = net.dravafen.velderia.baselibrary.TextUtils.addDotOnLengthExceeds(caption, PapyrusConst.IS_TABLET ? 28 : 18);

                    String bgImage = null;
                    // BgImage takes precedence over Source when both are present.
                    if(mapMainItem.containsKey("BgImage")) {
                        bgImage = mapMainItem.get("BgImage");
                    } else if(mapMainItem.containsKey("Source")) {
                        bgImage = mapMainItem.get("Source");
                    }

                    if(!TextUtils.isEmpty(bgImage)) {
                        bgImage = FileUtils.getImageForDeviceDisplay(PapyrusConst.DEVICE_DISPLAY_TYPE,bgImage);
                    }

                    String overlay = null;
                    if(mapMainItem.containsKey("Overlay")) {
                        overlay = mapMainItem.get("Overlay");
                        if(!TextUtils.isEmpty(overlay)) {
                            overlay = FileUtils.getImageForDeviceDisplay(PapyrusConst.DEVICE_DISPLAY_TYPE,overlay);
                        }
                    }

                    if(mapMainItem.containsKey("InternalLink"))
                        internalLink = mapMainItem.get("InternalLink");
                    if(mapMainItem.containsKey("XmlFile"))
                        xmlFile = mapMainItem.get("XmlFile");

                    // Status 1 filters by IncludeInSample and 0 by IncludeInFull; a missing key
                    // includes the item, a value other than "true" skips it, and any other status
                    // includes everything.
                    Boolean isActionEnabled=false;
                    if(iSampleOrFull == 1) {
                        if(mapMainItem.containsKey("IncludeInSample")) {
                            isActionEnabled = Boolean.parseBoolean(mapMainItem.get("IncludeInSample")) ? true : false;
                        } else {
                            isActionEnabled = true;
                        }

                        if(!isActionEnabled) {
                            continue;
                        }
                    } else if(iSampleOrFull == 0) {
                        if(mapMainItem.containsKey("IncludeInFull")) {
                            isActionEnabled = Boolean.parseBoolean(mapMainItem.get("IncludeInFull")) ? true : false;
                        } else {
                            isActionEnabled = true;
                        }

                        if(!isActionEnabled) {
                            continue;
                        }
                    } else {
                        isActionEnabled = true;
                    }

                    if(isActionEnabled)
                        menuList.add(new MenuList(order, caption, bgImage, HomeComponentProperties.getInstance().getMainSectionCaptionbackground(),
                                HomeComponentProperties.getInstance().getButtonTextColor(), mapMainItem.get("Action"), params, internalLink, xmlFile,overlay));
                }
                // Sorting happens after all items are added, so the source order only settles
                // equal ranks.
                Collections.sort(menuList);
            }
            // The hook is posted whenever MainSection parsed, even if doParseMainItems returned
            // false and menuList stayed empty.
            runOnUiThread(new Runnable() {
                public void run() {
                    createMainItemsUI();
                }
            });
        }
    }

    private void loadFirstTimePopup() {
        String firstTimePopUpUrl = HomeComponentProperties.getInstance().getFirstTimePopup();
        if(!TextUtils.isEmpty(firstTimePopUpUrl)) {
            CustomWebClient.getInstance().processUrl(mContext,firstTimePopUpUrl,null,null);
        }
    }

    private void loadStartUpComponent(String startUpComponent) {
        if(!TextUtils.isEmpty(startUpComponent)) {
            CustomWebClient.getInstance().processUrl(mContext,startUpComponent,null,null);
        }
    }

    private void readToSharedPreferences(){
        // The flag is stored per book ID and defaults to true for a book not yet opened.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(("FirstTime"), Context.MODE_PRIVATE);
        forFirstTime = sharedPreferences.getBoolean(("HS_LOADING_FOR_FIRST_TIME_" + PapyrusConst.CURRENT_BOOK_ID), true);
        if (forFirstTime) {
            writeToSharedPreferences();
        }
    }

    private void writeToSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(("FirstTime"), Context.MODE_PRIVATE);
        try {
            // commit writes synchronously, so the flag is persisted before the worker thread
            // starts.
            sharedPreferences.edit().putBoolean(("HS_LOADING_FOR_FIRST_TIME_" + PapyrusConst.CURRENT_BOOK_ID), false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the last-read book is the current one and has a stored context key, it goes there.
     * Otherwise, exactly one main item and no app bar items opens that item directly; for example,
     * 1 and 0 with no last read opens menuList.get(0).
     */
    private void navigateToComponent(){
        String bookId = Utils.getlastFFReadDetails(mContext, "bookId", null);
        if (bookId != null && bookId.equalsIgnoreCase(PapyrusConst.CURRENT_BOOK_ID)) {
            String global_componentInstanceId = Utils.getlastFFReadDetails(mContext, "contextkey", null);
            Utils.Logd("GloballastRead", "GloballastRead_componentInstanceId" + global_componentInstanceId);
            if (global_componentInstanceId != null && !global_componentInstanceId.equals("")) {
                gotoComponenet(global_componentInstanceId);
            } else if((menuList.size() == 1) && (appBarList.size() == 0)){
                openComponent(this, menuList.get(0).caption, menuList.get(0).action, menuList.get(0).actionParams, menuList.get(0).internalLink, menuList.get(0).xmlFile);
            }
        } else if(menuList.size() == 1 && appBarList.size() == 0){
            openComponent(this, menuList.get(0).caption, menuList.get(0).action, menuList.get(0).actionParams, menuList.get(0).internalLink, menuList.get(0).xmlFile);
        }
    }

    /**
     * Each app bar item's order is its position in the parsed list, and createAppBarItemsUI is
     * posted whether or not items were parsed.
     */
    private void createAppBarListItems() {
        propertyMapAppBarItems = DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", componentData);
        if (doParseAppBarItems()) {
            if (propertyMapAppBarItems != null) {
                String appBarCaptionBG = HomeComponentProperties.getInstance().getAppBarCaptionBG();
                String appBarCaptionTextcolor = HomeComponentProperties.getInstance().getButtonTextColor();
                int iCount = 0;
                for (HashMap<String, String> mapAppBarItem : propertyMapAppBarItems) {
                    String params = mapAppBarItem.get("ActionParameters");
                    // App bar images are passed as written, without the device-display mapping
                    // applied to main items.
                    appBarList.add(new MenuList(iCount, mapAppBarItem.get("Caption"), mapAppBarItem.get("BgImage"), appBarCaptionBG,
                            appBarCaptionTextcolor, mapAppBarItem.get("Action"), params, mapAppBarItem.get("InternalLink"), mapAppBarItem.get("XmlFile")));
                    iCount++;
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAppBarItemsUI();
            }
        });
    }

    /**
     * Loads the home background from the path in HomeComponentProperties through GlideUtils.
     */
    protected void setBackGroundImage(ImageView imageView) {
        Bundle bundle = new Bundle();
        bundle.putInt("maxWidth", PapyrusConst.SCREEN_WIDTH * 2);
        bundle.putString("Color", "#999999");
        Utils.Logd("BACKGROUND",HomeComponentProperties.getInstance().getBgImagePath());
        new GlideUtils().setHomeScreenBG(thisContext,HomeComponentProperties.getInstance().getBgImagePath(),imageView);
    }
    protected void setHSBackGroundImage(ImageView imageView) {
        Bundle bundle = new Bundle();
        bundle.putInt("maxWidth", PapyrusConst.SCREEN_WIDTH * 2);
        bundle.putString("Color", "#999999");
    }

    /**
     * Header image path comes from HomeComponentProperties.
     */
    protected void setHeaderBackgroundImage(ImageView imageView) {
        new GlideUtils().setHomeScreenHeader(mContext,HomeComponentProperties.getInstance().getHeaderImagePath(),imageView,null);
    }

    /**
     * Runs on the worker thread and, when a header path is set, loads its bitmap into the shared
     * BookShelfTheme field for other screens to read.
     */
    private void getBlurBmp() {
        Bundle bundle = new Bundle();
        if (HomeComponentProperties.getInstance().getHeaderImagePath() != null && !HomeComponentProperties.getInstance().getHeaderImagePath().equals("")) {
            BookShelfTheme.CURRENT_HEADER_FOREGROUND_IMAGE = null;
            BookShelfTheme.CURRENT_HEADER_FOREGROUND_IMAGE = GlideUtils.getBitmap(mContext, HomeComponentProperties.getInstance().getHeaderImagePath(), true, null);
        }
        if (HomeComponentProperties.getInstance().getMainSectionCaptionbackground() != null && !HomeComponentProperties.getInstance().getMainSectionCaptionbackground().equals("")) {
        }
        if (HomeComponentProperties.getInstance().getBgImagePath() != null && !HomeComponentProperties.getInstance().getBgImagePath().equals("")) {
        }
    }

    /**
     * An app bar value starting with "#" is applied as a solid colour; anything else is treated as
     * a file resolved against the SD card path and loaded at screen width with a "#cccccc" colour
     * option.
     */
    protected void setFooterBackgroundImage(final ImageView imageView) {

        Bundle blurbundle = new Bundle();
        blurbundle.putString("Color", "#cccccc");
        boolean appbarPathColor = (HomeComponentProperties.getInstance().getAppbarPath() != null && HomeComponentProperties.getInstance().getAppbarPath().startsWith("#"));
        if (appbarPathColor) {
            imageView.setBackgroundColor(Color.parseColor(HomeComponentProperties.getInstance().getAppbarPath()));
        } else {
            String strFooterBgImagePath = FileUtils.getSDCardPathOf(HomeComponentProperties.getInstance().getAppbarPath());
            File file = new File(strFooterBgImagePath);
            new GlideLib(mContext, file, PapyrusConst.SCREEN_WIDTH , blurbundle).loadImageInto(imageView,this);
        }
    }

    /**
     * A missing "Info" property hides the button, and nothing is changed when the component
     * properties were never parsed.
     */
    protected void setInfoVisiblity(ImageButton imageButton) {

        if(mapComponentProperties != null) {
            String InfoVisibility = mapComponentProperties.get("Info");
            String InfoImage = mapComponentProperties.get("InfoImage");

            // A missing "Info" hides the button. Only "#" color values for InfoImage are applied.
            int visible = "visible".equalsIgnoreCase(InfoVisibility) ?
                    View.VISIBLE : View.GONE;

            imageButton.setVisibility(visible);
            if (visible == View.VISIBLE) {
                if (InfoImage != null && !InfoImage.equals("")) {
                    if (InfoImage.startsWith("#")) {
                        imageButton.setBackgroundColor(Color.parseColor(InfoImage));
                    }
                }
            }
        }
    }

    /**
     * Packs the action parameters, internal link and XML file into a bundle and starts the
     * component for the action without requesting a new intent.
     */
    protected void openComponent(Context context, String caption, String action, String actionparams, String internalLink, String xmlFile) {
        Bundle bundleExtra = new Bundle();
        Boolean isNewIntent = false;
        bundleExtra.putString("ActionParameters", actionparams);
        bundleExtra.putString("InternalLink", internalLink);
        bundleExtra.putString("XmlFile", xmlFile);
        PapyrusBaseLibraryActivity.startComponent(context, action, bundleExtra, isNewIntent);
    }
}
