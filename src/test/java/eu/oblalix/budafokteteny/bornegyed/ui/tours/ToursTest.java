/*
 * Exercises the tours section end to end with Robolectric, the test server and shadowed map
 * classes. start builds MainActivity. pickTours opens the drawer from the toolbar and taps the
 * Tours entry. content then takes the fragment nested in the main fragment's container, so most
 * checks read the views of whatever fragment is currently shown there. The map shadows record
 * polylines, markers and the last camera update, so the route and the bounds can be checked
 * without a real map. The server from AppTestBase is stopped, restarted or edited between steps to
 * produce a failed load, empty data or changed data.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.map.MarkerIcons;
import app.map.SimpleMapFragment;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowCameraUpdate;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowMarker;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowPolyline;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowSupportMapFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineryDetailActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import state.ConnectivityState;

/**
 * Tours: the pager with a route map per tour, a tour's details, and opening its places.
 */
public class ToursTest extends AppTestBase {
    /**
     * Set by start; every other helper reads it and so needs start to have run first.
     */
    private MainActivity main;

    private Fragment openTours() {
        start();
        return pickTours();
    }

    private void start() {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Picks Tours in the navigation menu, opened from the toolbar. */
    private Fragment pickTours() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, not only one; the drawer toggle is expected
        // to be among them.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        idle();
        ArrayList<View> tabs = new ArrayList<>();
        // Matches menu views by the Tours label in the current locale; tabs.get(0) throws if no
        // view carries that text.
        main.findViewById(R.id.navigation_view).findViewsWithText(tabs, main.getString(R.string.menu_tours),
                View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        idle();
        return content();
    }

    private Fragment content() {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The section fragment sits in MainFragment's child manager, under the same container id
        // that MainFragment itself uses in the activity.
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The tour page the pager shows. */
    private Fragment currentPage(Fragment tours) {
        ViewPager pager = tours.getView().findViewById(R.id.pager);
        // Asks the adapter for the item at the current position, and the tests treat the result as
        // the page on screen.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-6 degrees lets coordinates match without exact double equality.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    @Test
    public void leavingBeforeTheToursArriveIsSafe() {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that reach the global handler, for example from work that finishes after
        // its screen has gone, are collected in this list instead of going to the default handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        start();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Committing Tours and then News at once removes the tours fragment before idle lets its
        // load finish.
        mainFragment.selectMenuItem(R.id.action_tours);
        mainFragment.getChildFragmentManager().executePendingTransactions();
        mainFragment.selectMenuItem(R.id.action_news);
        mainFragment.getChildFragmentManager().executePendingTransactions();
        idle();
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void toursPagerShowsEachTourWithItsRouteAndNumberedPlaces() {
        Fragment tours = openTours();
        assertTrue(tours instanceof ToursFragment);
        ViewPager pager = tours.getView().findViewById(R.id.pager);
        // The test server supplies two tours, and the page indicator holds one child per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) tours.getView().findViewById(R.id.indicator)).getChildCount());

        Fragment page = currentPage(tours);
        assertEquals("Cellar walk", text(page.getView(), R.id.tour_title));
        assertEquals("2 hours 30 minutes", text(page.getView(), R.id.tour_duration));
        SimpleMapFragment mapFragment = (SimpleMapFragment) page.getChildFragmentManager().findFragmentByTag("map");
        // The map fragment's arguments under the key MapOptions must ask for lite mode.
        assertTrue(((GoogleMapOptions) mapFragment.getArguments().getParcelable("MapOptions")).getLiteMode());
        // Two extractions are needed: the fragment's shadow gives the map, and the map's own
        // shadow holds the lists of what the app drew.
        ShadowGoogleMap map = Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(mapFragment)).getMap());

        List<LatLng> route = ((ShadowPolyline) Shadow.extract(map.polylines.get(0))).options.getPoints();
        assertEquals(4, route.size());
        assertNear(new LatLng(47.4298, 19.0356), route.get(0));
        assertNear(new LatLng(47.428, 19.0395), route.get(3));
        // The expected bounds include every route point and every marker, so a place that lies off
        // the route still widens the camera view.
        LatLngBounds.Builder all = LatLngBounds.builder();
        route.forEach(all::include);
        assertEquals(3, map.markers.size());
        for (int i = 0; i < 3; i++) {
            ShadowMarker marker = Shadow.extract(map.markers.get(i));
            // Markers are numbered from 1 in list order; assertSame compares identity, so
            // MarkerIcons must hand back the same icon object for the same number.
            assertSame(MarkerIcons.getTourPlaceMarker(main, i + 1), marker.options.getIcon());
            all.include(marker.position);
        }
        assertNear(new LatLng(47.432, 19.029), ((ShadowMarker) Shadow.extract(map.markers.get(1))).position);
        ShadowCameraUpdate camera = Shadow.extract(map.lastCameraUpdate);
        assertEquals(all.build(), camera.bounds);
        // The first fit to the bounds is applied without animation.
        assertFalse(map.lastCameraAnimated);

        // Paging to index 1 must show the second tour.
        pager.setCurrentItem(1);
        idle();
        assertEquals("Tétény ramble", text(currentPage(tours).getView(), R.id.tour_title));
    }

    @Test
    public void aFailedLoadOffersRetryAndNoToursShowsTheEmptyText() throws Exception {
        start();
        // Stopping the server before Tours is picked makes the first load fail.
        server.stop();
        Fragment tours = pickTours();
        View error = tours.getView().findViewById(R.id.act_error_text);
        assertTrue(error.isShown());
        assertEquals(main.getString(R.string.request_error), text(tours.getView(), R.id.act_error_text));

        server.restart();
        // After the restart the tours become an empty array, so Retry leads to the empty text
        // rather than to the pager.
        server.data.add("tours", new JsonArray());
        tours.getView().findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        assertTrue(tours.getView().findViewById(R.id.act_empty_text).isShown());
        assertEquals(main.getString(R.string.no_tours_found), text(tours.getView(), R.id.act_empty_text));
    }

    /** Opens the first tour's details; the place name is changed on the server first, to see it loaded. */
    private RecyclerView openDetails() {
        Fragment tours = openTours();
        // The server copy is changed after the pager has loaded; a details row showing the new
        // name means the details screen loaded the places itself rather than showing what the
        // pager already had.
        server.data.getAsJsonArray("tours").get(0).getAsJsonObject().getAsJsonArray("tour_places")
                .get(1).getAsJsonObject().addProperty("name", "Lookout Tower (new)");
        currentPage(tours).getView().findViewById(R.id.btn_details).performClick();
        idle();
        return content().getView().findViewById(R.id.recycler_view);
    }

    private Date startOfEvent105() throws ParseException {
        // Reads start_date as UTC with the Z as literal text, and returns null if the server data
        // has no event 105.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (JsonElement event : server.data.getAsJsonArray("events"))
            if (event.getAsJsonObject().get("id").getAsInt() == 105)
                return iso.parse(event.getAsJsonObject().get("start_date").getAsString());
        return null;
    }

    @Test
    public void detailsListTheTourPlacesInOrder() throws Exception {
        RecyclerView places = openDetails();
        assertTrue(content() instanceof TourDetailFragment);
        assertEquals("Cellar walk", ((TextView) main.findViewById(R.id.toolbar_title_view)).getText().toString());
        assertEquals(3, places.getChildCount());

        View winery = places.getChildAt(0);
        assertEquals("Hegyalja Winery", text(winery, R.id.winery_name));
        assertEquals("Budafok, Hegyalja utca 12.", text(winery, R.id.winery_location));
        assertEquals("Recommended time: 45 minutes", text(winery, R.id.winery_recommended_duration));
        View other = places.getChildAt(1);
        assertEquals("Lookout Tower (new)", text(other, R.id.place_name));
        assertEquals("Budafok, Kilátó út", text(other, R.id.place_location));
        assertEquals("Recommended time: 20 minutes", text(other, R.id.place_recommended_duration));
        View event = places.getChildAt(2);
        assertEquals("Harvest Concert", text(event, R.id.event_name));
        assertEquals("Promontor Square", text(event, R.id.event_location));
        // The expected time uses the JVM default locale and time zone; the pattern's two spaces on
        // each side of the bullet are part of the expected text.
        assertEquals(new SimpleDateFormat("MMMM d  •  HH:mm", Locale.getDefault()).format(startOfEvent105()),
                text(event, R.id.event_time));
        // Each place icon carries its 1-based position as its content description.
        for (int i = 0; i < 3; i++)
            assertEquals(String.valueOf(i + 1), ((ImageView) places.getChildAt(i).findViewById(R.id.place_icon))
                    .getContentDescription());
    }

    @Test
    public void aWineryPlaceOpensTheWineryAndAnEventPlaceTheEvent() {
        RecyclerView places = openDetails();
        places.getChildAt(0).performClick();
        Intent winery = shadowOf(main).getNextStartedActivity();
        assertEquals(WineryDetailActivity.class.getName(), winery.getComponent().getClassName());
        // The first place is winery 401, and its row opens WineryDetailActivity with that id.
        assertEquals(401, winery.getIntExtra("winery_id", 0));

        places.getChildAt(1).performClick();
        // The middle place is neither a winery nor an event, so tapping it starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        places.getChildAt(2).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(105, event.getIntExtra("event_id", 0));
        // The event row passes both the id and the parcelled Event itself.
        assertEquals(105, ((Event) event.getParcelableExtra("event")).id);
    }
}
