/*
 * Covers the wineries tab through the same user path as the other tabs. FestivalTest.startApp
 * builds the activity, and openWineries taps the toolbar button whose content description opens
 * navigation, then the Wineries entry. FestivalTest helpers then give the current tab fragment,
 * its shadowed map and the list rows. Each test fills the fields activity, wineries and map in
 * that order before any assertion reads them. The tests cover taps on list rows and on markers,
 * the error and empty states produced by stopping and refilling the test server, and the bottom
 * sheet, whose checks are shared with the festival screen.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowCameraUpdate;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.NavigationTest;
import eu.oblalix.budafokteteny.bornegyed.ui.festival.FestivalTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

/**
 * The wineries tab: list and map, the detail they open, empty and error states, the sheet.
 */
public class WineriesTest extends AppTestBase {
    private MainActivity activity;
    private WineriesFragment wineries;
    private ShadowGoogleMap map;

    /** Opens the navigation menu with the toolbar's button and taps Wineries, as a user does. */
    private void openWineries() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (activity.getString(R.string.cd_open_navigation).equals(toolbar.getChildAt(i).getContentDescription()))
                toolbar.getChildAt(i).performClick();
        idle();
        // The first child of the navigation view is taken as the holder of the menu entries, and
        // each of its children is cast to TextView.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigation_view)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(activity.getString(R.string.menu_wineries)))
                tabs.getChildAt(i).performClick();
        idle();
        wineries = (WineriesFragment) FestivalTest.currentTab(activity);
        // This shadow is kept for the whole test and is read again after Retry, so later
        // assertions see markers the tab draws later.
        map = FestivalTest.mapOf(wineries);
    }

    private RecyclerView list() {
        return wineries.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void wineriesListAndMapOpenTheDetail() {
        activity = FestivalTest.startApp();
        openWineries();

        assertEquals(Arrays.asList(
                "Hegyalja Winery / Budafok, Etyek-Buda / Budafok, Hegyalja utca 12.",
                "Rózsa Cellar / Tétény / Nagytétény, Rózsakert utca 3.",
                "Kőhegy Winery / Budafok / Budafok, Kőhegy utca 21."), FestivalTest.rows(list()));
        assertEquals(3, map.markers.size());
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        // Markers appear in id order 401, 402, 403, and each marker's tag is the Winery it shows,
        // so a tap on a marker can open that winery.
        int[] ids = {401, 402, 403};
        for (int i = 0; i < 3; i++) {
            Winery winery = (Winery) map.markers.get(i).getTag();
            assertEquals(ids[i], winery.id);
            assertEquals(new LatLng(winery.venue.latitude, winery.venue.longitude), map.markers.get(i).getPosition());
            bounds.include(map.markers.get(i).getPosition());
        }
        // The camera fits exactly the positions of the three markers.
        assertEquals(bounds.build(), ((ShadowCameraUpdate) Shadow.extract(map.lastCameraUpdate)).bounds);

        FestivalTest.row(list(), 1).performClick();
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(WineryDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(402, row.getIntExtra("winery_id", 0));
        // A plain tap on a list row leaves prefer_exhibition_location false.
        assertFalse(row.getBooleanExtra("prefer_exhibition_location", false));

        Marker marker = map.markers.get(2);
        // Calls the listener the app registered on the shadow map directly, because the shadow
        // draws nothing that could be tapped.
        map.onMarkerClickListener.onMarkerClick(marker);
        Intent tapped = shadowOf(activity).getNextStartedActivity();
        assertEquals(WineryDetailActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(403, tapped.getIntExtra("winery_id", 0));
    }

    @Test
    public void failedLoadShowsErrorAndRetryThenTheEmptyText() throws Exception {
        activity = FestivalTest.startApp();
        server.stop();
        openWineries();

        TextView error = wineries.getView().findViewById(R.id.act_error_text);
        assertTrue(error.isShown());
        assertEquals(activity.getString(R.string.request_error), error.getText().toString());
        // While the error is shown, the list is hidden.
        assertFalse(list().isShown());
        // The sheet opened half way shows the message and Retry.
        wineries.getView().findViewById(R.id.collapsed_marker).performClick();
        // Lets the sheet finish moving before Retry's position on screen is checked.
        NavigationTest.settle();
        assertTrue(NavigationTest.isWhollyOnScreen(wineries.getView().findViewById(R.id.act_btn_retry)));

        server.restart();
        // After the restart the wineries become an empty array, so Retry leads to the empty text.
        server.data.add("wineries", new JsonArray());
        wineries.getView().findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        TextView empty = wineries.getView().findViewById(R.id.act_empty_text);
        assertTrue(empty.isShown());
        assertEquals(activity.getString(R.string.no_wineries_found), empty.getText().toString());
        // An empty load leaves the map with no markers.
        assertTrue(map.markers.isEmpty());
    }

    @Test
    public void sheetBehavesAsOnTheFestivalScreen() {
        activity = FestivalTest.startApp();
        openWineries();
        FestivalTest.checkSheet(wineries, map);
    }
}
