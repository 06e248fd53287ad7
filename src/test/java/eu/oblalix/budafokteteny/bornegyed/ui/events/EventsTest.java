/*
 * Robolectric tests of the events tab and EventDetailActivity: the featured row and the upcoming
 * list with their formatted times, the category filter, the user's subscribed events, the detail
 * screen with its venue map, subscribing and unsubscribing, calendar and share intents, and
 * external links. Tab, filter-sheet and server-restart helpers come from NewsTest; the local
 * helpers read the outer RecyclerView, whose featured row is itself a nested RecyclerView, and
 * tapEvent descends into it. Detail screens are built from the intent the tab records as started,
 * since Robolectric only records started activities. Tests change the fake server's events,
 * subscriptions and installed packages, then trigger a reload or a new click.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.filterIcon;
import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.openTab;
import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.restartServer;
import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.rowTexts;
import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.startMain;
import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.tapInSheet;
import static eu.oblalix.budafokteteny.bornegyed.ui.news.NewsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowGoogleMap;
import eu.oblalix.budafokteteny.bornegyed.mapstub.ShadowSupportMapFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.toolkit.ui.widget.CheckableButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Events: upcoming with featured, filter, my events; event detail with its map, subscription,
 * calendar, share and links.
 */
@Config(qualifiers = "w800dp-h1600dp")
public class EventsTest extends AppTestBase {

