package logging;

import timber.log.Timber;

/**
 * The app's debug log, written through Timber (nothing is printed until a tree is planted).
 */
public final class AppLog {

    private AppLog() {
    }

    /**
     * A debug message; with arguments, the message is a String.format pattern.
     */
    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }
}
