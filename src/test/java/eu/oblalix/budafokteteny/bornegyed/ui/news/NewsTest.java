/*
 * Robolectric tests drive the news list, the article detail and the announcement detail against
 * the test server's seed data, which tests edit through server.data before or between steps.
 * Shared static helpers start the main activity with a fixed server time, open a tab by tapping
 * the toolbar's navigation button and then a menu entry, and read texts, images or checked rows by
 * walking view trees. Failure paths stop the server, check that the error text or retry button
 * shows, then call restartServer before tapping retry so that the reload succeeds.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.content.GalleryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.navigation.CircularRevealMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import spans.OutlineSpan;
import state.ConnectivityState;

/**
 * News: the list with its refresh, empty text, error and category filter; article detail with its
 * page elements and gallery; announcement detail.
 */
@Config(qualifiers = "w800dp-h1600dp")
public class NewsTest extends AppTestBase {

    /** Starts the app past the terms gate, on its main screen. */
    public static ActivityController<MainActivity> startMain() {
        // The server time is set before the activity is built, so setup already runs with it in
        // place.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // exist when this returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Starts the app and opens a tab through the navigation menu. */
    public static MainActivity openTab(int itemId) {
        MainActivity main = startMain().get();
        openTab(main, itemId);
        return main;
    }

    /** Opens the menu with the toolbar's navigation button and taps the tab. */
    public static void openTab(MainActivity main, int itemId) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked; in an appcompat Toolbar the navigation button is
        // one, and any other ImageButton child would be clicked as well.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        CircularRevealMenu menu = main.findViewById(R.id.navigation_view);
        // Opening is awaited rather than assumed, and the assert then fails the test if the menu
        // never reported open.
        idleUntil(menu::isOpen);
        assertTrue(menu.isOpen());
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        // Each entry view carries its MenuItem as its tag, so entries are matched by item id; if
        // none matches, nothing is clicked.
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (((MenuItem) tabs.getChildAt(i).getTag()).getItemId() == itemId)
                tabs.getChildAt(i).performClick();
        // Waits for both closed and not animating, so callers find the chosen tab's content
        // already in place.
        idleUntil(() -> !menu.isOpen() && !menu.isAnimating());
    }

