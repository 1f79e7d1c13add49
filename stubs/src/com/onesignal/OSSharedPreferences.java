package com.onesignal;

/**
 * Stand-in for OneSignal 4's com.onesignal.OSSharedPreferences (OneSignal is not served here):
 * only the members the app calls.
 */
public interface OSSharedPreferences {
    String getPreferencesName();

    String getString(String prefsName, String key, String defValue);
}
