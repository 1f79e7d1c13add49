package util;

/**
 * Text helpers for what the app shows and logs about its radios.
 */
public final class IntentDescriber {

    private IntentDescriber() {
    }

    /**
     * Display form of a radio name as a feed sends it: blanks around it dropped and each inner run
     * of whitespace shown as one space, e.g. " RC  Dance " gives "RC Dance".
     */
    public static String format(String radioName) {
        return radioName.trim().replaceAll("\\s+", " ");
    }
}
