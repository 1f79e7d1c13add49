package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every period while started. With runOnStart the task also runs
 * as soon as the timer starts; refresh() runs it now and starts the period again.
 */
public class RefreshTimer {
    /**
     * Bound to the main looper, so the task runs on the main thread whichever thread starts the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final long periodMillis;
    private final boolean runOnStart;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop() does nothing and does not post the next one.
            if (!running) {
                return;
            }
            task.run();
            // The next run is posted after the task returns, so the period counts from the end of
            // each run.
            handler.postDelayed(this, periodMillis);
        }
    };

    public RefreshTimer(Runnable task, long periodMillis, boolean startNow, boolean runOnStart) {
        this.task = task;
        this.periodMillis = periodMillis;
        this.runOnStart = runOnStart;
        if (startNow) {
            start();
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        if (runOnStart) {
            handler.post(tick);
        } else {
            handler.postDelayed(tick, periodMillis);
        }
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Runs the task now; a running timer counts its next period from here.
     */
    public synchronized void refresh() {
        if (running) {
            // The pending tick is removed first so only one chain of ticks stays queued.
            handler.removeCallbacks(tick);
            handler.post(tick);
        } else {
            // A stopped timer runs the task once and stays stopped.
            handler.post(task);
        }
    }
}
