package com.im.geepeeyes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.im.geepeeyes.controller.AppController;

/**
 * Receives from the push service: the registration id, which is stored and sent to the server,
 * and the messages, which AppController.notifier handles.
 */
public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            AppController.SetValueInSharedPreference(context, "gcmid", regId);
            AppController.registerUser(context, regId);
        } else {
            AppController.notifier(context, intent.getStringExtra(AppController.EXTRA_MESSAGE));
        }
    }
}
