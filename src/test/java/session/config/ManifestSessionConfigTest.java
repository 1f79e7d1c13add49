package session.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestSessionConfigTest {

    private ManifestSessionConfig withMetaData(Bundle metaData) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        return new ManifestSessionConfig(context);
    }

    @Test
    public void readsTheManifestMetaData() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_sessions_enabled", false);
        metaData.putInt("firebase_sessions_sessions_restart_timeout", 90);
        metaData.putDouble("firebase_sessions_sampling_rate", 0.25);
        ManifestSessionConfig config = withMetaData(metaData);

        assertEquals(Boolean.FALSE, config.getSessionEnabled());
        assertEquals("1m 30s", config.getRestartTimeout().toString());
        assertEquals(0.25, config.getSamplingRate(), 0);
    }

    @Test
    public void absentKeysAndAbsentMetaDataGiveNull() {
        Bundle other = new Bundle();
        other.putString("unrelated", "x");
        for (Bundle metaData : new Bundle[] {other, null}) {
            ManifestSessionConfig config = withMetaData(metaData);
            assertNull(config.getSessionEnabled());
            assertNull(config.getRestartTimeout());
            assertNull(config.getSamplingRate());
        }
    }
}
