/*
 * Runs on the handler it was posted to and passes the service, the radio and the prepared intent
 * from its IntentPostTask to PlayerService.loadRadioFromReceiver.
 */
package com.evravio.services;

import android.content.Intent;

public class DispatchIntentTask implements Runnable {
    public final IntentPostTask task;
    public final Intent intent;

    public DispatchIntentTask(IntentPostTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void run() {
        PlayerService.loadRadioFromReceiver(task.service, task.radio, intent);
    }
}
