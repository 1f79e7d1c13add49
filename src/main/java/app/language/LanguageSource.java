/*
 * Single-method abstraction through which LanguageManager reads the current language string.
 */
package app.language;

public interface LanguageSource {
    String readLanguage();
}
