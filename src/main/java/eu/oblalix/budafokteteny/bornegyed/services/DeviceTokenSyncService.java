/*
 * Background job that repeats the hello call so the device's push token reaches the server;
 * PushListenerService queues it when a new token arrives.
 */
package eu.oblalix.budafokteteny.bornegyed.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.core.UserSession;

public class DeviceTokenSyncService extends JobIntentService {
    public static void enqueueSync(Context context, Intent work) {
        // Fixed job id for this class, distinct from the consent job's 1634.
        JobIntentService.enqueueWork(context, DeviceTokenSyncService.class, 1807, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        /* Repeat "hello" to send FCM token */
        UserSession.getInstance().sendHello(true);
    }
}
