/*
 * On Android O and later, registers the app's single notification channel once per process, using
 * localized name and description strings, and answers whether a channel id may be used. A static
 * flag skips the registration after its first success, and earlier API levels skip it entirely.
 * isChannelUsable returns true for every id on every API level.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.R;

public abstract class NotificationChannels {
    /**
     * Set only after the channel has been created. It lives per process, so a new process
     * registers the channel again, which the platform accepts for an existing id.
     */
    private static boolean channelCreated = false;

    public static void createChannels() {
        // Notification channels exist only from API 26, so earlier releases need no setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        if (channelCreated)
            return;

        NotificationManager nm =
                (NotificationManager)App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The name and description are what the user sees for this channel in the system
        // notification settings.
        String name = App.getInstance().getString(R.string.notification_channel_all_name);
        String description = App.getInstance().getString(R.string.notification_channel_all_desc);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel =
                new NotificationChannel("v1_all_notifications", name, importance);
        channel.setDescription(description);

        nm.createNotificationChannel(channel);

        channelCreated = true;
    }

    /**
     * Query whether a channelId is safe to use. Every channel is reported as usable.
     */
    public static boolean isChannelUsable(String channelId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return true;

        // Below O a null channelId throws NullPointerException here, because a switch on a String
        // dereferences it.
        switch (channelId) {
            case "v1_all_notifications":
            default:
                return true;
        }
    }

}
