/*
 * Shows the event list returned by getSubscribedEvents for the session's access token, through a
 * single EventListAdapter. loadEvents runs the request on an io thread and hands the response or
 * error to handleResponse or showError on the main thread. response survives recreation through
 * StateSaver, and onStart loads only while it is null. Opening an event starts the detail activity
 * for a result; an OK result clears the response and reloads the list.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import app.core.UserSession;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import listeners.EventClickListener;

/**
 * Listener for retry, swipe-refresh and event clicks. The first two reload the list, and the last
 * opens the detail activity.
 */
public class SubscribedEventsFragment extends Fragment implements EmptyViewHolder.OnRetryClickListener,
        EventClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.empty_container)
    View emptyContainer;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Null before the first result and after an OK result from the detail activity. While it is
     * null, the empty view carries progress or errors.
     */
    @State
    EventsResponse response;

    private EventListAdapter eventListAdapter;
    /**
     * Disposed and nulled in onStop, so no result is delivered to a stopped fragment.
     */
    private Disposable requestDisposable;
    private EmptyViewHolder emptyViewHolder;

    public SubscribedEventsFragment() {
        // Required empty public constructor

        setHasOptionsMenu(true);
    }

    /**
     * Makes the same choice as EventsFragment.showError: with nothing loaded the empty view shows
     * the error, otherwise a toast does. The ErrorResponse message is used when there is one, else
     * request_error.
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
            // Only reached while attached, because requireContext throws when the fragment is
            // detached.
            if (errorResponse != null && errorResponse.hasErrors())
                Toast.makeText(requireContext(), errorResponse.getSomeError(), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(requireContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the result, invalidates the activity's options menu, then refills the list.
     */
    private void handleResponse(EventsResponse response) {
        this.response = response;
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();

        populateAdapter();
    }

    /**
     * A null events list leaves the adapter and the list visibility as they were, and hides the
     * empty view. Only a non-null empty list shows no_subscribed_events_found.
     */
    private void populateAdapter() {
        refreshLayout.setRefreshing(false);
        if (response != null && response.events != null) {
            eventListAdapter.setItems(response.events);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        if (response != null && response.events != null &&
                response.events.isEmpty())
            emptyViewHolder.showEmpty(R.string.no_subscribed_events_found);
        else
            emptyViewHolder.hideAll();
    }

    private void loadEvents() {
        // A first load swaps the list for the progress view; a refresh keeps the current list
        // visible.
        if (response == null) {
            emptyViewHolder.showProgress();
            refreshLayout.setVisibility(View.GONE);
        }

        String accessToken = UserSession.getInstance().getAccessToken();

        requestDisposable =
                ApiClient.getService().getSubscribedEvents(accessToken, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> handleResponse(response),
                                error -> showError(error));
    }

    /* *****************************************************************************
     * LIFECYCLE
     * *****************************************************************************
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1784 must match the request code in onEventClick. On RESULT_OK the response is cleared
        // and the list reloads (the result arrives after onStart). Other request codes go to super.
        if (requestCode == 1784) {
            if (resultCode == Activity.RESULT_OK) {
                //Force reload list
                response = null;
                // response was just cleared, so this shows progress in place of the list until the
                // new result arrives.
                loadEvents();
            }
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores response before onCreateView, whose populateAdapter then shows it with no
        // request.
        super.onCreate(savedInstanceState);
        // Inject the members of our state class and restore their values
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_subscribed, container, false);
        ButterKnife.bind(this, view);

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        refreshLayout.setColorSchemeResources(R.color.events_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The grid row is set up here but never added to this list
        RecyclerView gridContainer = (RecyclerView) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_event_grid_container, recyclerView, false);
        gridContainer.setHasFixedSize(true);
        gridContainer.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));

        eventListAdapter = new EventListAdapter();
        // Rows report clicks to this fragment's onEventClick.
        eventListAdapter.setClickListener(this);
        recyclerView.setAdapter(eventListAdapter);

        // Fills the adapter from a restored or kept response; with none it only hides the empty
        // view until onStart shows progress.
        populateAdapter();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the state of our state class
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A response kept across a stop or restored from a bundle skips the request.
        if (response == null)
            loadEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A first load cancelled here leaves response null, so the next onStart requests again.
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
        // Repeats the request and keeps the current list visible meanwhile.
        loadEvents();
    }

    @Override
    public void onEventClick(Event item, View imageView, View timeView,
                  View nameView, View locationView) {

        if (getActivity() == null) return;

        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("event", item);
        intent.putExtra("event_id", item.id);

        // Started for a result, unlike in EventsFragment, so an OK result from the detail activity
        // reloads this list.
        startActivityForResult(intent, 1784);
    }

    @Override
    public void onRetryClick(View view) {
        // Reached from the empty view's retry state, so response is null and this reload shows
        // progress.
        loadEvents();
    }
}
