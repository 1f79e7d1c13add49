package com.onesignal;

import android.content.Context;

/**
 * Stand-in for OneSignal 4's own OSSharedPreferences implementation: reads plain Android
 * SharedPreferences, OneSignal's values being kept in the file named "OneSignal".
 */
public class OSSharedPreferencesWrapper implements OSSharedPreferences {
    public static final String PREFS_ONESIGNAL = "OneSignal";

    private final Context context;

    public OSSharedPreferencesWrapper(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPreferencesName() {
        return PREFS_ONESIGNAL;
    }

    @Override
    public String getString(String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
