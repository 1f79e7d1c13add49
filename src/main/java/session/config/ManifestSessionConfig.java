/*
 * Fetches the meta-data once in the constructor and keeps it. Each getter returns null when its
 * key is absent, so callers can tell an unset value from false or zero. loadDefaults uses the
 * shared default, which loads nothing.
 */
package session.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import kotlin.coroutines.Continuation;

/** Reads session settings from the application's manifest meta-data. */
public final class ManifestSessionConfig implements SessionConfigSource {

  public static final Companion Companion = new Companion();

  public final Bundle metaData;

  public ManifestSessionConfig(Context context) {
    // Retrieve metaData to find the value of flags specified in AndroidManifest.xml
    try {
      Bundle appMetaData =
          context
              .getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
              .metaData;

      // An app without any meta-data gets an empty bundle, so the getters return null instead of
      // failing.
      this.metaData = appMetaData == null ? Bundle.EMPTY : appMetaData;

    } catch (PackageManager.NameNotFoundException e) {
      // Rethrown unchanged, without wrapping.
      throw sneakyThrow(e);
    }
  }

  @Override
  public Boolean getSessionEnabled() {
    if (metaData.containsKey("firebase_sessions_enabled")) {
      // Bundle.getBoolean gives false when the key holds a value of another type.
      return metaData.getBoolean("firebase_sessions_enabled");
    }
    return null;
  }

  @Override
  public kotlin.time.Duration getRestartTimeout() {
    if (metaData.containsKey("firebase_sessions_sessions_restart_timeout")) {
      int durationSeconds =
          metaData.getInt("firebase_sessions_sessions_restart_timeout");
      // Duration is a Kotlin value class, so toDuration yields its raw long form. The box-impl
      // method is invoked reflectively to wrap that value as the declared return type. A meta-data
      // value of 1800 becomes 30 minutes, and reflection failures are rethrown unchecked.
      try { return (kotlin.time.Duration) kotlin.time.Duration.class.getMethod("box-impl", long.class).invoke(null, kotlin.time.DurationKt.toDuration(durationSeconds, kotlin.time.DurationUnit.SECONDS)); } catch (ReflectiveOperationException e) { throw sneakyThrow(e); }
    }
    return null;
  }

  @Override
  public Double getSamplingRate() {
    if (metaData.containsKey("firebase_sessions_sampling_rate")) {
      return metaData.getDouble("firebase_sessions_sampling_rate");
    }
    return null;
  }

  @Override
  public Object loadDefaults(Continuation continuation) {
    return SessionConfigSource.Defaults.defaults(this, continuation);
  }

  /**
   * Throws any Throwable, checked or not, without declaring it. The RuntimeException return type
   * only lets callers write throw in front of the call.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static final class Companion {
  }
}
