/*
 * Shows the cellar route overview. It fetches the overview with a session token and lays it out as
 * one list: three fixed rows (a header with logo and schedule, a countdown, and an overall
 * description) followed by the events, all joined by a MergeAdapter. The loaded response is the
 * shared state. It is saved to and restored from instance state, it decides whether onStart loads,
 * and it decides whether an error goes to the empty view or to a toast. The call order is:
 * onCreate restores, onCreateView builds the views and binds any restored data, onStart requests
 * data if none is loaded, and onStop cancels the request.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.CellarRoutesResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventListAdapter;
import eu.oblalix.budafokteteny.bornegyed.ui.schedules.SchedulesFragment;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import app.core.UserSession;
import app.recycler.MergeAdapter;

import java.util.Collections;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import listeners.EventClickListener;

public class CellarRoutesFragment extends Fragment implements EmptyViewHolder.OnRetryClickListener, EventClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These holders wrap rows that are inflated once in onCreateView and added as fixed views.
     * bindResponse updates them in place and not through an adapter.
     */
    private HeaderViewHolder headerHolder;
    private EmptyViewHolder emptyViewHolder;
    private CountDownViewHolder countDownHolder;
    private OverallDescriptionViewHolder overallDescriptionHolder;
    private EventListAdapter eventAdapter;
    /**
     * Rows go in the order header, countdown, description, then the event adapter.
     */
    private MergeAdapter concatAdapter;

    @BindView(R.id.shadow_view)
    View shadowView;
    @BindView(R.id.empty_container)
    View emptyContainer;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * The state saver stores this as a Parcelable. Null means nothing has loaded yet, which makes
     * onStart fetch and makes errors show in the empty view.
     */
    @State
    CellarRoutesResponse response;
    /**
     * Holds the running request. It goes back to null when the request succeeds, fails, or has dispose
     * called on it in onStop.
     */
    private Disposable pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores response from savedInstanceState so that bindResponse and onStart see the last
        // loaded data.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_cellar_routes, container, false);

        // Binding must come first, because every step below uses emptyContainer, refreshLayout or
        // recyclerView.
        ButterKnife.bind(this, view);

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);
        refreshLayout.setColorSchemeResources(R.color.cellar_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        concatAdapter = new MergeAdapter();

        // Each fixed row is inflated against recyclerView to get its layout params, but it is not
        // attached, since the adapter places it.
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_cellar_routes_header, recyclerView, false);
        headerHolder = new HeaderViewHolder(headerView);
        concatAdapter.addView(headerView);

        ViewGroup countdownView = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_cellar_routes_countdown, recyclerView, false);
        countDownHolder = new CountDownViewHolder(countdownView);
        concatAdapter.addView(countdownView);

        ViewGroup overallDescriptionView = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_cellar_routes_overall_desc, recyclerView, false);
        overallDescriptionHolder = new OverallDescriptionViewHolder(overallDescriptionView);
        concatAdapter.addView(overallDescriptionView);

        eventAdapter = new EventListAdapter();
        eventAdapter.setClickListener(this);
        concatAdapter.addAdapter(eventAdapter);
        recyclerView.setAdapter(concatAdapter);
        // The shadow is recomputed on every scroll, so it tracks whether the list has left the
        // top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateShadowVisibility();
            }
        });

        // A restored response is shown right away. Without one, the list stays hidden until onStart
        // requests data.
        bindResponse();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving response lets a recreated fragment skip the fetch in onStart.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A restored or earlier loaded response is kept as it is and is not fetched again.
        if (response == null) {
            requestOverview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The reference is dropped so that, if response is still null, the next onStart starts a fresh
        // request.
        if (pendingRequest != null) {
            pendingRequest.dispose();
            pendingRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        requestOverview();
    }

    @Override
    public void onEventClick(Event event, View imageView, View timeView, View nameView, View locationView) {
        // A detached fragment has no activity to start the detail screen from, so the click is
        // ignored.
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("event_id", event.id);
        startActivity(intent);
    }

    @Override
    public void onRetryClick(View view) {
        requestOverview();
    }

    /**
     * Before any data exists, the error goes to the empty view, which offers retry. Once data is
     * shown it stays in place, and the error is only toasted, and only when isAdded holds. Server error
     * text wins over the generic message.
     */
    private void onLoadError(Throwable t) {
        pendingRequest = null;
        t.printStackTrace();
        // A null result is treated the same as one without errors; both branches then fall back to
        // R.string.request_error.
        ErrorResponse errorResponse = ErrorResponse.from(t);
        // Stops the pull-to-refresh spinner whether or not data was already shown.
        refreshLayout.setRefreshing(false);
        if (response == null) {
            if (errorResponse != null && errorResponse.hasErrors()) {
                emptyViewHolder.showError(errorResponse.getSomeError());
            } else {
                emptyViewHolder.showError(R.string.request_error);
            }
        } else {
            // requireContext throws when the fragment is not attached, so isAdded guards the
            // toast.
            if (isAdded()) {
                if (errorResponse != null && errorResponse.hasErrors()) {
                    Toast.makeText(requireContext(), errorResponse.getSomeError(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Replaces any earlier response and asks the activity to rebuild its options menu, then
     * rebinds every row from the new data.
     */
    private void onLoadSuccess(CellarRoutesResponse response) {
        pendingRequest = null;
        this.response = response;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        bindResponse();
    }

    /**
     * With a null response this only stops the spinner and leaves the empty view as it is.
     * Otherwise every row is rebound and missing parts count as empty. For example, null info
     * gives no logo link, the message "?", a countdown of 0 and no description, and null events
     * clears the list.
     */
    private void bindResponse() {
        refreshLayout.setRefreshing(false);
        if (response != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            if (response.events != null) {
                eventAdapter.setItems(response.events);
            } else {
                eventAdapter.setItems(Collections.emptyList());
            }

            headerHolder.bindLogo(response.info != null ? response.info.ticketPurchaseUrl : null);

            // The button is shown only when there are trips to pass on, so onScheduleButtonClick
            // can rely on response.trips being non-empty.
            if (response.trips != null && !response.trips.isEmpty()) {
                headerHolder.showScheduleButton();
            } else {
                headerHolder.showScheduleMessage(response.info != null ? response.info.routeScheduleDescription : "?");
            }

            // Without info the countdown and the description are hidden.
            countDownHolder.bindCountDown(response.info != null ? response.info.daysUntilNextDeparture : 0);
            overallDescriptionHolder.bindDescription(response.info != null ? response.info.overallDescription : null);
            // The spacer is shown exactly when the countdown row is hidden. With 3 days left the
            // countdown shows and the spacer hides; with 0 or fewer days, or no info, the
            // countdown is gone and the spacer shows.
            overallDescriptionHolder.setSpaceVisible(response.info == null || response.info.daysUntilNextDeparture <= 0);
            // Clears the empty-state view now that the list is visible.
            emptyViewHolder.hideAll();
        }
    }

    private void requestOverview() {
        // Only a first load swaps the list for a progress view. A refresh keeps the current data
        // on screen under the swipe spinner.
        if (response == null) {
            emptyViewHolder.showProgress();
            refreshLayout.setVisibility(View.GONE);
        }

        // The token comes from the session's hello, so a first load waits for a hello still on its way.
        Single<String> accessToken = UserSession.getInstance().getHelloSession();

        // The token Single is flat-mapped into the API call, which subscribes on the io scheduler.
        // Results are observed on the main thread because both callbacks touch views.
        pendingRequest = accessToken.flatMap(token -> ApiClient.getService().getCellarRoutesOverview(token)
            .subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> onLoadSuccess(response),
                error -> onLoadError(error)
            );
    }

    private void updateShadowVisibility() {
        // computeVerticalScrollOffset is 0 at the top, so the shadow is hidden there and shows
        // once the list has scrolled down by even one pixel.
        shadowView.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The holder is an inner class so it can call the fragment's startActivity and getString and
     * read its response.
     */
    public class HeaderViewHolder {
        @BindView(R.id.logo)
        ImageView logoView;
        @BindView(R.id.btn_schedule)
        Button scheduleButton;
        @BindView(R.id.schedule_message)
        TextView scheduleMessageView;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void openLink(String url, View view) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

        public void bindLogo(final String ticketPurchaseUrl) {
            // Only http(s) links make the logo clickable
            if (!TextUtils.isEmpty(ticketPurchaseUrl)&&
                (ticketPurchaseUrl.startsWith("http://")
                    || ticketPurchaseUrl.startsWith("https://"))) {

                logoView.setOnClickListener(view -> openLink(ticketPurchaseUrl, view));
                logoView.setEnabled(true);
            } else {
                logoView.setOnClickListener(null);
                logoView.setEnabled(false);
            }
        }

        public void showScheduleMessage(String routeScheduleDescription) {
            scheduleButton.setVisibility(View.GONE);
            scheduleMessageView.setVisibility(View.VISIBLE);
            scheduleMessageView.setText(routeScheduleDescription);
        }

        public void showScheduleButton() {
            scheduleButton.setVisibility(View.VISIBLE);
            scheduleMessageView.setVisibility(View.GONE);
        }

        @OnClick(R.id.btn_schedule)
        public void onScheduleButtonClick(View view) {
            // Each tap builds a new schedules screen with the trips under "trip_refs". It is
            // pushed through the MainFragment found from this fragment, with the button's label as
            // its title.
            Fragment fragment = new SchedulesFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("trip_refs", response.trips);
            fragment.setArguments(bundle);
            MainFragment.findMainFragment(CellarRoutesFragment.this).addFragmentWithLastStyle(fragment, getString(R.string.btn_schedule));
        }
    }

    public class CountDownViewHolder {
        @BindView(R.id.container)
        View containerView;
        @BindView(R.id.countdown)
        TextView countDownView;

        public CountDownViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
        public void bindCountDown(int daysUntilNextDeparture) {
            // Zero or negative days hide the row, but the text is still set. The count picks the
            // plural form for the current locale and also fills the format.
            containerView.setVisibility(daysUntilNextDeparture > 0 ? View.VISIBLE : View.GONE);
            countDownView.setText(countDownView.getResources().getQuantityString(R.plurals.cellar_routes_countdown_fmt, daysUntilNextDeparture, daysUntilNextDeparture));
        }
    }

    public class OverallDescriptionViewHolder {
        @BindView(R.id.container)
        View containerView;
        @BindView(R.id.description)
        TextView descriptionView;
        @BindView(R.id.space)
        View spaceView;

        public OverallDescriptionViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindDescription(String overallDescription) {
            // A null or empty description hides the whole row; the text is set in either case.
            containerView.setVisibility(!TextUtils.isEmpty(overallDescription) ? View.VISIBLE : View.GONE);
            descriptionView.setText(overallDescription);
        }

        public void setSpaceVisible(boolean visible) {
            spaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
