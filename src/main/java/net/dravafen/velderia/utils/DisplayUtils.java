/*
 * Static helpers for the Android display. They set the activity's requested orientation and
 * immersive mode, classify the device as tablet or phone and by density bucket, and convert
 * between px, dp and sp using the context's DisplayMetrics. Several methods read flags and sizes
 * from PapyrusConst and write results to shared static state. setCurrentScreenDimension fills the
 * CURRENT_DISPLAY_* fields and getDeviceDisplayType fills PapyrusConst.DEVICE_DISPLAY_TYPE, so
 * these must run before code that reads those values.
 */
package net.dravafen.velderia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import net.dravafen.velderia.baselibrary.EnumForcedOrientations;
import net.dravafen.velderia.baselibrary.PapyrusConst;

public final class DisplayUtils
{
    /**
     * Pixel height and width recorded by setCurrentScreenDimension; both stay 0 until that method
     * runs.
     */
    public static int CURRENT_DISPLAY_HEIGHT;
    public static int CURRENT_DISPLAY_WIDTH;
    /**
     * Immersive-sticky mode: content is laid out behind the bars and both status and navigation
     * bars are hidden. setFullscreen applies these flags and reapplies them whenever the bars come
     * back.
     */
    public static int fullScreenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void allowScreenRotation(Context context){
        // The cast throws ClassCastException for a Context that is not an Activity.
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * There are two routes to true. One is a LARGE screen layout whose density is medium, high, TV
     * or xhigh. The other is any other layout whose width in dp, PapyrusConst.SCREEN_WIDTH divided
     * by density, is at least 600. For example 1200 px at density 2.0 gives 600 dp, so true. A
     * LARGE screen at any other density returns false without the width test.
     */
    public static boolean isTabletDevice(Context activityContext)
    {
        // Verifies if the Generalized Size of the device is LARGE to be considered a Tablet
        boolean isLargeScreen = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        // If Large, checks if the Generalized Density is one of the listed densities
        if(isLargeScreen)
        {
            DisplayMetrics metrics = activityContext.getResources().getDisplayMetrics();
            if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_TV || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
            {
                return true;
            }
        }
        else
        {
            DisplayMetrics metrics = activityContext.getResources().getDisplayMetrics();
            float dpWidth = (PapyrusConst.SCREEN_WIDTH / metrics.density);
            if(dpWidth >= 600){
                return true;
            }
        }
        return false;
    }

    public static String getDeviceUniqueId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Locks portrait unless PapyrusConst.ALLOW_SCREEN_ROTATION is set, in which case the user's
     * rotation settings decide. On Kindle it also clears the window's fullscreen flag so the
     * status bar shows.
     */
    public static void setScreenConfiguration(Activity context)
    {
        if(PapyrusConst.ALLOW_SCREEN_ROTATION)
        {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        else
        {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(PapyrusConst.IS_KINDLE)
        {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setScreenForcedOrientations(EnumForcedOrientations enumValue, Activity context)
    {
        // Values other than P, L and A leave the requested orientation unchanged; a null value
        // throws NullPointerException in the switch.
        switch (enumValue)
        {
            case P:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case L:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case A:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
        }

    }

    /**
     * With rotation allowed, the live metrics are read, so width and height swap as the device
     * turns; otherwise the fixed PapyrusConst sizes are used. Call again after a configuration
     * change to keep the fields current.
     */
    public static void setCurrentScreenDimension(Context mContext)
    {
        if(PapyrusConst.ALLOW_SCREEN_ROTATION)
        {
            CURRENT_DISPLAY_HEIGHT = mContext.getResources().getDisplayMetrics().heightPixels;
            CURRENT_DISPLAY_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        else
        {
            CURRENT_DISPLAY_HEIGHT = PapyrusConst.SCREEN_HEIGHT;
            CURRENT_DISPLAY_WIDTH = PapyrusConst.SCREEN_WIDTH;
        }
    }

    public static String getDeviceId(Context context) {
        return "4";
    }

    public static float pixelsToSp(Context context, float px)
    {
        // scaledDensity includes the user's font scale; for example 30 px at scaledDensity 1.5
        // gives 20 sp. spToPixels multiplies by the same factor.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static float spToPixels(Context context, float sp)
    {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest for non-negative values. For example 3
        // dp at density 1.5 is 4.5, plus 0.5 is 5.0, so 5 px.
        return (int) ((dp * displayMetrics.density) + 0.5);
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Same rounding in the other direction: 5 px at density 1.5 is 3.33, plus 0.5 is 3.83,
        // truncated to 3 dp.
        return (int) ((px / displayMetrics.density) + 0.5);
    }

    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over 160 and, unlike dpToPx, keeps the fraction: at 320 dpi, 10 dp
        // gives 20.0 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static View setFullscreen(Activity context) {
        View decorView = context.getWindow().getDecorView();
        decorView.setSystemUiVisibility(fullScreenFlags);
        // Fires on every system UI visibility change. If the fullscreen bit has been cleared, for
        // example when the user swipes the bars in, the flags are set again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(fullScreenFlags);
            }
        });
        return decorView;
    }
    
    public static void getDeviceDisplayType()
    {
    	// Buckets PapyrusConst.DISPLAY_DENSITY: below 1 is ldpi, exactly 1 is mdpi, up to 1.5 is
    	// hdpi, up to 2 is xhdpi, up to 3 is xxhdpi, and above that xxxhdpi. For example 1.2 falls
    	// to hdpi and 2.625 to xxhdpi.
    	String displayType = PapyrusConst.IS_TABLET ? (
        		PapyrusConst.DISPLAY_DENSITY < 1? "ldpi-large"
        							: PapyrusConst.DISPLAY_DENSITY ==1 ? "mdpi-large" 
        					   		: PapyrusConst.DISPLAY_DENSITY <= 1.5? "hdpi-large"
        													: PapyrusConst.DISPLAY_DENSITY <= 2? "xhdpi-large"
        															: PapyrusConst.DISPLAY_DENSITY <= 3 ? "xxhdpi-large" 
        																			: "xxxhdpi-large"
        					   	): 
        							PapyrusConst.DISPLAY_DENSITY < 1? "ldpi"
        				   				: PapyrusConst.DISPLAY_DENSITY ==1 ? "mdpi" 
        					   		: PapyrusConst.DISPLAY_DENSITY <= 1.5? "hdpi"
        													: PapyrusConst.DISPLAY_DENSITY <= 2? "xhdpi"
        															: PapyrusConst.DISPLAY_DENSITY <= 3 ? "xxhdpi" 
        																			: "xxxhdpi";
        
        // Stripping "-large" stores the bare bucket name, such as "hdpi", for tablets and phones
        // alike; FileUtils.getImageForDeviceDisplay takes names of this form.
        PapyrusConst.DEVICE_DISPLAY_TYPE = displayType.replace("-large", "");
    }
}
