/*
 * Chooses a language source once, at construction, and keeps the most recently constructed manager
 * in a static field for getInstance.
 */
package app.language;

import com.onesignal.OSSharedPreferences;

public class LanguageManager {

    public LanguageSource source;
    public static LanguageManager instance;

    public LanguageManager(OSSharedPreferences prefs) {
        instance = this;
        // Use the language stored in preferences when one is set
        String osLang = prefs.getString(prefs.getPreferencesName(), "PREFS_OS_LANGUAGE", null);
        // A stored value only decides which source is used; every later read goes through that
        // source, not this value.
        if (osLang != null) {
            source = new PrefsLanguageSource(prefs);
        } else {
            source = new DefaultLanguageSource();
        }
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    public String getLanguage() {
        return source.readLanguage();
    }
}
