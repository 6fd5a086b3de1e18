/*
 * Gives JavaScript, under the name RNHelperModule, the storage paths and saved values that native
 * code keeps. These are the base and bookshelf directories in PapyrusConst, the current bookshelf
 * ID, the last-read preferences and the package name. Every method answers through a promise.
 * getShelfDirectoryPath returns whatever PapyrusConst holds at call time and does no setup of its
 * own.
 */
package com.velderia.reactmodules;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Map;

import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.utils.SharedPref;

public class RNHelperModule extends ReactContextBaseJavaModule {

    ReactApplicationContext rContext;

    public RNHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
        rContext = reactContext;
    }


    @Override
    public String getName() {
        return "RNHelperModule";
    }

    @ReactMethod
    public void createBaseDirectories(Promise p){
        try {
            PapyrusBaseLibraryActivity.createBaseDirectory(rContext);
            WritableMap writableMap = new WritableNativeMap();
            // Both paths are read from PapyrusConst right after createBaseDirectory runs.
            writableMap.putString("BOOKS_PATH", PapyrusConst.PAPYRUS_BASE_DIRECTORY);
            writableMap.putString("BOOKSHELF_PATH", PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY);
            p.resolve(writableMap);
        }catch (Exception e){
            // Failures also resolve, with the exception message string in place of the map, so
            // JavaScript has to check the result's type.
            p.resolve(e.getMessage());
        }
    }

    @ReactMethod
    public void getCurrentBookShelf(Promise p){
        String bId = SharedPref.getValueBookShelf(rContext, SharedPref.BookShelfSharedPrefKeys.BOOKSHELF_ID, "");
        // A missing or empty ID resolves as null, so JavaScript sees a single value for "no
        // bookshelf".
        if(TextUtils.isEmpty(bId)){
            p.resolve(null);
        }else{
            p.resolve(bId);
        }
    }

    @ReactMethod
    public void getShelfDirectoryPath(Promise p){
        p.resolve(PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY);
    }

    @ReactMethod
    public void getLastReadDetails(Promise p){
        // Every stored value is converted with toString, so numbers and booleans reach JavaScript
        // as strings; for example, 12 becomes "12".
        SharedPreferences sp = rContext.getSharedPreferences("Global_LastRead_values", Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        WritableMap wMap = new WritableNativeMap();
        for(Map.Entry<String, ?> entry: map.entrySet()){
            wMap.putString(entry.getKey(), entry.getValue().toString());
        }
        p.resolve(wMap);
    }

    @ReactMethod
    public void getAppID(Promise p){
        // Resolves with the package name of the installed build.
        p.resolve(rContext.getPackageName());
    }

}
