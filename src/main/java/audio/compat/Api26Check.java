/*
 * Makes any caller that needs API 26 fail at once with an IllegalStateException on older devices,
 * instead of continuing.
 */
package audio.compat;

import android.os.Build;

/**
 * Guards code paths that need API 26 (AudioFocusRequest).
 */
public final class Api26Check {
    private Api26Check() {
    }

    public static void verifyVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("API 26 required, running on " + Build.VERSION.SDK_INT);
        }
    }
}
