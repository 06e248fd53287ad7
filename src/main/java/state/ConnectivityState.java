package state;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.services.ConsentSyncService;

/**
 * Whether the terms were accepted, and whether the API answered. The acceptance is kept in the
 * default preferences under the keys ConsentSyncService uploads from.
 */
public class ConnectivityState {
    private static ConnectivityState instance;

    private boolean apiReachable = true;

    public static synchronized ConnectivityState getInstance() {
        if (instance == null)
            instance = new ConnectivityState();
        return instance;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    /**
     * The terms are shown until an acceptance time is stored.
     */
    public boolean shouldShowTerms() {
        return TextUtils.isEmpty(getPreferences().getString("tos_accepted_date", null));
    }

    /**
     * Records the terms as accepted at the given server time with this app version, and queues
     * the upload of that consent.
     */
    public void setServerTime(String serverTime) {
        getPreferences().edit()
                .putString("tos_accepted_date", serverTime)
                .putString("tos_accepted_app_version", "3.1.5.4955")
                .apply();
        ConsentSyncService.enqueueSync(App.getInstance(), new Intent());
    }

    public boolean isApiReachable() {
        return apiReachable;
    }

    public void markApiReachable() {
        apiReachable = true;
    }
}
