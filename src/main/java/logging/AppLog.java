/*
 * Static shortcuts that hand each call unchanged to Timber, with the priority set by the method:
 * log and debug write at debug, info at info, warn at warn, and error, logError and logException
 * at error.
 */
package logging;

import timber.log.Timber;

/**
 * The app's debug log, written through Timber (nothing is printed until a tree is planted).
 * Messages with arguments are String.format patterns.
 */
public final class AppLog {
    /**
     * Private and empty, so the class is used only through its static methods.
     */
    private AppLog() {
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(Throwable throwable) {
        Timber.d(throwable);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void logError(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * The message goes out with the throwable at error priority, unlike logException(Throwable),
     * which logs the throwable alone.
     */
    public static void logException(Throwable throwable, String message) {
        Timber.e(throwable, message);
    }
}