    /**
     * The outer list of the events tab; its rows are the featured row and the upcoming event rows.
     */
    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.recycler_view);
    }

    /** The horizontal row of featured events: the list's row that is itself a list. */
    private static RecyclerView featured(Activity main) {
        // The loop reads only the rows laid out as children, so the tall screen set on the class
        // keeps every seed row laid out.
        RecyclerView list = list(main);
        // idle runs before reading children, so a pending layout or load has completed.
        idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) list.getChildAt(i);
        // null when no nested list is laid out, as with an empty events list.
        return null;
    }

    /** The names of the upcoming events below the featured row. */
    private static List<String> upcoming(Activity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(main);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.event_name);
            // Skips the featured row and any row without an event name, leaving only upcoming
            // event rows.
            if (!(list.getChildAt(i) instanceof RecyclerView) && name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the row or cell of the named event in this list (or its featured row). */
    private static void tapEvent(RecyclerView list, String name) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof RecyclerView) {
                // Descends into the featured row, so a featured event is found by the same name
                // search as an upcoming one.
                tapEvent((RecyclerView) row, name);
            } else {
                TextView text = row.findViewById(R.id.event_name);
                if (text != null && name.equals(text.getText().toString()))
                    row.performClick();
            }
        }
    }

    /** Opens the detail screen of the named event from the events tab. */
    private static EventDetailActivity openEvent(String name) {
        MainActivity main = openTab(R.id.action_events);
        tapEvent(list(main), name);
        // Tapping records the detail intent on the main activity; this intent is then used to
        // build the detail activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsTabShowsFeaturedAndUpcomingWithCapitalisedTimesAndRefreshes() throws Exception {
        Locale locale = Locale.getDefault();
        // The Hungarian locale gives lowercase month names, so the capitalised form is actually
        // exercised; the original locale is restored in finally because the default is
        // process-wide.
        Locale.setDefault(new Locale("hu", "HU"));
        try {
            MainActivity main = openTab(R.id.action_events);
            RecyclerView featured = featured(main);
            assertEquals(Arrays.asList("Cellar Yard Open Day", "Harvest Concert", "Manor Picnic"),
                    rowTexts(featured, R.id.event_name));
            assertEquals(Arrays.asList("Garden Jazz", "Sparkling Wine Workshop", "Lantern Walk", "River Sounds"),
                    upcoming(main));
            assertEquals(Arrays.asList("Budafok, Pince utca 4.", "Budafok, Promontor utca 1.",
                    "Nagytétény, Kastélypark utca 9."), rowTexts(featured, R.id.event_location));

            // Parses the seed's start date as UTC; the expected text is then formatted with the
            // default locale and time zone, as the row does.
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Index 2 of the seed events is the first featured event, the one whose time is
            // checked below.
            String start = server.data.getAsJsonArray("events").get(2).getAsJsonObject().get("start_date").getAsString();
            String month = new SimpleDateFormat("MMMM d  \u2022  HH:mm", Locale.getDefault()).format(iso.parse(start));
            String capitalised = Character.toUpperCase(month.charAt(0)) + month.substring(1);
            // Guards the test itself: if the month already began uppercase, the capitalisation
            // would not be tested.
            assertNotEquals(month, capitalised);
            assertEquals(capitalised, rowTexts(featured, R.id.event_time).get(0));

            // Index 7 of the seed events is Lantern Walk, which the refresh then drops from the
            // upcoming list.
            server.data.getAsJsonArray("events").remove(7);
            SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            idle();
            assertEquals(Arrays.asList("Garden Jazz", "Sparkling Wine Workshop", "River Sounds"), upcoming(main));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void failedLoadShowsRetryAndRetryReloadsToTheEmptyText() {
        MainActivity main = startMain().get();
        server.stop();
        // The server is stopped before the tab opens, so the tab's first load fails and shows the
        // error.
        openTab(main, R.id.action_events);
        TextView error = main.findViewById(R.id.act_error_text);
        assertTrue(error.isShown());

        // The events array is emptied before restarting, so the retry succeeds with nothing to
        // show.
        server.data.add("events", new JsonArray());
        restartServer();
        main.findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        // An empty successful load shows the no-events text instead of the error.
        assertEquals(main.getString(R.string.no_events_found), text(main, R.id.act_empty_text));
        assertTrue(main.findViewById(R.id.act_empty_text).isShown());
    }

    @Test
    public void filterShowsOnlyThePickedCategoriesAndClearResets() {
        MainActivity main = openTab(R.id.action_events);
        shadowOf(main).clickMenuItem(R.id.action_filters);
        tapInSheet("Wine tasting");
        tapInSheet("Concert");
        tapInSheet(main.getString(R.string.btn_filter));
        // With two categories picked, only the matching events remain in both the featured row and
        // the upcoming list.
        assertEquals(Arrays.asList("Cellar Yard Open Day", "Manor Picnic"), rowTexts(featured(main), R.id.event_name));
        assertEquals(Collections.singletonList("Lantern Walk"), upcoming(main));
        // An active filter switches the search icon to its badged form; clearing restores the
        // plain icon and the full 3 + 4 events.
        assertEquals(R.drawable.ic_search_white_with_badge_24dp, filterIcon(main));

        shadowOf(main).clickMenuItem(R.id.action_filters);
        tapInSheet(main.getString(R.string.btn_clear_filters));
        assertEquals(3, rowTexts(featured(main), R.id.event_name).size());
        assertEquals(4, upcoming(main).size());
        assertEquals(R.drawable.ic_search_white_24dp, filterIcon(main));
    }

    @Test
    public void myEventsListsOnlyThisUsersSubscriptions() {
        MainActivity main = openTab(R.id.action_events);
        // Subscriptions are stored by key: this session's token holds event 105, while the
        // "user:1" set holds two others.
        server.subscriptions.put("session:" + UserSession.getInstance().getAccessToken(),
                new HashSet<>(Collections.singletonList(105)));
        server.subscriptions.put("user:1", new HashSet<>(Arrays.asList(107, 109)));
        main.findViewById(R.id.btn_subscribed_events).performClick();
        idle();
        // My events lists only the session's subscription, Harvest Concert, and none of the
        // "user:1" ids.
        assertEquals(Collections.singletonList("Harvest Concert"), rowTexts(list(main), R.id.event_name));
    }

    @Test
    public void eventDetailShowsTheEventItsLinksAndItsVenueOnTheMap() {
        String cover = "http://127.0.0.1:18089/images/103-cover.jpg";
        // The cover URL is set on index 2, which is Cellar Yard Open Day, event 103.
        server.data.getAsJsonArray("events").get(2).getAsJsonObject().addProperty("cover_image_url", cover);
        MainActivity main = openTab(R.id.action_events);
        tapEvent(list(main), "Cellar Yard Open Day");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(103, intent.getIntExtra("event_id", 0));
        // The detail intent carries both the id and the whole event as a parcelable.
        assertEquals("Cellar Yard Open Day", ((Event) intent.getParcelableExtra("event")).name);

        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("Cellar Yard Open Day", text(detail, R.id.event_name));
        assertEquals("Budafok, Pince utca 4.", text(detail, R.id.event_location));
        // The time must start with an uppercase letter and have the form "Month d  •  HH:mm", with
        // two spaces on each side of the bullet.
        assertTrue(text(detail, R.id.event_time).matches("\\p{Lu}.* \\d{1,2}  \u2022  \\d\\d:\\d\\d"));
        // Glide's request bound to the cover view must name the cover URL, showing the image was
        // requested from the server.
        assertTrue(new DrawableImageViewTarget(detail.findViewById(R.id.cover_image))
                .getRequest().toString().contains(cover));
        assertEquals("Programme", texts(detail.findViewById(R.id.page_elements), new ArrayList<>()).get(0));
        assertEquals("https://portal.example/open-day", text(detail, R.id.website));
        assertEquals("Cellar Yard", text(detail, R.id.facebook));
        assertTrue(detail.findViewById(R.id.instagram).isShown());
        assertTrue(detail.findViewById(R.id.youtube).isShown());

        ShadowGoogleMap map = Shadow.extract(((ShadowSupportMapFragment) Shadow.extract(
                detail.getSupportFragmentManager().findFragmentByTag("map"))).getMap());
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        // The event's single marker sits at the venue's coordinates.
        assertEquals(new LatLng(47.4262, 19.0421), marker.getPosition());
    }

    @Test
    public void subscribeAndUnsubscribeShowInMyEvents() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        openTab(main, R.id.action_events);
        // The session token keys this session's subscriptions on the fake server.
        String token = UserSession.getInstance().getAccessToken();
        tapEvent(list(main), "Harvest Concert");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        CheckableButton toggle = detail.findViewById(R.id.subscribe_button);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        idle();
        assertTrue(toggle.isChecked());
        assertEquals(detail.getString(R.string.event_btn_subscribed), toggle.getText().toString());
        // The server now holds exactly event 105 for this session.
        assertEquals(Collections.singleton(105), server.subscribedEventIds(token));
        detail.finish();

        main.findViewById(R.id.btn_subscribed_events).performClick();
        idle();
        assertEquals(Collections.singletonList("Harvest Concert"), rowTexts(list(main), R.id.event_name));
        tapEvent(list(main), "Harvest Concert");
        // The second tap starts the detail for a result, so its outcome goes back to the main
        // activity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The main activity is paused and stopped, as it would be while covered by the detail
        // screen.
        controller.pause().stop();
        ActivityController<EventDetailActivity> again = Robolectric.buildActivity(EventDetailActivity.class, started.intent).setup();
        idle();
        toggle = again.get().findViewById(R.id.subscribe_button);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        idle();
        assertFalse(toggle.isChecked());
        assertTrue(server.subscribedEventIds(token).isEmpty());
        // Up from the detail finishes it, leaving its result code to be delivered.
        shadowOf(again.get()).clickMenuItem(android.R.id.home);
        assertTrue(again.get().isFinishing());

        // Restart, then the result, then resume: this follows the platform's order, which delivers
        // a result before onResume, so the list reloads knowing the unsubscription.
        controller.restart();
        shadowOf(main).receiveResult(started.intent, shadowOf(again.get()).getResultCode(), null);
        controller.resume();
        idle();
        assertTrue(main.findViewById(R.id.act_empty_text).isShown());
        // The empty text differs from the events tab's, naming subscribed events.
        assertEquals(main.getString(R.string.no_subscribed_events_found), text(main, R.id.act_empty_text));
    }

    @Test
    public void subscribeErrorShowsTheMessageAndKeepsTheToggle() {
        EventDetailActivity detail = openEvent("Harvest Concert");
        CheckableButton toggle = detail.findViewById(R.id.subscribe_button);
        // Index 4 of the seed events is event 105; once it is gone, the server rejects the
        // subscription with its own message.
        server.data.getAsJsonArray("events").remove(4);
        toggle.performClick();
        idle();
        // The server's error text is shown as it is, and the toggle stays unchecked and enabled
        // for another try.
        assertEquals("No such item: events/105", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertTrue(toggle.isEnabled());

        server.stop();
        toggle.performClick();
        idle();
        // A request that gets no answer shows the generic subscription error, with the toggle and
        // its label unchanged.
        assertEquals(detail.getString(R.string.subscription_error), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertEquals(detail.getString(R.string.event_btn_subscribe), toggle.getText().toString());
    }

    @Test
    public void addToCalendarAndShareSendTheirIntents() {
        EventDetailActivity detail = openEvent("Harvest Concert");
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser wrapping an ACTION_SEND intent whose text holds the
        // event's link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://portal.example/events/105"));

        // From here on only activities that are registered can be started, so the calendar intent
        // fails while no app handles it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(detail).clickMenuItem(R.id.action_add_to_calendar);
        assertEquals(detail.getString(R.string.no_calendar_apps_installed), ShadowToast.getTextOfLatestToast());
        // With no calendar app, the menu item shows a toast and starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());

        ComponentName calendar = new ComponentName("com.example.calendar", "com.example.calendar.Edit");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(calendar);
        IntentFilter filter = new IntentFilter(Intent.ACTION_EDIT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType declares a checked exception; it is rethrown as AssertionError so the
            // test fails if the MIME type is rejected.
            filter.addDataType("vnd.android.cursor.item/event");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(calendar, filter);
        shadowOf(detail).clickMenuItem(R.id.action_add_to_calendar);
        Intent insert = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, insert.getAction());
        assertEquals("Harvest Concert", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Budafok, Promontor utca 1.", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // The event lasts 3 × 3,600,000 = 10,800,000 ms between the begin and end extras.
        assertEquals(3 * 3600_000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
    }

    @Test
    public void linksOpenTheirUrlsAndFacebookUsesTheAppWhenItCan() {
        EventDetailActivity detail = openEvent("Cellar Yard Open Day");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.View");
        // One viewer handles both https and fb schemes, so web links and app links alike resolve
        // to a started activity.
        addViewer(detail, browser, "https", "fb");

        assertEquals("https://portal.example/open-day", clickLink(detail, R.id.website));
        assertEquals("https://www.instagram.com/cellaryard/", clickLink(detail, R.id.instagram));
        assertEquals("https://www.youtube.com/watch?v=cellaryard", clickLink(detail, R.id.youtube));
        // Without the Facebook package installed, the Facebook link opens as a plain https URL.
        assertEquals("https://www.facebook.com/cellaryard", clickLink(detail, R.id.facebook));

        installFacebook(detail, 3002850);
        // The test expects the facewebmodal form at this version code and the page-id form at the
        // code one below it.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/cellaryard", clickLink(detail, R.id.facebook));
        installFacebook(detail, 3002849);
        assertEquals("fb://page/100200300", clickLink(detail, R.id.facebook));

        EventDetailActivity without = openEvent("Garden Jazz");
        // An event without links hides all four link views.
        for (int id : new int[]{R.id.website, R.id.facebook, R.id.instagram, R.id.youtube})
            assertFalse(without.findViewById(id).isShown());
    }

    private static String clickLink(Activity detail, int id) {
        detail.findViewById(id).performClick();
        idle();
        // The data string of the intent the click started; if the click started nothing,
        // getNextStartedActivity returns null and this throws.
        return shadowOf(detail).getNextStartedActivity().getDataString();
    }

    private static void addViewer(Activity activity, ComponentName component, String... schemes) {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        // A filter with the default category, as a started implicit ACTION_VIEW intent needs in
        // order to match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes)
            filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static void installFacebook(Activity activity, int versionCode) {
        // A minimal installed package: name, version code and an enabled application info, enough
        // for the package manager to report it installed under that version.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