    /** The texts of the views with this id in the rows of a list, top to bottom. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        // Only rows attached to the list are read, not every adapter item, and rows without a view
        // of this id are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null)
                texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The drawable resource of the toolbar's filter icon (plain or with the badge). */
    public static int filterIcon(MainActivity main) {
        // The shadow of the icon drawable records the resource it was created from, which lets
        // tests compare it with R.drawable ids.
        return shadowOf(((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_filters).getIcon()).getCreatedFromResId();
    }

    /** Taps the view showing this text in the latest dialog (the filter sheet). */
    public static void tapInSheet(String text) {
        idle();
        // Fails unless a TextView with exactly this text was found and its click reached a
        // listener.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        idle();
    }

    /**
     * Depth-first search in layout order that stops at the first click reporting true; a match
     * whose click returns false counts as not found, and the search goes on to later siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void newsTabListsTheArticlesAndRefreshReloads() {
        MainActivity main = openTab(R.id.action_news);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("New vintage in the cellars", "Streets closed for the festival",
                "Cellar route buses return"), rowTexts(list, R.id.article_title));

        // Index 1 is the middle of the three seed articles, so the reload must show only the first
        // and third.
        server.data.getAsJsonArray("articles").remove(1);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        idle();
        assertEquals(Arrays.asList("New vintage in the cellars", "Cellar route buses return"),
                rowTexts(list, R.id.article_title));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void failedLoadShowsRetryAndRetryReloadsToTheEmptyText() {
        MainActivity main = startMain().get();
        // The main screen loads while the server is still up, so only the news request of the tab
        // opened next fails.
        server.stop();
        openTab(main, R.id.action_news);
        TextView error = main.findViewById(R.id.act_error_text);
        assertTrue(error.isShown());
        assertEquals(main.getString(R.string.request_error), error.getText().toString());

        // Gson's JsonObject.add replaces the existing "articles" member, so the retry gets an
        // empty list and the empty text must show instead of rows.
        server.data.add("articles", new JsonArray());
        restartServer();
        main.findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(error.isShown());
        TextView empty = main.findViewById(R.id.act_empty_text);
        assertTrue(empty.isShown());
        assertEquals(main.getString(R.string.no_news_articles_found), empty.getText().toString());
    }

    @Test
    public void filterShowsOnlyThePickedCategoriesAndClearResets() {
        MainActivity main = openTab(R.id.action_news);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // With no filter picked the plain icon shows.
        assertEquals(R.drawable.ic_search_white_24dp, filterIcon(main));

        shadowOf(main).clickMenuItem(R.id.action_filters);
        idle();
        // The sheet's own list is found inside the dialog; it shares the recycler_view id with the
        // news list behind it.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        idle();
        // Both categories start checked; unchecking one and applying leaves the two articles of
        // the other, and the icon switches to the badge variant while a filter is active.
        assertEquals(Arrays.asList("Wine news", "District life"), checkedRows(rows));
        tapInSheet("District life");
        assertEquals(Arrays.asList("Wine news"), checkedRows(rows));
        tapInSheet(main.getString(R.string.btn_filter));
        assertEquals(Arrays.asList("New vintage in the cellars", "Cellar route buses return"),
                rowTexts(list, R.id.article_title));
        assertEquals(R.drawable.ic_search_white_with_badge_24dp, filterIcon(main));

        shadowOf(main).clickMenuItem(R.id.action_filters);
        idle();
        // Clearing brings back all three rows and the plain icon.
        tapInSheet(main.getString(R.string.btn_clear_filters));
        assertEquals(3, rowTexts(list, R.id.article_title).size());
        assertEquals(R.drawable.ic_search_white_24dp, filterIcon(main));
    }

    @Test
    public void aRowReboundWithoutAThumbnailDropsTheEarlierImageLoad() {
        JsonObject article = server.data.getAsJsonArray("articles").get(0).getAsJsonObject();
        // Row 0 gets image URLs before the tab opens, so its bind starts an image load that the
        // rebind to row 1 must drop.
        article.addProperty("thumbnail_image_url", "http://127.0.0.1:18089/images/201-thumb.jpg");
        article.addProperty("cover_image_url", "http://127.0.0.1:18089/images/201-cover.jpg");
        assertReboundRowDropsItsImageLoad(openTab(R.id.action_news).findViewById(R.id.recycler_view), 0, 1);
    }

    /** Binds the row at a position, whose image is loading, to another item without one. */
    public static void assertReboundRowDropsItsImageLoad(RecyclerView list, int position, int other) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A new Glide target over the same ImageView reads the request Glide keeps on that view,
        // so it sees the load started by the adapter.
        DrawableImageViewTarget image = new DrawableImageViewTarget(holder.itemView.findViewById(R.id.image));
        assertNotNull(image.getRequest());

        // Rebinding the same holder to the item at other, which has no image, must clear the
        // earlier request, so that a late image cannot appear in the reused row.
        list.getAdapter().bindViewHolder(holder, other);
        assertNull(image.getRequest());
    }

