/*
 * Checks the executor the default provider hands out: five submitted tasks all run on the same
 * thread, the thread factory is called once, and the executor is not a ThreadPoolExecutor, so it
 * cannot be cast to one to change its pool. Each get() waits for its task before the next is
 * submitted.
 */
package app.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorProviderTest {

    @Test
    public void defaultExecutorRunsWorkOnOneThreadAndCannotBeReconfigured() throws Exception {
        AtomicInteger made = new AtomicInteger();
        ExecutorService executor = ExecutorProvider.getProvider().newExecutor(r -> {
            made.incrementAndGet();
            return new Thread(r);
        }, PerformanceMode.HIGH_SPEED);
        try {
            Set<Thread> ran = new HashSet<>();
            for (int i = 0; i < 5; i++) {
                ran.add(executor.submit(Thread::currentThread).get());
            }
            assertEquals(1, ran.size());
            assertEquals(1, made.get());
            assertFalse(executor instanceof ThreadPoolExecutor);
        } finally {
            // Shut down in finally, so its thread does not outlive a failed assertion.
            executor.shutdown();
        }
    }
}
