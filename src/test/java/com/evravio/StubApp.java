package com.evravio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.data.Repository;
import okhttp3.Dispatcher;
import stub.StubBackend;

/**
 * Test rule for the running app: starts the stand-in backend (on a copy of its data with one file
 * replaced, when given) with evravio.backend pointing at it, launches MainActivity on it, and
 * afterwards stops the app, its database and the backend. Its waits run the main looper.
 */
public class StubApp extends ExternalResource {
    public StubBackend stub;
    public ActivityController<MainActivity> controller;
    /**
     * Empty when no data file is replaced.
     */
    private final String[] replacedFile;

    /** Optionally a data file's name and the content it has for this test. */
    public StubApp(String... replacedFile) {
        this.replacedFile = replacedFile;
    }

    @Override
    protected void before() throws Exception {
        // Only a name and content pair makes a copy; any other count runs on the stub's own data.
        if (replacedFile.length == 2) {
            Path original = Path.of("stubs/backend/data");
            Path data = Files.createTempDirectory("stub-data");
            try (Stream<Path> files = Files.walk(original)) {
                for (Path file : files.collect(Collectors.toList())) {
                    // Files.walk gives the root first and each directory before its files, so
                    // target directories exist before files are copied into them.
                    Path target = data.resolve(original.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target);
                    }
                }
            }
            Files.writeString(data.resolve(replacedFile[0]), replacedFile[1]);
            System.setProperty("evravio.stub.data", data.toString());
        }
        stub = StubBackend.start(0);
        // Cleared once the backend has started, so a later test without a replacement gets the
        // unchanged data.
        System.clearProperty("evravio.stub.data");
        // Set before any activity launches, so the app's client is built against this backend.
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, stub.url());
    }

    public MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Override
    protected void after() {
        // Null when the test never launched the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Repository.destroyInstance();
        // Queued database work must finish before the database closes under it.
        awaitDatabase();
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        // Cleared so the next test's client is built against that test's backend URL.
        RetrofitClientInstance.retrofit = null;
        stub.stop();
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** Lets the main looper and its clock run on by 50 ms. */
    public static void idle() {
        // idleFor moves the paused looper's clock on, running posts that fall due within those 50
        // ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void sleep() {
        try {
            // A real sleep lets the network and database threads progress; idle() only runs the
            // main thread.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (at least once) until the check holds, for up to a minute. */
    public static void waitFor(Check check) throws Exception {
        // Wall-clock time, since idle() moves the looper's clock on by itself.
        long end = System.currentTimeMillis() + 60_000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            sleep();
        } while (!check.ok());
    }

    /** No request of the app's client under way, no database work queued or running, nothing due on the main looper. */
    public static boolean settled() {
        Dispatcher calls = RetrofitClientInstance.getClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && databaseIdle() && shadowOf(getMainLooper()).isIdle();
    }

    /** Lets the database work still queued finish (up to about 2 s), so the database can close. */
    public static void awaitDatabase() {
        // 100 rounds of idle() plus a 20 ms sleep come to about 2 s; after that it returns without
        // failing.
        for (int i = 0; i < 100 && !databaseIdle(); i++) {
            idle();
            sleep();
        }
    }

    private static boolean databaseIdle() {
        // The cast holds only if the executor is a ThreadPoolExecutor; otherwise this throws
        // ClassCastException.
        ThreadPoolExecutor dbWork = (ThreadPoolExecutor) AppDatabase.executor;
        return dbWork.getActiveCount() == 0 && dbWork.getQueue().isEmpty();
    }

    public static <T> T onDb(Callable<T> work) throws Exception {
        // Room refuses queries on the main thread; get() wraps the work's exception in
        // ExecutionException and throws TimeoutException after 10 s.
        return AppDatabase.executor.submit(work).get(10, TimeUnit.SECONDS);
    }
}
