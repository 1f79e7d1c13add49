/*
 * Checks where LanguageManager gets its language: a value stored under PREFS_OS_LANGUAGE in the
 * OneSignal preferences file wins, and with nothing stored it falls back to the default locale's
 * language code, so Germany gives "de".
 */
package app.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.onesignal.OSSharedPreferencesWrapper;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedLanguageWins() {
        context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).edit()
                .putString("PREFS_OS_LANGUAGE", "pt").commit();
        assertEquals("pt", new LanguageManager(new OSSharedPreferencesWrapper(context)).getLanguage());
    }

    @Test
    public void withNothingStoredTheDeviceLanguageIsUsed() {
        Locale before = Locale.getDefault();
        // The default locale is process-wide, so the finally block restores it to keep it out of
        // other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Only constructed; the test then reads the instance back through getInstance.
            new LanguageManager(new OSSharedPreferencesWrapper(context));
            assertEquals("de", LanguageManager.getInstance().getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
