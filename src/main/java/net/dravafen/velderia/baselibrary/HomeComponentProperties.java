/*
 * Holds the home screen's display settings in one shared instance. setHomeComponentProperties
 * reads a string map, turns flag strings into View visibility constants, parses the header text
 * color and picks the blurb button drawable from that color's brightness. Getters then hand the
 * results to callers, and two setters can later replace the background and header image paths.
 */
package net.dravafen.velderia.baselibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;

import net.dravafen.velderia.utils.ColorUtils;
import net.dravafen.velderia.utils.Utils;

public class HomeComponentProperties {

    private String headerBG = "";
    private int appBarCaptionVisiblity;
    private String bgImagePath = "";
    private String buttonTextColor = "";
    private String headerTitle = "";
    private String infoImagePath;
    private String mainSectionCaptionBGColor = "";
    private String appbarCaptionBGColor;
    private String AppbarPath;
    private int headertextVisibility;
    private boolean showTitleNameText = false;
    private Bitmap bmpHeaderBG;
    private Bitmap bmpHomeScreenBG;
    private int captionVisiblity;
    private int headerTextColor;
    /**
     * Created when the class loads, so getInstance never returns null and every caller reads and
     * writes the same fields.
     */
    private static HomeComponentProperties instance = new HomeComponentProperties();
    private int mBlurbBtnBackground;
    private String firstTimePopup;
    private String startUpComponentUrl;


    /**
     * Private, so the field above holds the only instance; the popup and start-up values stay null
     * until a map supplies their keys.
     */
    private HomeComponentProperties() {
        firstTimePopup = null;
        startUpComponentUrl = null;
    }

    public static HomeComponentProperties getInstance() {
        return instance;
    }

    /**
     * Missing keys read as null from the map, so string getters such as getHeaderTitle or
     * getBgImagePath can return null after this call, even though some fields start as empty
     * strings.
     */
    public void setHomeComponentProperties(HashMap<String, String> properties) {
        this.infoImagePath = properties.get("InfoImage");
        this.headerBG = properties.get("HeaderBackground");
        String showHeaderText = properties.get("ShowHeaderText");
        // Example: no ShowHeaderText key becomes "false" and gives View.GONE. "Visible" or "TRUE"
        // give View.VISIBLE, and any other text such as "yes" gives View.GONE.
        if (showHeaderText == null) {
            showHeaderText = "false";
        }
        this.headertextVisibility =
            showHeaderText.equalsIgnoreCase("visible") || showHeaderText.equalsIgnoreCase("true")
                    ? View.VISIBLE
                    : View.GONE;
        this.headerTitle = properties.get("HeaderText");
        this.showTitleNameText = Boolean.parseBoolean(properties.get("ShowTitleNameText"));
        String headerTextColor = properties.get("HeaderTextColor");
        // Only a value starting with '#', such as "#336699", is parsed; null or "336699" falls
        // back to white. Malformed hex after '#' makes Color.parseColor throw
        // IllegalArgumentException.
        if (headerTextColor != null && headerTextColor.startsWith("#")) {
            this.headerTextColor = Color.parseColor(headerTextColor);
        }else{
            this.headerTextColor= Color.parseColor("#ffffff");
        }
        // Passes "visible" as the default for this key; the returned text then follows the same
        // visible/true rule as the header flag.
        String sCaption = Utils.getKeyValue( properties
                , "CaptionVisibility"
                , "visible" );
        this.captionVisiblity = sCaption.equalsIgnoreCase("visible") || sCaption.equalsIgnoreCase("true")
                ? View.VISIBLE
                : View.GONE;
        this.bgImagePath = properties.get("BgImage");
        this.AppbarPath = properties.get("AppbarBackground");
        String sAppBarCaptionVisibility = Utils.getKeyValue( properties
                , "AppBarCaptionVisibility"
                , "visible" );
        this.appBarCaptionVisiblity =
                sAppBarCaptionVisibility.equalsIgnoreCase("visible")
                        || sAppBarCaptionVisibility.equalsIgnoreCase("true")
                        ? View.VISIBLE
                        : View.GONE;
        this.mainSectionCaptionBGColor = properties.get("MainsectionCaptionBackground");
        this.appbarCaptionBGColor = properties.get("AppbarCaptionBackground");
        // ButtonTextColor wins when present; otherwise MainSectionButtonTextColor is used, which
        // may also be null.
        if (properties.get("ButtonTextColor") == null) {
            this.buttonTextColor = properties.get("MainSectionButtonTextColor");
        } else {
            this.buttonTextColor = properties.get("ButtonTextColor");
        }
        // Reads the headerTextColor parsed above, so it must stay after that step. Brightness
        // above 130 picks the white drawable, and 130 or below picks the black one.
        if(ColorUtils.getBrightness(this.headerTextColor) > 130)
            mBlurbBtnBackground = R.drawable.ic_mblurb_white;
        else
            mBlurbBtnBackground = R.drawable.ic_mblurb_black;

        // Assigned only when the key exists, so a later map without FirstTimePopup or
        // StartUpComponent keeps the value from an earlier call.
        if (properties.containsKey("FirstTimePopup")) {
            this.firstTimePopup = properties.get("FirstTimePopup").toString();
        }
        if (properties.containsKey("StartUpComponent")) {
            this.startUpComponentUrl = properties.get("StartUpComponent").toString();
        }
    }

    public int getBlurbBtnBackground(){
        return mBlurbBtnBackground;
    }

    public String getMainSectionCaptionbackground() {
        return mainSectionCaptionBGColor;
    }

    public String getAppBarCaptionBG() {
        return appbarCaptionBGColor;
    }

    public int getHeadertextVisibility() {
        return headertextVisibility;
    }

    public String getAppbarPath() {
        return AppbarPath;
    }

    public String getHeaderImagePath() {
        return headerBG;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public Bitmap getBmpHomeScreenBG() {
        return bmpHomeScreenBG;
    }

    public int getMainCaptionVisiblity() {
        return captionVisiblity;
    }

    public int getAppBarCaptionVisiblity() {
        return appBarCaptionVisiblity;
    }
    /**
     * Overrides the BgImage value until the next setHomeComponentProperties call.
     */
    public void setBgImagePath(String imgUrl) {
        this.bgImagePath=imgUrl;
    }

    public void setHeaderImagePath(String imgUrl) {
        this.headerBG=imgUrl;
    }


    public boolean getTitleNameTextVisibility() {
        return showTitleNameText;
    }

    public String getFirstTimePopup() {
        return this.firstTimePopup;
    }

    public String getStartUpComponentUrl() {
        return this.startUpComponentUrl;
    }
}
