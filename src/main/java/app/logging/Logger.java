package app.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's log: each message goes on to crash reporting, so it shows in the next crash report.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
