package app.language;

import java.util.Locale;

/**
 * Reads the default locale on every call, so a changed device language shows.
 */
public class DefaultLanguageSource implements LanguageSource {

    @Override
    public String readLanguage() {
        // The device's language, used when no language is stored in preferences.
        return Locale.getDefault().getLanguage();
    }
}
