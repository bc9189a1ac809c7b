/*
 * Foreground service that shows one notification whose tap opens the app's launch activity,
 * optionally carrying an action string. start() sends a message and an action, clear() sends a
 * cancel flag, and stop() stops the service. Because the service is started with
 * startForegroundService, onStartCommand calls startForeground with the fixed ID in both branches.
 * When there is nothing to show, it posts a blank notification and then stops itself. The launch
 * intent is looked up once in onCreate and copied for each notification.
 */
package com.melvolor.pics;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BPService extends Service
{
    private static final String CANCEL_NOTIFICATIONS = "cancelNotifications";
    private static final Logger log = LoggerFactory.getLogger(BPService.class);
    /**
     * Derived from the class object's hash, so within one process both startForeground calls use
     * the same notification slot.
     */
    private static final int NOTIFICATION_ID = BPService.class.hashCode();

    @Nullable
    private Intent mLaunchIntent;

    public static void start(@NonNull Context context, @Nullable String message,
                             @Nullable String launchAction)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        // A null message or action is stored as an extra unchanged; getNotification later treats
        // an empty message as nothing to show.
        Intent serviceIntent = new Intent(context, BPService.class);
        serviceIntent.putExtra("message", message);
        serviceIntent.putExtra("action", launchAction);
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    public static void clear(@NonNull Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        Intent serviceIntent = new Intent(context, BPService.class);
        serviceIntent.putExtra(CANCEL_NOTIFICATIONS, true);
        // Started in the foreground; onStartCommand stops the service again when there is
        // nothing to show.
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    public static void stop(@NonNull Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        Intent serviceIntent = new Intent(context, BPService.class);
        // A RuntimeException from stopService is logged as a warning and not rethrown.
        try
        {
            context.stopService(serviceIntent);
        }
        catch (RuntimeException e)
        {
            log.warn("Service binder already dead.", e);
        }
    }

    @Override
    public void onCreate()
    {
        // Looked up once per service instance; getNotification only copies it, so the stored
        // intent itself is never changed.
        this.mLaunchIntent = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Notification notification = this.getNotification(intent);
        if (notification != null)
        {
            this.startForeground(NOTIFICATION_ID, notification);
        }
        else
        {
            this.startForeground(NOTIFICATION_ID, this.blankNotification());
            this.stopSelf();
        }
        // START_STICKY lets the system recreate the service after it is killed. Such a restart can
        // arrive with a null intent, which leads to the blank-and-stop path.
        return START_STICKY;
    }

    @Nullable
    private Notification getNotification(Intent intent)
    {
        if (intent == null)
        {
            return null;
        }
        // A cancel request, or config saying notifications are off, returns null, which sends
        // onStartCommand down the blank-and-stop path.
        if (intent.getBooleanExtra(CANCEL_NOTIFICATIONS, false)
                || !AppConfig.shouldShowNotifications(this))
        {
            return null;
        }

        Intent appLaunchIntent = new Intent(this.mLaunchIntent);
        String action = intent.getStringExtra("action");
        if (action != null)
        {
            appLaunchIntent.putExtra("action", action);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification updates the extras
        // of the same pending intent instead of creating another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                appLaunchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(message))
        {
            return null;
        }

        // Posted on the REENGAGEMENT channel with the app name as title; auto-cancel removes it
        // once tapped.
        return new NotificationCompat.Builder(this,
                                              Notifications.Channel.REENGAGEMENT.name())
                .setSmallIcon(R.drawable.notif_icon)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true)
                .build();
    }

    @NonNull // Required for the foreground start even when the service stops itself right away
    private Notification blankNotification()
    {
        return new NotificationCompat.Builder(this,
                                              Notifications.Channel.REENGAGEMENT.name())
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle("")
                .setContentText("")
                .build();
    }
}
