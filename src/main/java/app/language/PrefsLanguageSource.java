package app.language;

import com.onesignal.l3_2;

public class PrefsLanguageSource implements LanguageSource {

    public final l3_2 prefs;

    public PrefsLanguageSource(l3_2 prefs) {
        this.prefs = prefs;
    }
    @Override
    public String readLanguage() {
        // "en" is passed as the fallback when the key has no stored value.
        return prefs.e(prefs.f(), "PREFS_OS_LANGUAGE", "en");
    }
}
