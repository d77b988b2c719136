/*
 * Builds and posts a notification from a title, a message, a timestamp and the intent to launch on
 * tap. showNotificationMessage first returns early for an empty message or a missing
 * NotificationManager. It then makes sure the channel exists on Android O and later, wraps the
 * intent in a PendingIntent, and posts under one fixed id. getTimeMilliSec turns the timestamp
 * into the time shown on the notification.
 */
package com.torvavex.com.ninjagramapp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torvavex.com.ninjagramapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Posts a system notification; tapping it starts the given intent.
 */
public class NotificationUtils {

    /**
     * On Android O and later every notification goes to this one channel, which is created on
     * every call.
     */
    public static final String CHANNEL_ID = "ninjagram_messages";
    /**
     * Every post uses this same id, so a new notification replaces the one still showing instead
     * of adding a second.
     */
    public static final int NOTIFICATION_ID = 100;

    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * timeStamp is either milliseconds or "yyyy-MM-dd HH:mm:ss"; anything else shows the current
     * time.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // A null or empty message posts nothing; the title is not checked.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service nothing can be posted, so the call just returns.
        if (notificationManager == null) {
            return;
        }
        // Android O and later drop notifications whose channel does not exist. Creating a channel
        // whose id already exists leaves its importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Request code 0 and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent, whose
        // extras are replaced by the newest intent's.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from Android M, and newer releases require a mutability flag, so
        // it is added only where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app_launcher_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Tries epoch milliseconds first, then the date-time pattern, and falls back to now. "42"
     * gives 42 ms after the epoch. "abc" fails both parses and gives the current time, as do null
     * and "". The pattern is read in the device's default time zone.
     */
    private static long getTimeMilliSec(String timeStamp) {
        if (!TextUtils.isEmpty(timeStamp)) {
            try {
                return Long.parseLong(timeStamp);
            } catch (NumberFormatException e) {
                try {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        return System.currentTimeMillis();
    }
}
