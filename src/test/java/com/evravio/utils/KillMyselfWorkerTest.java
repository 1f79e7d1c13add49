package com.evravio.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.Configuration;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.evravio.StubApp;
import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;

import app.data.Repository;
import app.player.PlayerState;
import stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * KillMyselfWorker run by WorkManager: when it tells the player service to stop (DELETE_ACTION),
 * when it checks again in 10 minutes, and when it does neither.
 */
@RunWith(RobolectricTestRunner.class)
public class KillMyselfWorkerTest {
    private StubBackend stub;
    private Application app;
    private int kills;

    @Before
    public void setUp() throws Exception {
        stub = StubBackend.start(0);
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, stub.url());
        app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                kills++;
            }
        }, new IntentFilter("DELETE_ACTION"));
    }

    @After
    public void tearDown() {
        Repository.destroyInstance();
        StubApp.awaitDatabase();
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        stub.stop();
    }

    /** Runs the worker once; returns how many checks are then pending. */
    private int runWorker() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        workManager.cancelAllWorkByTag("killMyself").getResult().get();
        OneTimeWorkRequest request = OneTimeWorkRequest.from(KillMyselfWorker.class);
        workManager.enqueue(request).getResult().get();
        // WorkManager starts workers from the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(request.getId()).get().getState());
        int pending = 0;
        for (WorkInfo info : workManager.getWorkInfosByTag("killMyself").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                pending++;
            }
        }
        return pending;
    }

    @Test
    public void withoutRepositoryTheServiceIsStopped() throws Exception {
        assertEquals(0, runWorker());
        assertEquals(1, kills);
    }

    @Test
    public void carConnectionPostponesTheCheck() throws Exception {
        Repository.initialize(app).busy = true;
        assertEquals(1, runWorker());
        assertEquals(0, kills);
    }

    @Test
    public void aPlayingServiceIsLeftAndAnIdleOneStopped() throws Exception {
        Repository repo = Repository.initialize(app);
        repo.setPlayerStatus(PlayerState.PlayerPlayingStream);
        // no service running: nothing to stop or check
        assertEquals(0, runWorker());
        assertEquals(0, kills);

        repo.playerServiceActive = true;
        assertEquals(1, runWorker());
        assertEquals(0, kills);

        repo.setPlayerStatus(PlayerState.PlayerPausedStream);
        assertEquals(0, runWorker());
        assertEquals(1, kills);
    }

    @Test
    public void pausedWithNotificationIsSparedOnlyWhenFinished() throws Exception {
        Repository repo = Repository.initialize(app);
        repo.playerServiceActive = true;
        repo.setPlayerStatus(PlayerState.PlayerPausedFileMaintainNotification);
        assertEquals(0, runWorker());
        assertEquals(1, kills);

        repo.finished = true;
        assertEquals(1, runWorker());
        assertEquals(1, kills);
    }
}
