/*
 * Builds and posts one reminder notification each time the broadcast arrives. It gets the
 * notification manager and makes sure a channel exists on API 26 and later. It points the
 * notification at the app's own launch intent and posts it under the fixed id 1, so a later alarm
 * replaces the earlier notification instead of adding a second one. The app label serves as both
 * the channel name and the title.
 */
package utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.resources.IconRes;
import app.resources.StringIds;

/**
 * Receives the daily alarms set by HomeScreen_new and posts the reminder notification, which
 * opens the game when tapped. Splash clears it again.
 */
public class GameNotification extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service nothing can be posted, so the broadcast is dropped.
        if (notificationManager == null) return;
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every alarm; creating a channel whose id already exists adds no
            // duplicate.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE is only defined from API 23, so older versions pass no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(IconRes.appIcon)
                .setContentTitle(appName)
                .setContentText(context.getString(StringIds.reminderMessage))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(1, builder.build());
    }
}
