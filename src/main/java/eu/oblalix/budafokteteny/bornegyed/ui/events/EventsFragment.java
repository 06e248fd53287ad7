/*
 * Shows upcoming events as one vertical list, joined in a MergeAdapter: a horizontal strip of
 * featured events, a button row that opens the subscribed-events screen, then the plain event
 * rows. loadEvents sends the selected category ids and the session's access token to the API on an
 * io thread. The EventsResponse or error comes back on the main thread to handleResponse or
 * showError. The response and the category selection survive recreation through StateSaver, and a
 * non-null response means data is on screen, so onStart loads only while it is null. Choosing a
 * filter clears the response and reloads, and the options menu is rebuilt whenever the response or
 * the filter changes.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import io.reactivex.disposables.Disposable;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.EventsResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import app.core.UserSession;
import app.recycler.MergeAdapter;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

import listeners.EventClickListener;

/**
 * Serves as the listener for retry, swipe-refresh, filter-dialog results and event clicks. The
 * first three end in loadEvents, and event clicks open the detail activity.
 */
public class EventsFragment extends Fragment
    implements EmptyViewHolder.OnRetryClickListener, EventClickListener,
        CategoryFilterDialog.OnFilterSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.shadow_view)
    View shadowView;

    @BindView(R.id.empty_container)
    View emptyContainer;

    @BindView(R.id.scrolling_decoration)
    View scrollingDecoration;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Null before the first result and again right after a filter change. While it is null, the
     * empty view carries progress or errors and the filter menu item is hidden.
     */
    @State
    EventsResponse response;

    /**
     * Category ids picked in the filter dialog; an empty list means no category filter is sent.
     */
    @State
    ArrayList<Integer> selectedEventCategories = new ArrayList<>();

    private MergeAdapter concatAdapter;
    private EventGridAdapter featuredAdapter;
    private EventListAdapter eventListAdapter;
    /**
     * The request in flight. It is disposed on every reload and in onStop, so only the newest
     * request can deliver a result, and none arrives after the fragment stops.
     */
    private Disposable requestDisposable;
    private EmptyViewHolder emptyViewHolder;
    private LinearLayoutManager layoutManager;

    public EventsFragment() {
        // Required empty public constructor
        setHasOptionsMenu(true);
    }

    /**
     * Joins the ids with commas, so [4, 7, 12] gives "4,7,12". A null or empty list gives null
     * rather than an empty string, and loadEvents then passes null as the category argument.
     */
    @Nullable
    private String getSelectedCategoryIds() {
        StringBuilder result = null;

        if (selectedEventCategories != null && !selectedEventCategories.isEmpty()) {
            result = new StringBuilder();
            for (int categoryId: selectedEventCategories) {
                // The comma goes only before the second and later ids, so the result has no
                // leading or trailing separator.
                if (result.length() > 0) result.append(",");
                result.append(categoryId);
            }
        }

        return result != null ? result.toString() : null;
    }

    /**
     * If nothing is loaded yet, the error replaces the list in the empty view. Once data is on
     * screen the list stays and the error becomes a short toast instead. The message from
     * ErrorResponse is used when it has one; otherwise the generic request_error string is shown.
     */
    private void showError(Throwable error) {
        error.printStackTrace();

        ErrorResponse errorResponse = ErrorResponse.from(error);

        refreshLayout.setRefreshing(false);

        if (response == null) {
            if (errorResponse != null && errorResponse.hasErrors())
                emptyViewHolder.showError(errorResponse.getSomeError());
            else
                emptyViewHolder.showError(R.string.request_error);
        } else if (isAdded()) {
            // Reached only while the fragment is attached, because requireContext throws when it
            // is detached; a late error is then just dropped.
            if (errorResponse != null && errorResponse.hasErrors())
                Toast.makeText(requireContext(), errorResponse.getSomeError(), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(requireContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the result first, so that onPrepareOptionsMenu sees a non-null response and shows the
     * filter item, and then refills the list.
     */
    private void handleResponse(EventsResponse response) {
        this.response = response;
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();

        populateAdapters();
    }

    /**
     * Opens SubscribedEventsFragment through the enclosing MainFragment, titled with the same
     * string as the button label. A null context means the fragment is detached, and the click is
     * ignored.
     */
    private void onSubscribedEventsClick(View view) {
        if (getContext() == null) return;

        MainFragment.findMainFragment(this).addFragmentWithLastStyle(new SubscribedEventsFragment(),
                requireContext().getString(R.string.btn_subscribed_events));
    }

    /**
     * Does nothing until a response exists, since the dialog's category list comes from it. The
     * dialog also receives the current selection and reports the new one to onFilterSelected.
     */
    private void showCategoryFilter() {
        if (response == null) return;

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        CategoryFilterDialog dialog = new CategoryFilterDialog(activity);
        dialog.setCategories(response.eventCategories, selectedEventCategories);
        dialog.setFilterListener(this);
        dialog.show();
    }

    /**
     * Called after each load and from onCreateView; in the second case a restored response fills
     * the new adapters without any request. A null featured or event list becomes an empty list.
     */
    private void populateAdapters() {
        refreshLayout.setRefreshing(false);
        if (response != null) {
            featuredAdapter.setItems(response.featuredEvents != null ? response.featuredEvents : Collections.emptyList());
            eventListAdapter.setItems(response.events != null ? response.events : Collections.emptyList());

            refreshLayout.setVisibility(View.VISIBLE);
            scrollingDecoration.setVisibility(View.VISIBLE);
            // Each new result starts at the top, and the decoration is re-placed for that
            // position.
            recyclerView.scrollToPosition(0);

            updateScrollDecoration();
        }

        // The empty message appears only when events is non-null and empty and there are no
        // featured events. Any other case, including a null response, hides the empty view; from
        // onCreateView it stays hidden until onStart's loadEvents shows progress.
        if (response != null && response.events != null && response.events.isEmpty() &&
                        (response.featuredEvents == null || response.featuredEvents.isEmpty()))
            emptyViewHolder.showEmpty(R.string.no_events_found);
        else
            emptyViewHolder.hideAll();
    }

    /**
     * On a first load the list and decoration are hidden and progress shows in the empty view. On
     * a refresh the current list stays visible while the request runs.
     */
    private void loadEvents() {
        if (response == null) {
            emptyViewHolder.showProgress();
            refreshLayout.setVisibility(View.GONE);
            scrollingDecoration.setVisibility(View.GONE);
        }

        String categoryIds = getSelectedCategoryIds();
        String accessToken = UserSession.getInstance().getAccessToken();

        // A request still running is dropped, so an older filter's result can't come last.
        if (requestDisposable != null)
            requestDisposable.dispose();
        requestDisposable = ApiClient.getService().getUpcomingEvents(accessToken, categoryIds, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponse(response),
                        error -> showError(error));
    }

    /**
     * Keeps the decoration aligned with the featured strip. While the strip has items and the
     * first visible position is at most 0, the translation is minus the scroll offset, so a 120 px
     * scroll gives translationY -120. Otherwise itemsHeight is minus the list height, so the
     * decoration moves down by the list's full height. The shadow shows whenever the offset is
     * above zero.
     */
    private void updateScrollDecoration() {
        int itemsHeight = featuredAdapter.getItemCount() != 0 && layoutManager.findFirstVisibleItemPosition() <= 0 ?
                recyclerView.computeVerticalScrollOffset() : -recyclerView.getHeight();

        scrollingDecoration.setTranslationY(-itemsHeight);
        shadowView.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /* *****************************************************************************
     * LIFECYCLE
     * *****************************************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so populateAdapters there already sees a restored response and
        // filter.
        super.onCreate(savedInstanceState);
        // Inject the members of our state class and restore their values
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.event_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        ButterKnife.bind(this, view);

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        refreshLayout.setColorSchemeResources(R.color.events_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        concatAdapter = new MergeAdapter();

        // The featured strip is a nested horizontal RecyclerView that takes up a single row of the
        // outer list.
        RecyclerView featuredRecyclerView = (RecyclerView) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_event_grid_container, recyclerView, false);
        featuredRecyclerView.setHasFixedSize(true);
        featuredRecyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        featuredAdapter = new EventGridAdapter();
        featuredAdapter.setClickListener(this);
        featuredRecyclerView.setAdapter(featuredAdapter);

        View subscribedLinkLayout = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_event_subscribed_link, recyclerView, false);
        Button subscribedLinkButton = subscribedLinkLayout.findViewById(R.id.btn_subscribed_events);
        subscribedLinkButton.setOnClickListener(this::onSubscribedEventsClick);
        
        // This fixes the row order: featured strip first, subscribed-events button second, then
        // the event rows from eventListAdapter.
        concatAdapter.addView(featuredRecyclerView);
        concatAdapter.addView(subscribedLinkLayout);

        eventListAdapter = new EventListAdapter();
        eventListAdapter.setClickListener(this);
        concatAdapter.addAdapter(eventListAdapter);
        
        recyclerView.setAdapter(concatAdapter);
        // Every scroll re-places the decoration and the shadow.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                EventsFragment.this.updateScrollDecoration();
            }
        });

        // Fills the fresh adapters from a response restored in onCreate or kept from an earlier
        // view.
        populateAdapters();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the category dialog; every other item goes to super.
        if (item.getItemId() == R.id.action_filters) {
            showCategoryFilter();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_filters);

        // Hidden and disabled while no response exists. The icon with a badge marks an active
        // category filter.
        item.setVisible(response != null)
                .setEnabled(item.isVisible());

        if (!selectedEventCategories.isEmpty())
            item.setIcon(R.drawable.ic_search_white_with_badge_24dp);
        else
            item.setIcon(R.drawable.ic_search_white_24dp);
    }

    @Override
    public void onFilterSelected(ArrayList categoryIds) {
        // Clearing the response below turns the reload into a first load: the list is hidden,
        // progress is shown and the filter item disappears until events for the new selection
        // arrive.
        selectedEventCategories = categoryIds;

        /*
        If all available categories are selected, then we're essentially unselecting everything.
         */
        if (response != null && response.eventCategories != null &&
                response.eventCategories.size() == selectedEventCategories.size())
            selectedEventCategories.clear();

        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
        response = null;
        loadEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the state of our state class
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        // Loads only when nothing is held, so a restored response, or one kept across a stop, is
        // shown without a new request.
        super.onStart();
        if (response == null)
            loadEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A first load cancelled here leaves response null, so the next onStart requests it again.
        if (requestDisposable != null) {
            //Cancel unfinished request
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    /* *****************************************************************************
     * LISTENERS
     * *****************************************************************************
     */

    @Override
    public void onRefresh() {
        // Repeats the request with the current filter and keeps the list visible meanwhile.
        loadEvents();
    }

    @Override
    public void onEventClick(Event item, View imageView, View timeView,
                  View nameView, View locationView) {

        if (getActivity() == null) return;

        // The detail activity receives the whole event and its id as separate extras; the view
        // arguments are not passed on.
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("event", item);
        intent.putExtra("event_id", item.id);

        startActivity(intent);
    }

    @Override
    public void onRetryClick(View view) {
        // Reached from the empty view, which only shows a retry state while response is null, so
        // this reload is a first load.
        loadEvents();
    }
}
