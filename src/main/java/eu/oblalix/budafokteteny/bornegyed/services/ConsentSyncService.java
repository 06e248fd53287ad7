/*
 * Background job that sends the stored terms-of-service acceptance to the server. onHandleWork
 * stops early when the API is marked unreachable, when either stored value is missing or empty, or
 * when there is no access token. Otherwise it makes a blocking call and marks the API reachable
 * once that call succeeds. Failures are dropped, and nothing here retries.
 */
package eu.oblalix.budafokteteny.bornegyed.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import state.ConnectivityState;

import app.core.UserSession;

import eu.oblalix.budafokteteny.bornegyed.App;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

public class ConsentSyncService extends JobIntentService {
    public static void enqueueSync(Context context, Intent work) {
        // JobIntentService needs the same job id every time a given class is enqueued; 1634 is
        // this service's fixed id.
        JobIntentService.enqueueWork(context, ConsentSyncService.class, 1634, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Checked first so no preferences are read while the API is marked unreachable.
        if (!ConnectivityState.getInstance().isApiReachable()) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        String tosAcceptedOn = prefs.getString("tos_accepted_date", null);
        String tosAcceptedVersion = prefs.getString("tos_accepted_app_version", null);
        if (TextUtils.isEmpty(tosAcceptedOn) || TextUtils.isEmpty(tosAcceptedVersion)) {
            /* No consent given to store on the server */
            return;
        }

        String accessToken = UserSession.getInstance().getAccessToken();

        /* Must already be signed in to send the consent to the server */
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        try {
            // blockingGet waits on the worker thread JobIntentService gives onHandleWork, and
            // throws if the call fails. The date and version are sent exactly as stored.
            ApiClient.getService()
                    .saveTosAcceptance(accessToken, tosAcceptedOn, "android", tosAcceptedVersion)
                    .blockingGet();

            /* If saving succeeds, the API is reachable */
            ConnectivityState.getInstance().markApiReachable();
        } catch (Exception e) {
            /* ignore error */
        }
    }
}
