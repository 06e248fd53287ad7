/*
 * Tests of the trip schedule, reached by tapping the Schedule button on the main screen with the
 * festival flag set false in the config. content() reaches the fragment in the inner container
 * through two fragment managers, and expected values are derived from the seed trips in
 * server.data. Map checks read the polylines, markers and camera updates recorded by the mapstub
 * shadows of the map fragment's GoogleMap. Tests that hold requests or stop the server check that
 * late or failed replies leave the screen on the right trip or show the error and retry views.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.map.MapFragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowCameraUpdate;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowMarker;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowPolyline;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowSupportMapFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import state.ConnectivityState;

/**
 * The schedule of the cellar-route trips: stops, route map, trip paging, stop taps and errors.
 */
public class SchedulesTest extends AppTestBase {
    /**
     * Set by openSchedule.
     */
    private MainActivity main;

    /** Starts on the cellar routes (festival inactive) and taps the Schedule button. */
    private Fragment openSchedule() {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        // The festival flag is cleared in the config before the activity is built, so the main
        // screen opens with the Schedule button.
        server.data.getAsJsonObject("config").addProperty("festival_is_active", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        content().getView().findViewById(R.id.btn_schedule).performClick();
        idle();
        return content();
    }

    private Fragment content() {
        // The activity's container holds the main fragment, whose child manager holds the shown
        // screen under the same container id.
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private JsonArray trips() {
        return server.data.getAsJsonObject("cellar_routes").getAsJsonArray("trips");
    }

    private long departure(int trip) {
        // departureTime is in seconds; times 1000 gives the milliseconds Date expects, e.g. 1800
        // becomes 1,800,000.
        return trips().get(trip).getAsJsonObject().get("departureTime").getAsLong() * 1000;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String time(long millis) {
        // Formats in the default locale and time zone, as the expected values for the screen's
        // rows are built.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** The header and first stop show this trip (index into the seed trips). */
    private void assertShowsTrip(View view, int trip) {
        // The header shows the month, day and time; the first stop row shows the departure time
        // alone.
        assertEquals(new SimpleDateFormat("MMMM dd, HH:mm", Locale.getDefault()).format(new Date(departure(trip))),
                text(view, R.id.departure_time));
        RecyclerView stops = view.findViewById(R.id.recycler_view);
        assertTrue(stops.isShown());
        assertEquals(time(departure(trip)), text(stops.getChildAt(0), R.id.departure_time));
    }

    private static ShadowGoogleMap map(Fragment schedules) {
        MapFragment mapFragment = (MapFragment) schedules.getChildFragmentManager().findFragmentByTag("map");
        // The map fragment is found by its tag "map"; its shadow gives the GoogleMap, whose own
        // shadow holds the recorded calls.
        return Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(mapFragment)).getMap());
    }

    @Test
    public void scheduleStartsAtTheLastDepartedTripAndLoadsIt() {
        Fragment schedules = openSchedule();
        assertTrue(schedules instanceof SchedulesFragment);
        assertEquals(main.getString(R.string.btn_schedule), text(main.findViewById(R.id.toolbar), R.id.toolbar_title_view));
        assertShowsTrip(schedules.getView(), 1); // CR-2 left an hour ago, CR-3 leaves in two
    }

    @Test
    public void withNoTripDepartedYetTheScheduleStartsAtTheFirst() {
        // Removing the first seed trip twice drops the first two, leaving only trips that have not
        // departed yet, so the schedule starts at index 0 with previous disabled.
        trips().remove(0);
        trips().remove(0);
        Fragment schedules = openSchedule();
        assertShowsTrip(schedules.getView(), 0);
        assertFalse(schedules.getView().findViewById(R.id.btn_prev).isEnabled());
    }

    @Test
    public void tripDetailsListTheStopsAlongTheRouteLineAndDrawTheRouteOnTheMap() {
        Fragment schedules = openSchedule();
        RecyclerView stops = schedules.getView().findViewById(R.id.recycler_view);
        String[] names = {"Promontor Square", "Hegyalja", "Kőhegy", "Rózsa Cellar", "Tétény Manor"};
        int[] minutes = {0, 15, 30, 50, 70};
        assertEquals(5, stops.getAdapter().getItemCount());
        // Only attached rows are checked; each time is the trip departure plus the stop's offset,
        // e.g. the fourth stop at 50 minutes adds 3,000,000 ms, and the icon's description is the
        // 1-based position.
        for (int i = 0; i < stops.getChildCount(); i++) {
            View row = stops.getChildAt(i);
            assertEquals(names[i], text(row, R.id.stop_name));
            assertEquals(time(departure(1) + minutes[i] * 60000L), text(row, R.id.departure_time));
            assertEquals(String.valueOf(i + 1), ((ImageView) row.findViewById(R.id.place_icon)).getContentDescription());
        }
        // The route line runs down the icons' column, 24dp in, from the first row's icon on past
        // the last row shown (more stops follow below).
        List<float[]> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // A Canvas subclass records each drawLine call made while the list draws, with its paint
        // colour.
        stops.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
                colors.add(paint.getColor());
            }
        });
        float dp = main.getResources().getDisplayMetrics().density;
        int cellarColor = ContextCompat.getColor(main, R.color.cellar_color);
        // Exactly one line in the cellar colour, vertical, within half a pixel of the stated
        // positions.
        assertEquals(1, lines.size());
        assertEquals(cellarColor, (int) colors.get(0));
        float[] line = lines.get(0);
        assertEquals(24 * dp, line[0], 0.5f);
        assertEquals(line[0], line[2], 0f);
        assertEquals(stops.getChildAt(0).getTop() + 24 * dp, line[1], 0.5f);
        assertTrue(line[3] > stops.getChildAt(stops.getChildCount() - 1).getBottom());

