/*
 * Runs attachAdsToIntent on an intent and then posts a DispatchIntentTask to the given handler.
 * The radio load therefore happens on that handler's thread, with the updated intent and this
 * task's service and radio.
 */
package com.evravio.services;

import android.content.Intent;
import android.os.Handler;

import com.evravio.database.DbRadio;

public class IntentPostTask implements Runnable {
    public final PlayerService service;
    public final Intent intent;
    public final DbRadio radio;
    public final Handler handler;

    public IntentPostTask(PlayerService service, Intent intent, Handler handler, DbRadio radio) {
        this.service = service;
        this.intent = intent;
        this.handler = handler;
        this.radio = radio;
    }

    @Override
    public void run() {
        // The updated intent, not the original one, is what DispatchIntentTask passes on.
        final Intent updatedIntent = PlayerService.attachAdsToIntent(service, intent);
        handler.post(new DispatchIntentTask(this, updatedIntent));
    }
}
