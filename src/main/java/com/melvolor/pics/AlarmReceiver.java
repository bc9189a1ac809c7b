package com.melvolor.pics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notification alarms that AppConfig sets and hands their message and action to
 * BPService, which shows the notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BPService.start(context, intent.getStringExtra("message"), intent.getStringExtra("action"));
    }
}
