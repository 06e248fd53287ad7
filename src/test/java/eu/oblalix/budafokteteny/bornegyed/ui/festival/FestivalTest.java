/*
 * Robolectric tests that drive the festival tab of MainActivity through its recorded stub map and
 * its list RecyclerView, checking markers, camera, list rows, filters, the draggable sheet and the
 * screens that rows open. startFestival must run first in each test, because it fills the shared
 * activity, festival and map fields that the other helpers read. List rows are read as text by
 * scrolling each position into view and joining its visible texts. The public static helpers
 * (startApp, currentTab, mapOf, rows, row, checkSheet) take everything as arguments, so other
 * screen tests can reuse them.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.FestivalVenue;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowCameraUpdate;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowMarker;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowSupportMapFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest;
import eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineryDetailActivity;
import eu.oblalix.codelib.mapcontentview.ThreePhaseSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map.MarkerIcons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import state.ConnectivityState;

/**
 * The festival tab: venue map, the sheet of events and exhibitors, filters, venue taps, and the
 * screens its rows open.
 */
public class FestivalTest extends AppTestBase {
    /**
     * Set by startFestival; map is reassigned when the view is recreated, so markerVenues and
     * markerOf always read the newest map.
     */
    private MainActivity activity;
    private FestivalFragment festival;
    private ShadowGoogleMap map;

    /** Starts the app past the terms gate. */
    public static MainActivity startApp() {
        // Fixes the server time before the activity is built, so content that depends on time,
        // such as which events count as current, has a fixed reference rather than the real clock.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        // setup() takes the activity through create, start and resume; idle() from the base class
        // then runs the work those steps queued.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The festival is the default tab while it is active. */
    private void startFestival() {
        activity = startApp();
        festival = (FestivalFragment) currentTab(activity);
        map = mapOf(festival);
    }

    /** The fragment shown by MainFragment's content area. */
    public static Fragment currentTab(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Two levels of fragments: the activity's container holds the main fragment, and that
        // fragment's child manager holds the tab under the same container id.
        return main.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The recorded map of a screen's child map fragment. */
    public static ShadowGoogleMap mapOf(Fragment screen) {
        Fragment mapFragment = screen.getChildFragmentManager().findFragmentByTag("map");
        // Two extractions: the map fragment's shadow yields its map, and that map's shadow is the
        // recorder of markers, camera updates, padding and listeners.
        return Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(mapFragment)).getMap());
    }

