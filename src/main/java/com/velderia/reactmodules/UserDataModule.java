/*
 * Gives React Native JavaScript a module named "UserData" whose single method reads stored sign-in
 * values from the private "SharedPreference" preferences and resolves a promise with them as a
 * map.
 */
package com.velderia.reactmodules;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class UserDataModule extends ReactContextBaseJavaModule {
    ReactApplicationContext rContext;

    public UserDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.rContext = reactContext;
    }

    @Override
    public String getName() {
        return "UserData";
    }

    @ReactMethod
    public void getUserDetails(Promise promise) {

        boolean isStatsEnabled;
        boolean isSkipUser;
        WritableMap userMap = new WritableNativeMap();

        try {
            // A missing flag defaults to true and is sent to JavaScript as isSilentUser.
            isStatsEnabled = rContext.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).getBoolean("isStats", true);
            // With no stored token the map's token entry is null.
            String mToken = rContext.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).getString("accessToken", null);
            String mMbCredential = rContext.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).getString("mbCredential", "");
            String mUserId = rContext.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).getString("userId", "");
            String mUserEmail = rContext.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).getString("displayname", "");

            // A credential without an e-mail address marks a user who skipped sign-in
            mMbCredential = mMbCredential.equals(":") ? "" : mMbCredential;
            isSkipUser = !mMbCredential.contains("@");

            userMap.putString("userId", mUserId);
            userMap.putString("token", mToken);
            userMap.putString("email", mUserEmail);
            userMap.putBoolean("isSilentUser", isStatsEnabled);
            userMap.putBoolean("isSkipUser", isSkipUser);

        } catch (Exception e) {
            // On any exception only the stack trace is printed, and the map keeps just the entries
            // put before the failure.
            e.printStackTrace();
        }
        // The promise is resolved on both paths and is never rejected.
        promise.resolve(userMap);
    }

}
