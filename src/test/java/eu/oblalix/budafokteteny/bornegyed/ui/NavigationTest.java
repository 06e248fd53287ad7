/*
 * Robolectric tests of MainActivity's navigation: the circular-reveal menu's items and their
 * order, the title and colour each chosen tab gives the toolbar, how Back moves through menu,
 * pushed levels and the default tab, and how event links are routed. Each test builds a fresh
 * activity through startMain and then drives it through static helpers that other test classes
 * reuse with their own activity. Every helper that starts an animation calls settle before
 * returning, so the next lookup sees the finished state rather than a view mid-transition.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.navigation.CircularRevealMenu;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventsFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.events.SubscribedEventsFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.festival.FestivalFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.news.NewsFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.profile.RegistrationFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import state.ConnectivityState;

/**
 * The navigation menu, the levels of the main screen with Back, and the event links.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, for the check that the menu fits the screen
public class NavigationTest extends AppTestBase {
    /**
     * The activity under test, replaced on each startMain call; the private helpers below all read
     * this field.
     */
    private MainActivity main;

    private void startMain(Intent intent) {
        // The server time is set before the activity is built, so it is already in place while the
        // activity sets itself up.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    /** Runs the main looper past the menu's reveal animations. */
    public static void settle() {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // span, so delayed animation callbacks fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private CircularRevealMenu menu() {
        return main.findViewById(R.id.navigation_view);
    }

    /** Taps the toolbar's navigation button (the menu button, or up on a pushed level). */
    public static void tapNavigationButton(MainActivity main) {
        // The navigation button carries no id of its own, so it is found through the toolbar's
        // current navigation content description; this matches the menu button and the up button
        // alike, whichever is showing.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> found = new ArrayList<>();
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match; if nothing matched, get(0) throws IndexOutOfBoundsException and
        // the test fails there.
        found.get(0).performClick();
        settle();
    }

    /** The open navigation menu's item with this title. */
    public static TextView menuItem(MainActivity main, int titleId) {
        ArrayList<View> found = new ArrayList<>();
        // The search is limited to the menu view, so a toolbar title with the same text (for
        // example "News" once News is chosen) is never picked up instead of the menu item.
        main.findViewById(R.id.navigation_view).findViewsWithText(found, main.getString(titleId),
                View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /** The titles of the open navigation menu's tabs, in order. */
    public static List<String> menuTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // The Settings item is used as an anchor: its parent is taken as the container of all
        // tabs, and every child there is read as a TextView in layout order.
        ViewGroup tabs = (ViewGroup) menuItem(main, R.string.menu_settings).getParent();
        for (int i = 0; i < tabs.getChildCount(); i++)
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return titles;
    }

    /** The view is drawn whole, not cut off by the screen's edge or its parents. */
    public static boolean isWhollyOnScreen(View view) {
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view shows; otherwise the visible
        // height must equal the full height, so a 48-pixel item with only 30 pixels visible fails.
        // Only height is compared, so horizontal clipping goes undetected.
        return view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight();
    }

    private static boolean isBold(TextView item) {
        // Compares with BOLD exactly, so a bold-italic typeface counts as not bold, as does a null
        // typeface.
        return item.getTypeface() != null && item.getTypeface().getStyle() == Typeface.BOLD;
    }

    /** Opens the navigation menu and chooses the item with this title. */
    public static void choose(MainActivity main, int titleId) {
        // The menu is opened first because menuItem only searches the navigation view, which must
        // be showing its items.
        tapNavigationButton(main);
        menuItem(main, titleId).performClick();
        settle();
    }

    /** The screen of the selected item (or the level pushed on it). */
    public static Fragment currentTab(MainActivity main) {
        // Two levels of fragments sit in containers with the same id: the activity's container
        // holds the main fragment, whose child manager holds the tab's screen.
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.toolbar_title_view)).getText().toString();
    }

    private int toolbarColor() {
        // Holds only while the toolbar background is a plain ColorDrawable; otherwise the cast
        // throws ClassCastException. The result is an ARGB int, compared with
        // ContextCompat.getColor.
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    private void back() {
        // settle follows because Back can close the menu, which animates.
        main.onBackPressed();
        settle();
    }

    @Test
    public void menuShowsTheFestivalItemsAndOpensTheChosenScreen() {
        startMain(null);
        tapNavigationButton(main);
        assertTrue(menu().isOpen());
        // With the seed config the festival is active, so Festival leads a list of eight titles.
        assertEquals(List.of("Festival", "News", "Cellar routes", "Events", "Wineries", "Tours", "Account",
                "Settings"), menuTitles(main));
        ViewGroup tabs = (ViewGroup) menuItem(main, R.string.menu_settings).getParent();
        // This check depends on the class's NATIVE graphics mode, which gives real text sizes;
        // every tab must be fully visible on the screen.
        for (int i = 0; i < tabs.getChildCount(); i++)
            assertTrue(isWhollyOnScreen(tabs.getChildAt(i)));

        menuItem(main, R.string.menu_news).performClick();
        settle();
        assertTrue(currentTab(main) instanceof NewsFragment);
        assertEquals(main.getString(R.string.menu_news), title());
        assertEquals(ContextCompat.getColor(main, R.color.news_color), toolbarColor());
        // Choosing an item both switches the tab and closes the menu.
        assertFalse(menu().isOpen());

        tapNavigationButton(main);
        // Reopened, the menu marks only the selected tab in bold.
        assertTrue(isBold(menuItem(main, R.string.menu_news)));
        assertFalse(isBold(menuItem(main, R.string.menu_festival)));
        // With the menu open, Back only closes it: the activity stays on News.
        back();
        assertFalse(menu().isOpen());
        assertTrue(currentTab(main) instanceof NewsFragment);
    }

    @Test
    public void withoutTheFestivalTheDefaultMenuShows() {
        // The flag is changed in the served config before the activity starts, so startup reads
        // the inactive festival and the menu leaves out Festival.
        server.data.getAsJsonObject("config").addProperty("festival_is_active", false);
        startMain(null);
        tapNavigationButton(main);
        assertEquals(List.of("News", "Cellar routes", "Events", "Wineries", "Tours", "Account", "Settings"),
                menuTitles(main));
    }

    @Test
    public void backPopsALevelThenReturnsToTheDefaultTabThenLeaves() {
        startMain(null);
        choose(main, R.string.menu_events);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // A top-level tab shows the open-navigation description on the toolbar button.
        assertEquals(main.getString(R.string.cd_open_navigation), toolbar.getNavigationContentDescription());

        main.findViewById(R.id.btn_subscribed_events).performClick();
        settle();
        assertTrue(currentTab(main) instanceof SubscribedEventsFragment);
        assertEquals(main.getString(R.string.btn_subscribed_events), title());
        // A pushed level swaps the button to the AppCompat up description.
        assertEquals(main.getString(androidx.appcompat.R.string.abc_action_bar_up_description),
                toolbar.getNavigationContentDescription());

        // The first Back pops the pushed level and restores the tab's title, colour and menu
        // button.
        back();
        assertTrue(currentTab(main) instanceof EventsFragment);
        assertEquals(main.getString(R.string.menu_events), title());
        assertEquals(ContextCompat.getColor(main, R.color.events_color), toolbarColor());
        assertEquals(main.getString(R.string.cd_open_navigation), toolbar.getNavigationContentDescription());

        // The second Back leaves a non-default tab for the default one, Festival here, without
        // finishing the activity.
        back();
        assertTrue(currentTab(main) instanceof FestivalFragment);
        assertEquals(main.getString(R.string.menu_festival), title());
        assertFalse(main.isFinishing());

        // Only Back on the default tab with nothing pushed finishes the activity.
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aScreenThatHandlesBackKeepsIt() {
        startMain(null);
        choose(main, R.string.menu_account);
        main.findViewById(R.id.btn_switch_to_registration).performClick();
        // The switch to registration stays within the Account tab and changes only the title.
        assertEquals(main.getString(R.string.title_registration), title());

        // The screen consumes Back itself: the tab's fragment is unchanged, the title returns to
        // login, and the activity keeps running.
        back();
        assertTrue(currentTab(main) instanceof RegistrationFragment);
        assertEquals(main.getString(R.string.title_login), title());
        assertFalse(main.isFinishing());
    }

    @Test
    public void eventLinksOpenTheEventsTabOrTheEvent() {
        Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/events"));
        // Confirms that the manifest's intent filter resolves the events link to MainActivity
        // before starting with it.
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(list, 0).activityInfo.name);
        startMain(list);
        assertTrue(currentTab(main) instanceof EventsFragment);

        // A link with an event id in its path leads MainActivity to start EventDetailActivity and
        // pass that id as the "event_id" extra.
        startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/events/103")));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("event_id", 0));
    }
}