        ShadowGoogleMap map = map(schedules);
        ShadowPolyline route = Shadow.extract(map.polylines.get(0));
        List<LatLng> points = route.options.getPoints();
        // The route polyline has seven points, more than the five stop markers, and the camera is
        // fitted to the bounds of all its points.
        assertEquals(7, points.size());
        assertEquals(cellarColor, route.options.getColor());
        assertEquals(5, map.markers.size());
        // Markers are kept in stop order, so index 2 is the third stop.
        ShadowMarker third = Shadow.extract(map.markers.get(2));
        assertEquals("Kőhegy", third.title);
        assertEquals("Kőhegy Winery", third.snippet);
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        points.forEach(bounds::include);
        assertEquals(bounds.build(), ((ShadowCameraUpdate) Shadow.extract(map.lastCameraUpdate)).bounds);
    }

    @Test
    public void previousAndNextChangeTheTripAndStopAtTheFirstAndLast() {
        Fragment schedules = openSchedule();
        View view = schedules.getView();
        View prev = view.findViewById(R.id.btn_prev);
        View next = view.findViewById(R.id.btn_next);
        // Starting at trip 1 leaves trips on both sides, so both buttons are enabled.
        assertTrue(prev.isEnabled() && next.isEnabled());

        next.performClick();
        idle();
        assertShowsTrip(view, 2);
        next.performClick();
        idle();
        assertShowsTrip(view, 3);
        // Trip 3 is the last seed trip, so next is disabled there; three presses of previous then
        // reach trip 0 and disable previous.
        assertFalse(next.isEnabled());

        for (int i = 0; i < 3; i++) {
            prev.performClick();
            idle();
        }
        assertShowsTrip(view, 0);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
    }

    @Test
    public void aReplyForAnEarlierTripArrivingLastIsDropped() {
        View view = openSchedule().getView();
        // Holding starts after the first load, so only the loads for trips 2 and 3 are queued, in
        // that order.
        List<Runnable> requests = holdRequests();
        view.findViewById(R.id.btn_next).performClick();
        idle();
        view.findViewById(R.id.btn_next).performClick();
        idle();
        // Trip 3's reply runs first and trip 2's arrives last; the stale one must be dropped,
        // leaving trip 3 shown.
        requests.get(1).run();
        requests.get(0).run();
        idle();
        assertShowsTrip(view, 3);
    }

    @Test
    public void boundsSetBeforeTheMapIsReadyAreFittedOnceItIs() {
        openSchedule();
        MapFragment fragment = new MapFragment();
        // A bare map fragment is added and given a 300 by 300 layout by hand, with global layout
        // dispatched, before pending bounds are set.
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        View view = fragment.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(new LatLng(47.42, 19.03));
        fragment.setPendingBounds(bounds);
        idle();
        ShadowGoogleMap map = Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(fragment)).getMap());
        // Once idle lets the map become ready, the pending bounds must have produced a bounds
        // camera update.
        assertNotNull(((ShadowCameraUpdate) Shadow.extract(map.lastCameraUpdate)).bounds);
    }

    @Test
    public void tappingAStopZoomsTheMapToItAndOpensItsInfoWindow() {
        Fragment schedules = openSchedule();
        RecyclerView stops = schedules.getView().findViewById(R.id.recycler_view);
        // Child 3 is the fourth stop; the camera must animate to its coordinates at zoom 18 and
        // only its marker may show the info window.
        stops.getChildAt(3).performClick();

        ShadowGoogleMap map = map(schedules);
        ShadowCameraUpdate camera = Shadow.extract(map.lastCameraUpdate);
        assertTrue(map.lastCameraAnimated);
        assertEquals(47.4152, camera.latLng.latitude, 1e-9);
        assertEquals(19.0263, camera.latLng.longitude, 1e-9);
        assertEquals(18f, camera.zoom, 0f);
        assertTrue(((ShadowMarker) Shadow.extract(map.markers.get(3))).infoWindowShown);
        assertFalse(((ShadowMarker) Shadow.extract(map.markers.get(2))).infoWindowShown);

        // The next trip fits the camera to its route again.
        schedules.getView().findViewById(R.id.btn_next).performClick();
        idle();
        // The next trip's load replaces the stop zoom with a bounds update.
        assertTrue(((ShadowCameraUpdate) Shadow.extract(map.lastCameraUpdate)).bounds != null);
    }

    @Test
    public void anUnknownTripShowsItsStatusAndAFailedLoadOffersRetry() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Collected errors must stay empty, so a reply for a missing trip may not surface as an
        // undeliverable error.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Fragment schedules = openSchedule();
        View view = schedules.getView();
        // The third seed trip's id changes after the first load, so the next press asks for a trip
        // the server no longer has and gets a status text naming it with its service date.
        trips().get(2).getAsJsonObject().addProperty("id", "CR-3X");
        view.findViewById(R.id.btn_next).performClick();
        idle();
        TextView empty = view.findViewById(R.id.act_empty_text);
        assertTrue(empty.isShown());
        assertEquals("No trip CR-3 on " + trips().get(2).getAsJsonObject().get("serviceDate").getAsString(),
                empty.getText().toString());
        // With no trip, the stop list is hidden and no markers remain on the map.
        assertFalse(view.findViewById(R.id.recycler_view).isShown());
        assertTrue(map(schedules).markers.isEmpty());
        assertTrue(crashes.isEmpty());

        // With the server down, going back fails with the request error; after the restart, retry
        // loads trip 1 again.
        server.stop();
        view.findViewById(R.id.btn_prev).performClick();
        idle();
        TextView error = view.findViewById(R.id.act_error_text);
        assertEquals(main.getString(R.string.request_error), error.getText().toString());
        assertTrue(error.isShown());

        server.restart();
        view.findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        assertShowsTrip(view, 1);
    }
}
