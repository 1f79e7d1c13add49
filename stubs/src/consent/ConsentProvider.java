package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad consent provider (the advertising service that asks the user for EU consent
 * and answers with a consent value; it is not rebuilt here). It shows no form and sends nothing: it
 * answers "no consent given" until the user gives consent, and keeps the answer in memory.
 */
public class ConsentProvider {
    public static final String NO_CONSENT = "0";
    public static final String CONSENT_GIVEN = "1";

    public interface OnConsentListener {
        void onConsent(String consent);
    }

    private static ConsentProvider instance;
    private String consent = NO_CONSENT;

    public static synchronized ConsentProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentProvider();
        }
        return instance;
    }

    public String getConsent() {
        return consent;
    }

    public void setConsent(boolean given) {
        consent = given ? CONSENT_GIVEN : NO_CONSENT;
    }

    /** Forgets the user's answer. */
    public void reset() {
        consent = NO_CONSENT;
    }

    /** The provider's consent form: answers, later on the main thread, with the current answer. */
    public void showConsentForm(Activity activity, OnConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsent(consent));
    }
}
