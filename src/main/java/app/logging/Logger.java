package app.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.AppLog;

/**
 * The app's log: each message goes on to crash reporting, so it shows in the next crash report;
 * debug and error messages also go to the debug log.
 */
public class Logger {
    /**
     * Created when the class loads; the whole app shares this one instance.
     */
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * Goes to crash reporting only; nothing is written to the debug log.
     */
    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * A named value, logged as "name: value".
     */
    public void log(String name, String value) {
        // A null name or value is written as the text "null".
        log(name + ": " + value);
    }

    public void debug(String message) {
        AppLog.debug(message);
        log(message);
    }

    public void error(String message) {
        AppLog.error(message);
        log(message);
    }

    /**
     * Sent to crash reporting only; the debug log gets nothing.
     */
    public void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Numbers and flags are stored as their text, so every key holds a string value.
     */
    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, String.valueOf(value));
    }

    /**
     * A flag is a named on/off state kept with the crash reports (e.g. whether a car is connected).
     */
    public void setFlag(String name, boolean value) {
        setCustomKey(name, value);
    }

    /**
     * An event with its details, kept in the log of the next crash report.
     */
    public void logEvent(String name, String details) {
        log("event " + name + ": " + details);
    }

    public void setCollectionEnabled(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }
}
