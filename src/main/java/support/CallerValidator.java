package support;

import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which apps may browse the car service's media: Android Auto, the system UI, this app itself and
 * the system. Any other caller is turned away.
 */
public class CallerValidator {
    private final Set<String> trustedPackages;

    public CallerValidator(Context context) {
        trustedPackages = new HashSet<>(Arrays.asList(
                "com.google.android.projection.gearhead",
                "com.android.systemui",
                context.getPackageName()));
    }

    /**
     * True for a trusted package, for the system's uid and for this app's own uid.
     */
    public boolean isTrusted(Context context, String packageName, int uid) {
        // The uid checks come first, so the system and this app pass whatever package name they
        // give.
        if (uid == Process.SYSTEM_UID || uid == context.getApplicationInfo().uid) {
            return true;
        }
        // Otherwise only the package name decides; it is not checked against the uid.
        return trustedPackages.contains(packageName);
    }
}
