/*
 * Registers one notification channel for each Channel constant, and only on API 26 and above,
 * where channels exist.
 */
package com.melvolor.pics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;

import lombok.NonNull;

public class Notifications {

    static void initialiseChannels(@NonNull final Context context) {
        if (context == null) throw new NullPointerException("context");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (final Channel channel : Channel.values()) {
                // The channel id is the constant's name, e.g. "UPLOADS", so renaming a constant
                // changes its id; the visible name comes from nameRes.
                final NotificationChannel chan = new NotificationChannel(
                        channel.name(), context.getString(channel.nameRes), channel.importance);
                // If the manager is null, registration is skipped without any error.
                if (nm != null) nm.createNotificationChannel(chan);
            }
        }
    }

    /**
     * Each constant pairs a string resource for the channel name with a NotificationManager
     * importance level.
     */
    public enum Channel {
        UPLOADS(R.string.uploads, NotificationManager.IMPORTANCE_MIN),
        REENGAGEMENT(R.string.reengagement, NotificationManager.IMPORTANCE_HIGH);

        @StringRes private final int nameRes;
        private final int importance;

        Channel(@StringRes final int nameRes, final int importance) {
            this.nameRes = nameRes;
            this.importance = importance;
        }
    }
}
