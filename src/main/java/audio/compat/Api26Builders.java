package audio.compat;

import android.media.AudioFocusRequest;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Platform builders that exist only from API 26, kept apart so older devices never load them.
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class Api26Builders {
    /**
     * No instances; only the static builder is used.
     */
    private Api26Builders() {
    }

    /**
     * Call only after checking for API 26, e.g. with Api26Check.verifyVersion().
     */
    public static AudioFocusRequest.Builder newBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
