package app.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors handed out through ExecutorProvider.
 */
public interface ExecutorFactory {
    /**
     * Builds an executor whose threads come from the given factory, shaped by the mode.
     */
    ExecutorService newExecutor(ThreadFactory threadFactory, PerformanceMode performanceMode);
}
