/*
 * Handles Firebase Cloud Messaging events. A new token is saved in the user session and a sync job
 * is queued. Each incoming message's data payload may become a system notification, shown only
 * when it has a kind key and the channel is usable. Title, body and url are looked up under a
 * locale-suffixed key first. An open_url kind opens its url in a viewer; any other kind opens
 * MainActivity with the whole payload as extras.
 */
package eu.oblalix.budafokteteny.bornegyed.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import java.util.Map;

import java.util.Objects;

import app.core.NotificationChannels;
import app.core.UserSession;

public class PushListenerService extends FirebaseMessagingService {
    private static final String[] defaultTopics = {"global"};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read.
        Map<String, String> data = remoteMessage.getData();

        showNotification(data);
    }

    @Override
    public void onNewToken(String token) {
        UserSession.getInstance().saveDeviceToken(token);
        // The token is saved before the sync job is queued.
        DeviceTokenSyncService.enqueueSync(App.getInstance(), new Intent(this, DeviceTokenSyncService.class));
    }

    private static Bundle toBundle(Map<String, String> map) {
        // Each map entry becomes a string extra under the same key.
        Bundle result = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static boolean hasNonEmptyValue(Map<String, String> map, String key) {
        String value = map.get(key);
        // Null and empty both count as absent, so an empty localized value still falls back to the
        // plain key.
        return (value != null) && (!value.isEmpty());
    }

    private void showNotification(Map<String, String> data) {
        // Runs for every message, before any check, so the channel exists when isChannelUsable is
        // asked.
        NotificationChannels.createChannels();

        String kind = data.get("kind");
        // A message without kind shows no notification.
        if (kind == null) {
            return;
        }

        if (!NotificationChannels.isChannelUsable("v1_all_notifications")) {
            return;
        }

        /* Localized variants of title, message and url are keyed with a locale suffix */
        String locale = "_" + App.getInstance().getLocaleId();
        String titleKey = hasNonEmptyValue(data, "title" + locale) ? "title" + locale : "title";
        String bodyKey = hasNonEmptyValue(data, "message" + locale) ? "message" + locale : "message";
        String title = data.get(titleKey);
        String body = data.get(bodyKey);

        // An empty title falls back to the app name, and an empty body becomes an empty string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(body)) {
            body = "";
        }

        // Random id from 0 to 1000000, used both as the notification id and as the MainActivity
        // request code. Distinct ids keep earlier notifications, and their extras, from being
        // replaced; two messages that draw the same id replace each other.
        int id = (int) Math.round(Math.random() * 1000000);

        PendingIntent pendingIntent;
        if (kind.equals("open_url")) {
            String urlKey = data.containsKey("url" + locale) ? "url" + locale : "url";
            String url = data.get(urlKey);
            Uri intentUri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_IMMUTABLE is only added from API 23 (M), the level where it exists.
            pendingIntent = PendingIntent.getActivity(this, 0 /*requestCode*/, intent,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(App.getInstance(), MainActivity.class);
            // The whole payload is passed under push_params for MainActivity to read.
            intent.putExtra("push_params", toBundle(data));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            pendingIntent = PendingIntent.getActivity(this, id, intent,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts to the same channel id that was checked for usability above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "v1_all_notifications")
                .setSmallIcon(R.drawable.ic_bornegyed_white_24dp)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true /*autoCancel*/)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Throws NullPointerException naming notificationManager if the system service is
        // unavailable.
        Objects.requireNonNull(notificationManager, "notificationManager");
        // The same id as the request code, so this notification and its PendingIntent stay paired.
        notificationManager.notify(id /*ID of notification*/, notificationBuilder.build());
    }
}
