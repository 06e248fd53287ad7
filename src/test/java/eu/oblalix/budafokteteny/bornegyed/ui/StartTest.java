/*
 * Robolectric tests of the start of MainActivity: the terms gate with its two checkboxes, the
 * config load and its error screen with retry, and the choice of default tab. The start helper
 * builds and idles an activity from an optional intent, and currentTab reads the screen shown
 * inside the main fragment. One test holds back network requests to deliver the config after the
 * activity's state has been saved.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.cellar.CellarRoutesFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.festival.FestivalFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import state.ConnectivityState;

/**
 * The start: the terms gate, the config load with its error and retry, and the default tab.
 */
public class StartTest extends AppTestBase {
    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static Fragment currentTab(MainActivity activity) {
        // The activity's container holds the main fragment, and the tab's screen sits in the
        // container of that fragment's child manager.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return main.getChildFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void termsNeedBothBoxesThenTheFestivalTabShows() {
        MainActivity terms = start(null);
        CheckBox tos = terms.findViewById(R.id.checkbox_tos);
        View accept = terms.findViewById(R.id.btn_accept_tos);

        // With only the terms box checked, the accept button stays disabled, so the click starts
        // nothing and the terms are still due.
        tos.setChecked(true);
        assertFalse(accept.isEnabled());
        accept.performClick();
        idle();
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertTrue(ConnectivityState.getInstance().shouldShowTerms());

        ((CheckBox) terms.findViewById(R.id.checkbox_privacy)).setChecked(true);
        accept.performClick();
        idle();
        String acceptedAt = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("tos_accepted_date", null);
        // The stored acceptance time must be an ISO-8601 UTC timestamp with milliseconds, such as
        // 2024-01-02T03:04:05.678Z.
        assertTrue(acceptedAt.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertTrue(terms.isFinishing());

        // The intent the terms screen started is fed to a new MainActivity, which now opens on the
        // Festival tab.
        MainActivity main = start(shadowOf(terms).getNextStartedActivity());
        assertTrue(currentTab(main) instanceof FestivalFragment);
    }

    @Test
    public void aConfigArrivingAfterTheStateIsSavedStillShowsTheMainScreen() {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        // holdRequests keeps the network requests from running until the list is run by hand
        // below.
        List<Runnable> requests = holdRequests();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is paused, stopped and its state saved before the config arrives.
        controller.pause().stop().saveInstanceState(new Bundle());
        // The trampoline scheduler makes the held requests run on the calling thread, so the
        // config result is handled while the state is still saved.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        requests.forEach(Runnable::run);
        idle();
        controller.restart().resume();
        idle();
        // After restart and resume, the main screen must still show the Festival tab.
        assertTrue(currentTab(controller.get()) instanceof FestivalFragment);
    }

    @Test
    public void unreachableServerShowsRetryThenTheSchedulesTab() throws Exception {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        server.data.getAsJsonObject("config").addProperty("festival_is_active", false);
        // With the festival inactive and the server stopped, the start fails with the festival
        // off.
        server.stop();

        MainActivity main = start(null);
        TextView error = main.findViewById(R.id.act_error_text);
        assertTrue(error.isShown());
        // The start failure shows the internet-connection message, not the generic request error.
        assertEquals(main.getString(R.string.app_requires_internet_connection), error.getText().toString());

        server.restart();
        main.findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        // After the retry the error hides and the default tab is the cellar routes, since the
        // festival is inactive.
        assertTrue(currentTab(main) instanceof CellarRoutesFragment);
    }
}