    @Test
    public void tappingAnArticleShowsItsCoverOutlinedTitleAndPageElements() {
        String cover = "http://127.0.0.1:18089/images/201-cover.jpg";
        server.data.getAsJsonArray("articles").get(0).getAsJsonObject().addProperty("cover_image_url", cover);
        MainActivity main = openTab(R.id.action_news);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // detail itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // 201 is the id of the first seed article.
        assertEquals(201, intent.getIntExtra("article_id", 0));

        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        idle();
        TextView title = detail.findViewById(R.id.article_title);
        assertEquals("New vintage in the cellars", title.getText().toString());
        Spanned outlined = (Spanned) title.getText();
        // Exactly one OutlineSpan must cover the title, ending at its last character.
        OutlineSpan[] spans = outlined.getSpans(0, outlined.length(), OutlineSpan.class);
        assertEquals(1, spans.length);
        assertEquals(outlined.length(), outlined.getSpanEnd(spans[0]));
        ImageView coverView = detail.findViewById(R.id.cover_image);
        // The cover view's Glide request is matched by its string form containing the URL set
        // above.
        assertTrue(new DrawableImageViewTarget(coverView).getRequest().toString().contains(cover));

        ViewGroup elements = detail.findViewById(R.id.page_elements);
        // Headings and paragraphs of the page elements, in layout order; the three images found
        // next include the ones under the photos heading.
        assertEquals(Arrays.asList("Tasting days", "Every weekend the cellars open their doors for the new vintage.",
                "Photos", "Tickets are available at the wineries."), texts(elements, new ArrayList<>()));
        List<ImageView> thumbnails = images(elements, new ArrayList<>());
        assertEquals(3, thumbnails.size());

        // Tapping the second image opens the gallery on page index 1 of three, with one indicator
        // child per page.
        thumbnails.get(1).performClick();
        Intent galleryIntent = shadowOf(detail).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((ViewGroup) gallery.findViewById(R.id.indicator)).getChildCount());
    }

    @Test
    public void articleFailedLoadShowsRetryAndRetryLoadsIt() {
        // The server is down before the detail is built, so its first load fails and the retry
        // button shows.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("article_id", 203);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        idle();
        assertTrue(detail.findViewById(R.id.act_btn_retry).isShown());

        restartServer();
        detail.findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertFalse(detail.findViewById(R.id.act_error_container).isShown());
        assertEquals("Cellar route buses return",
                ((TextView) detail.findViewById(R.id.article_title)).getText().toString());
        // The first page element of article 203 is its heading.
        assertEquals("Timetable", texts(detail.findViewById(R.id.page_elements), new ArrayList<>()).get(0));
    }

    @Test
    public void anArticleClosedWhileLoadingIsLeftAlone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("article_id", 201);
        // Requests held here are run by hand only after the activity is destroyed, so their
        // replies arrive for a screen that no longer exists.
        List<Runnable> requests = holdRequests();
        ActivityController<ArticleDetailActivity> controller = Robolectric.buildActivity(ArticleDetailActivity.class, intent)
                .setup();
        // The content view is read before destroy because the activity cannot be queried
        // afterwards.
        View content = controller.get().findViewById(R.id.main_container);
        controller.pause().stop().destroy();
        requests.forEach(Runnable::run);
        idle();
        // The late reply must not make the destroyed screen's content visible.
        assertFalse(content.getVisibility() == View.VISIBLE);
    }

    @Test
    public void announcementFromAPushShowsItsTextAndUpClosesIt() {
        Bundle push = new Bundle();
        // The push extras travel in a Bundle under "push_params"; the announcement id arrives as a
        // string and must be forwarded as the int extra 302.
        push.putString("kind", "announcement");
        push.putString("announcement_id", "302");
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_params", push))
                .setup().get();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(302, intent.getIntExtra("announcement_id", 0));

        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent)
                .setup().get();
        idle();
        assertEquals("The cellar route bus leaves from Promontor Square.",
                ((TextView) detail.findViewById(R.id.contents)).getText().toString());
        // Tapping Up, android.R.id.home, must finish the detail.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void announcementFailedLoadShowsRetryAndRetryLoadsIt() {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailActivity.class)
                .putExtra("announcement_id", 301);
        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent)
                .setup().get();
        idle();
        TextView contents = detail.findViewById(R.id.contents);
        assertTrue(detail.findViewById(R.id.act_btn_retry).isShown());
        // While the load has failed, the contents stay hidden and only the retry offer shows.
        assertFalse(contents.isShown());

        restartServer();
        detail.findViewById(R.id.act_btn_retry).performClick();
        idle();
        assertTrue(contents.isShown());
        assertEquals("The festival opens at 10:00 on Saturday.", contents.getText().toString());
    }

    /** The texts of a view and its descendants, in layout order, added to out. */
    public static List<String> texts(View view, List<String> out) {
        // Pre-order walk; subclasses of TextView such as buttons and edit fields are collected
        // too.
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Same pre-order walk as texts, collecting ImageView subclasses such as image buttons as well.
     */
    private static List<ImageView> images(View view, List<ImageView> out) {
        if (view instanceof ImageView)
            out.add((ImageView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                images(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static List<String> checkedRows(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // Only attached rows that are themselves CheckedTextViews count; a checked view nested
        // inside a row layout would be missed.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i) instanceof CheckedTextView && ((CheckedTextView) rows.getChildAt(i)).isChecked())
                names.add(((TextView) rows.getChildAt(i)).getText().toString());
        return names;
    }

    /** Listens again after server.stop(). */
    public static void restartServer() {
        // server.restart throws the checked IOException; it is wrapped in an AssertionError so
        // callers need no throws clause and a failed restart fails the test.
        try {
            server.restart();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