    /** The visible texts of each row of a list, joined by " / ", read by scrolling through it. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.add(texts(row(list, i)));
        return rows;
    }

    /** The view of the row at a position, scrolled into place. */
    public static View row(RecyclerView list, int position) {
        // Without scrolling and idling first, a row outside the laid-out range has no view holder,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Walks the view tree depth first; an invisible or gone view contributes "", a TextView (which
     * includes buttons and CheckedTextView) returns its own text, and empty child results are
     * dropped before joining, so the button row reads "Clear / Filter".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty())
                    texts.add(text);
            }
        return String.join(" / ", texts);
    }

    /** The names of the list's rows: each row's first text. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String row : rows(festival.getView().findViewById(R.id.recycler_view)))
            names.add(row.split(" / ")[0]);
        return names;
    }

    /** The venue ids of the map's markers, in the order they were added. */
    private List<Integer> markerVenues() {
        List<Integer> ids = new ArrayList<>();
        for (Marker m : map.markers)
            ids.add(((FestivalVenue) m.getTag()).id);
        return ids;
    }

    private Marker markerOf(int venueId) {
        for (Marker m : map.markers)
            if (((FestivalVenue) m.getTag()).id == venueId)
                return m;
        // Failing with an AssertionError makes a missing venue show as a test failure carrying the
        // id.
        throw new AssertionError("no marker for venue " + venueId);
    }

    private int filterIcon() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_filters);
        // Robolectric's drawable shadow reports the resource the icon was loaded from; the badged
        // search icon marks an active filter.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void festivalShowsVenuesCurrentEventsAndExhibitors() {
        startFestival();

        assertEquals(Arrays.asList(1, 2, 3), markerVenues());
        for (Marker m : map.markers) {
            FestivalVenue venue = (FestivalVenue) m.getTag();
            ShadowMarker marker = Shadow.extract(m);
            assertEquals(venue.name, marker.title);
            assertEquals(venue.address, marker.snippet);
            // assertSame requires getPoiMarker to return the very descriptor object the screen
            // used for that colour, not an equal one.
            assertSame(MarkerIcons.getPoiMarker(activity, venue.color), marker.options.getIcon());
        }
        ShadowCameraUpdate camera = Shadow.extract(map.lastCameraUpdate);
        assertTrue(map.lastCameraAnimated);
        // The camera must animate to the bounds of all three markers, padded by the 36dp map
        // padding.
        assertEquals(new LatLngBounds.Builder().include(markerOf(1).getPosition())
                .include(markerOf(2).getPosition()).include(markerOf(3).getPosition()).build(), camera.bounds);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.map_padding_36dp), camera.padding);

        // Current events at the festival venues in start order: the first two, then More.
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Garden Jazz", "More",
                "Exhibitors", "Hegyalja Winery", "Kőhegy Winery"), names());
        RecyclerView list = festival.getView().findViewById(R.id.recycler_view);
        // Positions run 0 header, 1–2 events, 3 More, 4 header, 5–6 exhibitors, so index 5 is the
        // first exhibitor with its name and two address lines.
        assertEquals("Hegyalja Winery / Budafok, Etyek-Buda / Budafok, Pince utca 4.", rows(list).get(5));
        // Tapping More adds three events and turns the row into Less, which then sits at position
        // 6.
        row(list, 3).performClick();
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Garden Jazz", "Harvest Concert",
                "Sparkling Wine Workshop", "Lantern Walk", "Less", "Exhibitors", "Hegyalja Winery", "Kőhegy Winery"),
                names());
        row(list, 6).performClick();
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Garden Jazz", "More"),
                names().subList(0, 4));
    }

    @Test
    public void sheetFadesMapOverlayListAndBarBetweenItsThreeStops() {
        startFestival();
        checkSheet(festival, map);
    }

    /**
     * Drags a map screen's sheet between its stops and checks the overlay, list and collapsed-bar
     * alphas and the map's bottom padding against the sheet's offset; a tap on the bar opens it
     * half way.
     */
    public static void checkSheet(Fragment screen, ShadowGoogleMap map) {
        View root = screen.getView();
        View sheet = root.findViewById(R.id.main_container);
        // The sheet's behaviour lives in its CoordinatorLayout layout params, not on the view
        // itself.
        ThreePhaseSheetBehavior behavior =
                (ThreePhaseSheetBehavior) ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).getBehavior();
        assertEquals(ThreePhaseSheetBehavior.STATE_COLLAPSED, behavior.getState());
        assertSheet(root, map, 0f);

        // Starts 20 px inside the sheet's top edge so the touch lands on the sheet; 50 px upward
        // keeps the offset under 0.125, where the collapsed bar is still visible.
        drag(root, sheet.getTop() + 20, 50);
        float offset = behavior.getSlideOffset();
        assertTrue(offset > 0f && offset < 0.125f);
        assertSheet(root, map, offset);
        // The drag never lifts, so the sheet is put back by setState and the test waits for it to
        // settle.
        behavior.setState(ThreePhaseSheetBehavior.STATE_COLLAPSED);
        idleUntil(() -> behavior.getState() == ThreePhaseSheetBehavior.STATE_COLLAPSED);
        assertSheet(root, map, 0f);

        root.findViewById(R.id.collapsed_marker).performClick();
        idleUntil(() -> behavior.getState() == ThreePhaseSheetBehavior.STATE_HALF_EXPANDED);
        assertSheet(root, map, behavior.getSlideOffset());

        // A further 130 px from half expanded lands between 0.6 and 0.85, the range where the map
        // overlay is part-faded.
        drag(root, sheet.getTop() + 20, 130);
        offset = behavior.getSlideOffset();
        assertTrue(offset > 0.6f && offset < 0.85f);
        assertSheet(root, map, offset);

        behavior.setState(ThreePhaseSheetBehavior.STATE_EXPANDED);
        idleUntil(() -> behavior.getState() == ThreePhaseSheetBehavior.STATE_EXPANDED);
        assertSheet(root, map, 1f);
    }

    /** Moves a finger up by dy from y, in small steps, without lifting it. */
    private static void drag(View root, int y, int dy) {
        View layout = root.findViewById(R.id.coordinator_layout);
        // Events are timed from the current uptime, 5 ms apart; the finger moves in 5 px steps at
        // a fixed x, so dy 50 gives ten moves ending 50 px up, and any remainder below a step of 5
        // is not moved.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 5; step <= dy; step += 5)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 100, y - step, 0));
    }

    private static void assertSheet(View root, ShadowGoogleMap map, float offset) {
        // Overlay alpha is zero up to offset 0.6 and full from 0.85, e.g. 0.7 gives 0.4; the list
        // is full from 0.25 and the bar gone from 0.125, e.g. offset 0.1 gives list 0.4 and bar
        // 0.2.
        assertEquals(clamp((offset - 0.6f) * 4f), root.findViewById(R.id.map_overlay).getAlpha(), 1e-4f);
        assertEquals(clamp(offset * 4f), root.findViewById(R.id.list_container).getAlpha(), 1e-4f);
        View bar = root.findViewById(R.id.collapsed_marker);
        assertEquals(1f - clamp(offset * 8f), bar.getAlpha(), 1e-4f);
        assertEquals(offset < 0.125f ? View.VISIBLE : View.INVISIBLE, bar.getVisibility());
        // Bottom padding follows the height the sheet covers, capped at three quarters of the
        // root: with height 1000 a sheet top of 400 gives 600, a top of 100 gives 750.
        int height = root.getHeight();
        int covered = height - root.findViewById(R.id.main_container).getTop();
        assertEquals(Math.min(covered, Math.round(height * 0.75f)), map.padding[3]);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Test
    public void filterSheetReloadsWithThePickedIdsAndClearResets() {
        startFestival();
        assertEquals(R.drawable.ic_search_white_24dp, filterIcon());

        RecyclerView options = openFilters();
        // Rows 0 and 4 are headers, 1–3 categories, 5–7 venues, and 8 holds both buttons.
        assertEquals(Arrays.asList("Event categories", "Wine tasting", "Concert", "Family", "Venues",
                "Promontor Square", "Cellar Yard", "Town Hall Garden", "Clear / Filter"), rows(options));
        // Clicks on Concert, Family and Town Hall Garden leave Wine tasting, Promontor Square and
        // Cellar Yard checked, as the states asserted on reopening confirm.
        for (int position : new int[]{2, 3, 7})
            row(options, position).performClick();
        row(options, 8).findViewById(R.id.btn_filter).performClick();
        idle();

        // Wine tasting at Promontor Square or Cellar Yard; the exhibitors at those venues.
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Sparkling Wine Workshop", "More",
                "Exhibitors", "Hegyalja Winery"), names());
        // The venue filter also narrows the map to the picked venues' markers.
        assertEquals(Arrays.asList(1, 2), markerVenues());
        assertEquals(R.drawable.ic_search_white_with_badge_24dp, filterIcon());

        options = openFilters();
        // Reopening the sheet shows the picked options still checked, in positions 1, 2, 3, 5, 6,
        // 7.
        assertEquals(Arrays.asList(true, false, false, true, true, false), checkedOptions(options));
        row(options, 8).findViewById(R.id.btn_clear_filters).performClick();
        idle();
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Garden Jazz", "More",
                "Exhibitors", "Hegyalja Winery", "Kőhegy Winery"), names());
        assertEquals(3, map.markers.size());
        assertEquals(R.drawable.ic_search_white_24dp, filterIcon());
    }

    private RecyclerView openFilters() {
        activity.findViewById(R.id.action_filters).performClick();
        idle();
        // The filter sheet is a dialog, so its list is found through the latest dialog rather than
        // the activity.
        return ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
    }

    @Test
    public void eachFilterOptionKeepsTheColourOfItsCategoryOrVenue() {
        startFestival();
        RecyclerView options = openFilters();
        String[] colours = {"#8E2C48", "#2E86AB", "#3B7A57", "#8E2C48", "#C98B2B", "#3B7A57"};
        int[] positions = {1, 2, 3, 5, 6, 7};
        for (int i = 0; i < positions.length; i++) {
            // Each option's left compound drawable is a layered marker whose first layer is a
            // GradientDrawable tinted with the option's colour.
            LayerDrawable marker = (LayerDrawable) ((CheckedTextView) row(options, positions[i])).getCompoundDrawables()[0];
            assertEquals(Color.parseColor(colours[i]),
                    ((GradientDrawable) marker.getDrawable(0)).getColor().getDefaultColor());
        }
    }

    private static List<Boolean> checkedOptions(RecyclerView options) {
        List<Boolean> checked = new ArrayList<>();
        // Skips the header rows 0 and 4 and the button row 8.
        for (int position : new int[]{1, 2, 3, 5, 6, 7})
            checked.add(((CheckedTextView) row(options, position)).isChecked());
        return checked;
    }

    @Test
    public void tappingAVenueFiltersToItAndTappingAgainOrBackClearsIt() {
        startFestival();

        // A venue tap alone narrows both markers and list and shows the badged icon, like a picked
        // venue filter.
        tapVenue(2);
        assertEquals(Arrays.asList(2), markerVenues());
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Sparkling Wine Workshop", "More",
                "Exhibitors", "Hegyalja Winery"), names());
        assertEquals(R.drawable.ic_search_white_with_badge_24dp, filterIcon());

        tapVenue(2);
        assertEquals(3, map.markers.size());
        assertEquals(R.drawable.ic_search_white_24dp, filterIcon());

        tapVenue(3);
        assertEquals(Arrays.asList(3), markerVenues());
        // With a venue filter set, Back clears it instead of finishing, and the same tab fragment
        // stays shown.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertSame(festival, currentTab(activity));
        assertEquals(3, map.markers.size());
        assertEquals(Arrays.asList("Current events", "Cellar Yard Open Day", "Garden Jazz", "More",
                "Exhibitors", "Hegyalja Winery", "Kőhegy Winery"), names());

        // With no filter left, Back leaves.
        activity.onBackPressed();
        // isFinishing is set by the finish call itself, so no idle is needed before checking.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesWhenOnlyACategoryFilterIsSet() {
        startFestival();
        RecyclerView options = openFilters();
        row(options, 2).performClick();
        row(options, 8).findViewById(R.id.btn_filter).performClick();
        idle();
        assertEquals(R.drawable.ic_search_white_with_badge_24dp, filterIcon());

        // Unlike a venue filter, a category filter alone does not hold Back, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedViewShowsTheVenuesOnItsNewMap() {
        startFestival();
        FragmentManager manager = festival.getParentFragmentManager();
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously, which creates a new map fragment and so a new recorded map.
        manager.beginTransaction().detach(festival).commitNow();
        manager.beginTransaction().attach(festival).commitNow();
        idle();
        ShadowGoogleMap newMap = mapOf(festival);
        assertNotSame(map, newMap);
        // Reassigned so markerVenues reads the new map's markers.
        map = newMap;
        assertEquals(Arrays.asList(1, 2, 3), markerVenues());
        assertNotNull(((ShadowCameraUpdate) Shadow.extract(map.lastCameraUpdate)).bounds);
    }

    /** Taps a venue's marker as the map would: through its marker-click listener. */
    private void tapVenue(int venueId) {
        // The stub map records the marker-click listener, so calling it directly stands in for a
        // real tap.
        map.onMarkerClickListener.onMarkerClick(markerOf(venueId));
        idle();
    }

    @Test
    public void anExhibitorRowReboundWithoutAThumbnailDropsTheEarlierImageLoad() {
        // The first winery's data is changed on the base class's test server before the app
        // starts, so the app loads the changed data.
        server.data.getAsJsonArray("wineries").get(0).getAsJsonObject()
                .addProperty("thumbnail_image_url", "http://127.0.0.1:18089/images/401.jpg");
        startFestival();
        RecyclerView list = festival.getView().findViewById(R.id.recycler_view);
        // Binding position 5, the first exhibitor, starts its image load before the shared
        // NewsTest helper is given the two exhibitor positions 5 and 6.
        row(list, 5);
        NewsTest.assertReboundRowDropsItsImageLoad(list, 5, 6);
    }

    @Test
    public void eventOpensItsDetailAndExhibitorOpensWineryAtItsExhibition() {
        startFestival();
        RecyclerView list = festival.getView().findViewById(R.id.recycler_view);

        row(list, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call yields the
        // exhibitor's intent rather than this one.
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        // Besides the id, the whole event is passed as a parcelable extra.
        assertEquals(103, event.getIntExtra("event_id", 0));
        assertEquals("Cellar Yard Open Day", ((Event) event.getParcelableExtra("event")).name);

        row(list, 5).performClick();
        Intent exhibitor = shadowOf(activity).getNextStartedActivity();
        assertEquals(WineryDetailActivity.class.getName(), exhibitor.getComponent().getClassName());
        assertEquals(401, exhibitor.getIntExtra("winery_id", 0));
        // The flag asks the winery detail to place its marker at the exhibition venue rather than
        // elsewhere.
        assertTrue(exhibitor.getBooleanExtra("prefer_exhibition_location", false));

        // The detail then puts its marker at the exhibition venue, Cellar Yard, and names it.
        WineryDetailActivity detail = Robolectric.buildActivity(WineryDetailActivity.class, exhibitor).setup().get();
        idle();
        ShadowGoogleMap detailMap = Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(
                detail.getSupportFragmentManager().findFragmentByTag("map"))).getMap());
        assertEquals(1, detailMap.markers.size());
        // markerOf still reads the festival map, so the detail's single marker is compared with
        // venue 2's position.
        assertEquals(markerOf(2).getPosition(), detailMap.markers.get(0).getPosition());
        assertEquals("Cellar Yard", ((TextView) detail.findViewById(R.id.exhibition_location)).getText().toString());
        assertTrue(detail.findViewById(R.id.exhibition_header).isShown());
    }
}
