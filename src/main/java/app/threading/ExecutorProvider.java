/*
 * Supplies ExecutorService instances through a replaceable static factory whose default builds
 * small thread pools.
 */
package app.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorProvider {

    public static final ExecutorFactory DEFAULT = new DefaultExecutorProvider();
    /**
     * volatile, so a factory swapped in on one thread is seen by the others; DEFAULT keeps the
     * original.
     */
    public static volatile ExecutorFactory provider = DEFAULT;

    public static ExecutorFactory getProvider() {
        return provider;
    }

    public static class DefaultExecutorProvider implements ExecutorFactory {

        public DefaultExecutorProvider() {
        }

        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, PerformanceMode performanceMode) {
            // Always one thread, so tasks on one executor run in submission order.
            return createExecutor(1, threadFactory, performanceMode);
        }

        // Core threads are allowed to time out after 60 seconds of idleness.
        public ExecutorService createExecutor(int corePoolSize, ThreadFactory threadFactory, PerformanceMode performanceMode) {
            // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
            // past corePoolSize and extra tasks wait in the queue.
            ThreadPoolExecutor impl = new ThreadPoolExecutor(
                    corePoolSize,
                    corePoolSize,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    threadFactory
            );
            impl.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back to change
            // its size.
            return Executors.unconfigurableExecutorService(impl);
        }
    }
}
