/*
 * Runs as a WorkManager job that decides whether the player service should be shut down. doWork
 * reads the shared Repository: with no repository it sends a local DELETE_ACTION broadcast at
 * once. While the repository is busy, or the player is starting, buffering or playing, or paused
 * with its notification kept and the repository marked finished, it enqueues another copy of
 * itself ten minutes later; otherwise, if the service is running, it sends the same broadcast.
 * Every run reports success, so WorkManager does not retry it, and further checks happen only
 * through rescheduleKill.
 */
package com.evravio.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evravio.services.PlayerService;

import app.logging.Logger;

import logging.AppLog;

import app.data.Repository;

import app.player.PlayerState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class KillMyselfWorker extends Worker {

    public Context appContext;

    /**
     * Per-instance formatter, set to a fixed time zone in the constructor, used only to stamp the
     * error log messages.
     */
    public final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss_SSS");

    public Repository repository;

    public KillMyselfWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        AppLog.log("KillPlayerServiceWorker created");
        appContext = context;
    }

    public final boolean isServiceRunning(Class<?> serviceClass) {
        // Depends on repository having been set by doWork; when playerServiceActive is set, the
        // service is treated as running without querying ActivityManager.
        if (repository.playerServiceActive) return true;
        // Falls back to scanning the services the system reports as running and matching each
        // one's full class name.
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call enqueues a new, separate one-time request tagged killMyself with a ten-minute
     * delay; earlier requests are not cancelled or replaced.
     */
    public final void rescheduleKill() {
        OneTimeWorkRequest killPlayerServiceWorker =
                new OneTimeWorkRequest.Builder(KillMyselfWorker.class)
                        .setInitialDelay(10, TimeUnit.MINUTES)
                        .addTag("killMyself")
                        .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(killPlayerServiceWorker);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            // getInstance may throw when no instance exists; this is handled the same as a
            // null repository.
            repository = Repository.getInstance();
        } catch (Exception e) { /* Repository does not exist */ }

        // Covers both a null result and the exception caught above.
        if (repository == null) {
            Logger.getInstance().error("Kill service requested because no repository exists " + timestampFormat.format(new Date()));
            AppLog.log("KillPlayerServiceWorker kill requested because no repository exists");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent().setAction("DELETE_ACTION"));
            return ListenableWorker.Result.success();
        }

        // Busy takes priority over player state: the check is postponed without looking at the
        // service at all.
        if (repository.busy) {
            AppLog.log("KillPlayerServiceWorker will retry (car connected)");
            rescheduleKill();
            return ListenableWorker.Result.success();
        }

        // When the service is not running, nothing is sent and no new check is scheduled, so the
        // chain of workers ends here.
        if (isServiceRunning(PlayerService.class)) {
            // A null status LiveData, a null state, or any state not listed below falls through to
            // the shutdown broadcast.
            if (repository.getPlayerStatus() != null) {
                PlayerState state = repository.getPlayerStatus().getValue();
                if (state == PlayerState.PlayerPlayingFile
                        || state == PlayerState.PlayerPlayingPreview
                        || state == PlayerState.PlayerPlayingStream
                        || state == PlayerState.PlayerBufferingFile
                        || state == PlayerState.PlayerBufferingPreview
                        || state == PlayerState.PlayerBufferingStream
                        || state == PlayerState.PlayerStartingFile
                        || state == PlayerState.PlayerStartingPreview
                        || state == PlayerState.PlayerStartingStream) {
                    // Let it play and check again later
                    rescheduleKill();
                    return ListenableWorker.Result.success();
                } else if (state == PlayerState.PlayerPausedFileMaintainNotification
                        || state == PlayerState.PlayerPausedPreviewMaintainNotification
                        || state == PlayerState.PlayerPausedStreamMaintainNotification) {
                    // A paused state with its notification kept postpones shutdown only when
                    // finished is true; with finished false the code falls through to the shutdown
                    // broadcast.
                    if (repository.finished == true) {
                        AppLog.log("KillPlayerServiceWorker will retry (its playing)");
                        rescheduleKill();
                        return ListenableWorker.Result.success();
                    }
                }
            }
            Logger.getInstance().error("Kill service requested because not playing for some time " + timestampFormat.format(new Date()));
            AppLog.log("KillPlayerServiceWorker kill requested because not playing for some time");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent().setAction("DELETE_ACTION"));
        }
        return ListenableWorker.Result.success();
    }
}
