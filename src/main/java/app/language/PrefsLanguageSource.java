/*
 * Reads the language from OneSignal's shared preferences on each call, falling back to "en" when
 * the key has no value.
 */
package app.language;

import com.onesignal.OSSharedPreferences;

public class PrefsLanguageSource implements LanguageSource {

    public final OSSharedPreferences prefs;

    public PrefsLanguageSource(OSSharedPreferences prefs) {
        this.prefs = prefs;
    }
    @Override
    public String readLanguage() {
        return prefs.getString(prefs.getPreferencesName(), "PREFS_OS_LANGUAGE", "en");
    }
}
