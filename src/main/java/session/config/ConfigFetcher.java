package session.config;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The returned Object may be the coroutine suspension marker rather than the result.
 */
public interface ConfigFetcher {
	/** Suspending fetch; the result is delivered through {@code continuation}. */
	public abstract Object fetch(Map map, Function2 sessionKey, Function2 sessionKey2, Continuation continuation);
}
