/*
 * Describes a source of session settings whose getters may return null when unset. loadDefaults is
 * a suspending call, and Defaults.defaults completes it at once with Unit.
 */
package session.config;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SessionConfigSource {
    public abstract Boolean getSessionEnabled();

    public abstract kotlin.time.Duration getRestartTimeout();

    public abstract Double getSamplingRate();

    public abstract Object loadDefaults(Continuation continuation);

    /** Default implementation: there is nothing to load. */
    public abstract static class Defaults {
        public static Object defaults(SessionConfigSource sessionConfigSource, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }
}
