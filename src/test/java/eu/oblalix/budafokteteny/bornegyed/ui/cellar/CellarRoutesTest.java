/*
 * Robolectric tests of the cellar routes overview shown inside MainActivity: loading with the
 * session token, the info rows and the countdown computed from upcoming trips, the ticket logo,
 * the event rows, pull-to-refresh and the error and retry states. Tests change the fake server's
 * cellar_routes data and then start the app or pull to refresh, so the fragment requests it again.
 * The private helpers reach the overview through the two-level fragment chain and find views
 * inside it only.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import state.ConnectivityState;

/**
 * The cellar routes overview: token, rows, countdown, tickets, events, refresh and errors.
 */
public class CellarRoutesTest extends AppTestBase {
    /**
     * The activity under test, set anew by each start call.
     */
    private MainActivity main;

    /** Starts the app; with the festival inactive the cellar routes are the default tab. */
    private void start(boolean festivalIsActive) {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        // The flag goes into the served config before the activity is built, so it decides which
        // tab is the default at startup.
        server.data.getAsJsonObject("config").addProperty("festival_is_active", festivalIsActive);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private View overview() {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // getView of the screen in the main fragment's child container, so find looks only inside
        // the overview.
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.container).getView();
    }

    private View find(int id) {
        return overview().findViewById(id);
    }

    /** Pulls the list down: runs the refresh listener the fragment gave the layout. */
    private void pullToRefresh() {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) find(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle();
    }

    private JsonArray trips() {
        // The seed trips served with the overview; edits here take effect on the next request.
        return server.data.getAsJsonObject("cellar_routes").getAsJsonArray("trips");
    }

    private View eventRow(String name) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the first view showing the name, then climbs to the list row containing it; with
        // no match, get(0) throws.
        find(R.id.recycler_view).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        RecyclerView list = (RecyclerView) find(R.id.recycler_view);
        return list.findContainingItemView(found.get(0));
    }

    @Test
    public void overviewLoadsWithTheSessionTokenAndShowsItsRows() {
        start(false);
        assertTrue(find(R.id.refresh_layout).isShown());
        // One hello request per start, which is where the session token used for the load comes
        // from.
        assertEquals(1, server.hellos.size());
        assertTrue(find(R.id.logo).isEnabled());
        assertTrue(find(R.id.btn_schedule).isShown());
        assertFalse(find(R.id.schedule_message).isShown());
        // No day to wait with the seed trips: the countdown row hides and the spacer shows.
        assertFalse(find(R.id.countdown).isShown());
        assertTrue(find(R.id.space).isShown());
        assertEquals(server.data.getAsJsonObject("cellar_routes").getAsJsonObject("info")
                .get("overall_description").getAsString(), ((TextView) find(R.id.description)).getText().toString());
        // The overview's list also carries event rows, found here by their names.
        assertTrue(eventRow("Cellar Yard Open Day").isShown());
        assertTrue(eventRow("Manor Picnic").isShown());
    }

    @Test
    public void theTripsAheadSetTheCountdownAndTheScheduleMessage() {
        start(false);
        // After the removal, the soonest trip leaves in 1 day 3 hours, and the countdown shows
        // only the whole days.
        trips().remove(2); // CR-3 (in 2 hours): CR-4 leaves in 1 day 3 hours
        pullToRefresh();
        TextView countdown = (TextView) find(R.id.countdown);
        assertTrue(countdown.isShown());
        assertEquals("1 day", countdown.getText().toString());
        // A shown countdown hides the spacer, so only one of the two is visible.
        assertFalse(find(R.id.space).isShown());

        JsonObject last = trips().get(2).getAsJsonObject();
        // Departure is moved to now + 3 × 86,400 + 3,600 seconds, i.e. 3 days 1 hour, which shows
        // as "3 days".
        last.addProperty("departureTime", System.currentTimeMillis() / 1000 + 3 * 86400 + 3600);
        pullToRefresh();
        assertEquals("3 days", countdown.getText().toString());

        // Removes from the highest index down, so each index still points at the intended entry
        // after the one before it is gone.
        trips().remove(2);
        trips().remove(1);
        trips().remove(0);
        pullToRefresh();
        assertFalse(countdown.isShown());
        assertTrue(find(R.id.space).isShown());
        // With no trips left, the schedule button gives way to the info's schedule description.
        assertFalse(find(R.id.btn_schedule).isShown());
        assertEquals(server.data.getAsJsonObject("cellar_routes").getAsJsonObject("info")
                .get("route_schedule_description").getAsString(), ((TextView) find(R.id.schedule_message)).getText().toString());
    }

    @Test
    public void aFailedLoadOffersRetryAndAFailedRefreshKeepsTheList() throws Exception {
        // With the festival active, the cellar routes are not the default tab, so the load happens
        // only once the tab is selected, after the server has stopped.
        start(true);
        server.stop();
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container))
                .selectMenuItem(R.id.action_schedules);
        idle();
        TextView error = (TextView) find(R.id.act_error_text);
        assertTrue(error.isShown());
        // A failed load of this screen shows the generic request error with a retry button.
        assertEquals(main.getString(R.string.request_error), error.getText().toString());

        server.restart();
        find(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        // The retry loads the overview, hides the error and shows the schedule button.
        assertTrue(find(R.id.btn_schedule).isShown());

        server.stop();
        // A failed refresh reports the error as a toast, keeps the rows already shown and stops
        // the refresh indicator.
        pullToRefresh();
        assertEquals(main.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertTrue(find(R.id.btn_schedule).isShown());
        assertFalse(((SwipeRefreshLayout) find(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void anOverviewWithoutInfoStillShowsTheScheduleAndEvents() {
        // Removing info before start leaves the overview with schedule and events only.
        server.data.getAsJsonObject("cellar_routes").remove("info");
        start(false);
        assertTrue(find(R.id.refresh_layout).isShown());
        assertTrue(find(R.id.btn_schedule).isShown());
        // Without info there is no ticket link, so the logo is disabled, and the countdown and
        // description rows hide.
        assertFalse(find(R.id.logo).isEnabled());
        assertFalse(find(R.id.countdown).isShown());
        assertFalse(find(R.id.description).isShown());
        assertTrue(eventRow("Manor Picnic").isShown());
    }

    @Test
    public void theLogoOpensTheTicketPageOnlyForAnHttpLink() {
        start(false);
        find(R.id.logo).performClick();
        Intent tickets = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tickets.getAction());
        // A ticket URL with an https scheme makes the logo open it through ACTION_VIEW.
        assertEquals(Uri.parse("https://tickets.example/cellar-routes"), tickets.getData());

        server.data.getAsJsonObject("cellar_routes").getAsJsonObject("info")
                .addProperty("ticket_purchase_url", "tickets.example/cellar-routes");
        pullToRefresh();
        assertFalse(find(R.id.logo).isEnabled());
        find(R.id.logo).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEventOpensItsDetails() {
        start(false);
        eventRow("Manor Picnic").performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        // Tapping an event row opens its detail with the event's id as the "event_id" extra.
        assertEquals(106, event.getIntExtra("event_id", 0));
    }
}
