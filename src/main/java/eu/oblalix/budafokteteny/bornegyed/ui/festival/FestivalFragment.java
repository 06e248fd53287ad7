/*
 * Shows the festival on a map and in a bottom-sheet list: loadFestival fetches a FestivalResponse
 * filtered by the selected category and venue ids, onFestivalLoaded stores it, and refreshContent
 * fills the event and winery adapters and, once the map is ready, draws one marker per venue
 * through updateMarkers. The filter lists change through the dialog's apply, a marker tap or
 * onBackPressed. Each of these paths resets boundsFitted, refreshes the options menu and reloads,
 * so the camera is fitted again to the new set of venues. Sheet movement drives the overlay and
 * list fades and the map's bottom padding. The response, filters and more-events toggle survive
 * recreation, and onResume loads only when no response is held.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.FestivalVenue;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.FestivalResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineryDetailActivity;
import eu.oblalix.codelib.mapcontentview.ThreePhaseSheetBehavior;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import app.recycler.DividerItemDecoration;
import app.recycler.MergeAdapter;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import app.map.MapFragment;
import app.map.MarkerIcons;
import app.map.Readiness;

/**
 * Festival screen: a map of venue markers under a three-phase bottom sheet that lists events and
 * exhibiting wineries. Venue and event-category filters come from the filter dialog, marker taps
 * and onBackPressed().
 */
public class FestivalFragment extends Fragment
        implements EmptyViewHolder.OnRetryClickListener, 
        FestivalEventAdapter.EventClickListener,
        FestivalWineryAdapter.OnWineryClickListener,
        FestivalFilterDialog.FilterListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, Readiness {

    /**
     * Shows progress, or an error with a retry button, inside emptyContainer; refreshContent hides
     * it once content is shown.
     */
    private EmptyViewHolder emptyViewHolder;
    private FestivalEventAdapter eventAdapter;
    private FestivalWineryAdapter wineryAdapter;
    /**
     * A plain row in the list between the events and the exhibitors title that flips
     * showingAllEvents.
     */
    private Button moreEventsButton;
    private TextView exhibitorsTitle;

    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.map_overlay) View mapOverlayView;
    @BindView(R.id.main_container) ViewGroup mainContainer;
    @BindView(R.id.list_container) ViewGroup listContainer;
    @BindView(R.id.empty_container) View emptyContainer;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.collapsed_marker) View collapsedMarker;

    /**
     * Child fragment under the tag "map"; after recreation it is looked up by that tag instead of
     * being added again.
     */
    private MapFragment mapFragment;
    /**
     * Null until onMapReady; until then refreshContent fills only the list and skips markers.
     */
    private GoogleMap map;
    private ThreePhaseSheetBehavior sheetBehavior;
    /**
     * Rows in order: events title, events, more-events button, exhibitors title, wineries.
     */
    private MergeAdapter concatAdapter;
    /**
     * The running festival request, disposed before a new one starts and in onDestroyView.
     */
    private Disposable requestDisposable;
    
    /**
     * False after any filter change or new map; updateMarkers then hands the venue bounds to the
     * map once and sets it true, so later refreshes with the same filter don't move the camera.
     */
    private boolean boundsFitted;

    /**
     * Last loaded festival; null means nothing is loaded yet, which hides the filter action and
     * makes onResume load.
     */
    @State 
    FestivalResponse response;
    @State 
    ArrayList<Integer> selectedEventCategories = new ArrayList<>();
    @State 
    ArrayList<Integer> selectedFestivalVenues = new ArrayList<>();
    @State 
    boolean showingAllEvents;

    /**
     * Markers on the map keyed by venue id, reused across updates so a marker is moved rather than
     * recreated.
     */
    private SparseArray<Marker> markers = new SparseArray<>();

    /**
     * Wall-clock time in ms until which sheet slides count as following a user camera move; the
     * camera listener sets it 750 ms ahead.
     */
    private long sheetSuppressedUntil = 0;

    public FestivalFragment() {
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for the filter
        // action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the @State fields before onCreateView runs, so refreshContent there can show a
        // saved response without a reload.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.festival, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_festival, container, false);
        ButterKnife.bind(this, view);

        // On first creation the map fragment is added. After recreation the child fragment manager
        // has already restored it, so it is found by tag, which avoids a second map.
        if (savedInstanceState == null) {
            mapFragment = new MapFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.map_container, mapFragment, "map")
                    .commit();
        } else {
            mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag("map");
        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mainContainer.getLayoutParams();
        // The behaviour comes from the layout; if none is set, the slide callback, the camera
        // listener and all sheet state changes are skipped.
        sheetBehavior = (ThreePhaseSheetBehavior) layoutParams.getBehavior();
        if (sheetBehavior != null) {
            sheetBehavior.addSheetCallback(new ThreePhaseSheetBehavior.SheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    onSheetSlide(slideOffset);
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) { }
            });
        }

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, rows rebound after new items arrive are not cross-faded.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        concatAdapter = new MergeAdapter();

        TextView titleView = createTitleView(recyclerView, R.string.dashboard_current_events);
        concatAdapter.addView(titleView);
        eventAdapter = new FestivalEventAdapter();
        eventAdapter.setListener(this);
        concatAdapter.addAdapter(eventAdapter);

        moreEventsButton = (Button) LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.row_festival_more_events, recyclerView, false);
        moreEventsButton.setOnClickListener(this::onMoreEventsClick);
        concatAdapter.addView(moreEventsButton);

        exhibitorsTitle = createTitleView(recyclerView, R.string.dashboard_exhibitors);
        concatAdapter.addView(exhibitorsTitle);

        wineryAdapter = new FestivalWineryAdapter();
        wineryAdapter.setOnWineryClickListener(this);
        concatAdapter.addAdapter(wineryAdapter);

        recyclerView.setAdapter(concatAdapter);

        // Markers wait for onMapReady; the refreshContent call below fills only the list while map
        // is still null.
        mapFragment.getMapAsync(this);

        // Shows a response restored from saved state at once; with no response it only hides the
        // empty view, and onResume starts the load.
        refreshContent();

        return view;
    }

    private static TextView createTitleView(ViewGroup parent, @StringRes int resId) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_festival_title, parent, false);
        view.setText(resId);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_filters) {
            showFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem filters = menu.findItem(R.id.action_filters);
        // The action is visible, and enabled, only once a response exists, because the dialog
        // needs its category and venue lists.
        filters.setVisible(response != null)
                .setEnabled(filters.isVisible());
        // The badge icon marks that at least one filter list is non-empty.
        if (selectedFestivalVenues.isEmpty() && selectedEventCategories.isEmpty()) {
            filters.setIcon(R.drawable.ic_search_white_24dp);
        } else {
            filters.setIcon(R.drawable.ic_search_white_with_badge_24dp);
        }
    }

    @Override
    public void onWineryClick(Winery winery) {
        final Intent intent = new Intent(getActivity(), WineryDetailActivity.class);
        intent.putExtra("winery_id", winery.id);
        intent.putExtra("prefer_exhibition_location", true);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (response == null) {
            loadFestival();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request's callbacks touch this view. A response still missing is loaded again on
        // the next onResume.
        if (requestDisposable != null) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void apply(ArrayList<Integer> categories, ArrayList<Integer> venues) {
        selectedEventCategories = categories;
        selectedFestivalVenues = venues;
        // Selecting every category or venue counts as no filter. For example, with 5 venues and
        // all 5 checked the list is cleared, so venueIdsParam returns null and every venue gets a
        // marker.
        if (response != null && response.eventCategories != null 
                && response.eventCategories.size() == selectedEventCategories.size()) {
            selectedEventCategories.clear();
        }
        if (response != null && response.festivalVenues != null 
                && response.festivalVenues.size() == selectedFestivalVenues.size()) {
            selectedFestivalVenues.clear();
        }
        // Lets the reload fit the camera to the new filter's venues once their markers are drawn.
        boundsFitted = false;
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        loadFestival();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // A new map, as after the view is recreated, holds none of the cached markers and has not
        // been fitted yet.
        markers.clear();
        boundsFitted = false;
        if (sheetBehavior != null) {
            // Applies the sheet's current offset to the new map, so the padding and fades match a
            // sheet that is already open, as after rotation.
            onSheetSlide(sheetBehavior.getSlideOffset());
        }
        if (sheetBehavior != null) {
            map.setOnCameraMoveStartedListener(reason -> {
                // Camera moves the app animates itself leave the sheet alone. Any other reason
                // collapses the sheet and starts the 750 ms window.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    return;
                }
                sheetBehavior.setState(ThreePhaseSheetBehavior.STATE_COLLAPSED);
                sheetSuppressedUntil = System.currentTimeMillis() + 750;
            });
        }
        googleMap.setOnMarkerClickListener(this);
        // Draws markers for a response that arrived before the map did.
        updateMarkers();
    }

    @Override
    public void onEventClick(Event event) {
        final Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("event_id", event.id);
        startActivity(intent);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        final Object tag = marker.getTag();
        if (tag instanceof FestivalVenue) {
            final FestivalVenue venue = (FestivalVenue) tag;
            // Tapping the only selected venue clears the filter; tapping any other venue makes it
            // the sole selection. For example, selection [4] and a tap on venue 4 gives [], while
            // a tap on venue 9 gives [9].
            if (selectedFestivalVenues.size() == 1 && selectedFestivalVenues.get(0) == venue.id) {
                selectedFestivalVenues.clear();
            } else {
                selectedFestivalVenues.clear();
                selectedFestivalVenues.add(venue.id);
            }
            boundsFitted = false;
            if (getActivity() != null) getActivity().invalidateOptionsMenu();
            loadFestival();
            if (sheetBehavior != null) {
                // Opens the sheet half way so the venue's events show.
                sheetBehavior.setState(ThreePhaseSheetBehavior.STATE_HALF_EXPANDED);
            }
        }
        // false keeps the map's default: centre on the marker and open its info window.
        return false;
    }

    @OnClick(R.id.collapsed_marker)
    public void onCollapsedMarkerClick() {
        if (sheetBehavior != null) {
            sheetBehavior.setState(ThreePhaseSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

    @Override
    public void onRetryClick(View v) {
        loadFestival();
    }

    /**
     * Returns false when no venue is selected. Otherwise it clears only the venue filter (categories
     * stay), reloads and returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (selectedFestivalVenues.isEmpty()) {
            return false;
        }

        selectedFestivalVenues.clear();
        boundsFitted = false;
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        loadFestival();

        return true;
    }

    private void updateMarkers() {
        // Copy of the current markers; each venue still drawn is removed from it, so what is left
        // at the end gets deleted from the map.
        SparseArray<Marker> unvisited = markers.clone();

        LatLngBounds.Builder bounds = null;

        if (response != null && response.festivalVenues != null) {
            for (FestivalVenue venue : response.festivalVenues) {
                // With a non-empty venue filter, only the selected venues get markers.
                boolean selected = selectedFestivalVenues != null && !selectedFestivalVenues.isEmpty();
                if (selected && !selectedFestivalVenues.contains(venue.id)) {
                    continue;
                }

                LatLng latLng = new LatLng(venue.latitude, venue.longitude);
                // An existing marker is moved and relabelled instead of added again.
                Marker marker = markers.get(venue.id, null);
                if (marker == null) {
                    marker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(MarkerIcons.getPoiMarker(getContext(), venue.color))
                            .anchor(0.5f, 1f));
                    markers.put(venue.id, marker);
                } else {
                    marker.setPosition(latLng);
                }
                marker.setTitle(venue.name);
                marker.setSnippet(venue.address);
                // The tag lets onMarkerClick find the venue behind a tapped marker.
                marker.setTag(venue);

                unvisited.remove(venue.id);

                if (bounds == null) {
                    bounds = LatLngBounds.builder();
                }
                bounds.include(latLng);
            }
        }

        // Removing entries from markers while iterating is fine, because the loop walks the
        // separate unvisited copy.
        for (int i = 0; i < unvisited.size(); i++) {
            markers.remove(unvisited.keyAt(i));
            unvisited.valueAt(i).remove();
        }

        // bounds stays null when there are no venues to draw, so the camera keeps its place and
        // boundsFitted stays false until venues arrive.
        if (!boundsFitted && bounds != null) {
            this.mapFragment.setPendingBounds(bounds);
            boundsFitted = true;
        }
    }

    private void onSheetSlide(float slideOffset) {
        applySheetOffset(slideOffset);
    }

    private void applySheetOffset(float slideOffset) {
        // The overlay starts fading in at offset 0.6 and is fully opaque at 0.85; for example, 0.7
        // gives (0.7 - 0.6) * 4 = 0.4.
        final float overlayOpacity = (slideOffset - 0.6f) * 4f;
        if (mapOverlayView != null) {
            mapOverlayView.setAlpha(Math.max(0f, Math.min(1f, overlayOpacity)));
        }

        // Without a bound layout there is nothing to measure, so the padding and fades are
        // skipped.
        if (coordinatorLayout == null) {
            return;
        }

        // Padding is the sheet's visible height, capped at 75% of the layout. With height 2000 and
        // sheet top 300, 1700 becomes 1500, so at least a quarter of the map stays clear of
        // padding.
        int padding = coordinatorLayout.getHeight() - mainContainer.getTop();
        if (padding > Math.round(coordinatorLayout.getHeight() * 0.75f)) {
            padding = Math.round(coordinatorLayout.getHeight() * 0.75f);
        }

        // True within 750 ms after a camera move that the app did not start.
        boolean animate = System.currentTimeMillis() < sheetSuppressedUntil;
        updateMapPadding(padding, animate);

        // The list fades in over the first quarter of the slide, so 0.25 gives 1. The collapsed
        // marker fades out eight times as fast and is gone by 0.125; for example, 0.05 gives 1 -
        // 0.4 = 0.6.
        float listOpacity = Math.max(0f, Math.min(4f * slideOffset, 1f));
        float collapsedOpacity = Math.max(0f, Math.min(8f * slideOffset, 1f));
        collapsedOpacity = 1f - collapsedOpacity;

        listContainer.setAlpha(listOpacity);
        collapsedMarker.setAlpha(collapsedOpacity);

        // At zero opacity the marker is made invisible so it no longer takes taps.
        collapsedMarker.setVisibility(collapsedOpacity > 0f ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateMapPadding(int padding, boolean animate) {
        // Padding waits until both the map fragment and the map exist; onMapReady applies the
        // offset again once they do.
        if (mapFragment != null && map != null) {
            mapFragment.setMapPadding(0, 0, 0, padding);
        }
    }

    private void loadFestival() {
        // The list stays hidden while loading. refreshContent shows it again on success, and on
        // failure showError replaces the progress with a message.
        emptyViewHolder.showProgress();
        recyclerView.setVisibility(View.GONE);

        final String categoryIds = categoryIdsParam();
        final String venueIds = venueIdsParam();

        // A request still running is dropped, so an older filter's result can't come last.
        if (requestDisposable != null)
            requestDisposable.dispose();
        requestDisposable = ApiClient.getService()
                .getFestival(categoryIds, venueIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFestivalLoaded, this::showError);
    }

    /**
     * Joins the selected ids with commas, e.g. [3, 7, 12] gives "3,7,12"; null stands for no
     * category filter.
     */
    private String categoryIdsParam() {
        if (selectedEventCategories == null || selectedEventCategories.isEmpty()) {
            return null;
        }
        
        final StringBuilder builder  = new StringBuilder();
        for (Integer categoryId : selectedEventCategories) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(categoryId);
        }
        
        return builder.toString();
    }

    /**
     * Same format as categoryIdsParam, for venue ids.
     */
    private String venueIdsParam() {
        if (selectedFestivalVenues == null || selectedFestivalVenues.isEmpty()) {
            return null;
        }

        final StringBuilder builder  = new StringBuilder();
        for (Integer venueId : selectedFestivalVenues) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(venueId);
        }

        return builder.toString();
    }

    private void showError(Throwable error) {
        error.printStackTrace();
        ErrorResponse errorResponse = ErrorResponse.from(error);
        // Uses the error's own message when it carries one, else the generic request error.
        if (errorResponse != null && errorResponse.hasErrors()) {
            emptyViewHolder.showError(errorResponse.getSomeError());
        } else {
            emptyViewHolder.showError(R.string.request_error);
        }
    }

    private void onFestivalLoaded(FestivalResponse response) {
        // Stored before the menu refresh and refreshContent, since both of them read this field.
        this.response = response;
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        refreshContent();
    }

    private void onMoreEventsClick(View view) {
        // Switches between the short list and all events without a reload.
        showingAllEvents = !showingAllEvents;
        refreshContent();
    }

    private void refreshContent() {
        emptyViewHolder.hideAll();

        if (response == null) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);

        if (showingAllEvents) {
            eventAdapter.setItems(response.events);
        } else {
            // The short list holds 3 events when there are no wineries, else 2. For example, 10
            // events with wineries show the first 2, and a single event shows just that one
            // because of min.
            int eventCount = response.wineries.isEmpty() ? 3 : 2;
            eventAdapter.setItems(response.events.subList(0, Math.min(eventCount, response.events.size())));
        }

        wineryAdapter.setItems(response.wineries);

        // With no wineries the exhibitors title is emptied rather than removed from the list.
        exhibitorsTitle.setText(response.wineries.isEmpty()
                ? null
                : exhibitorsTitle.getResources().getString(R.string.dashboard_exhibitors));

        moreEventsButton.setText(showingAllEvents
                ? R.string.btn_less_events
                : R.string.btn_more_events);

        // Markers are drawn here only once the map exists; otherwise onMapReady draws them.
        if (map != null) {
            updateMarkers();
        }
    }

    private void showFilterDialog() {
        // Without a response the dialog has no category or venue lists to offer.
        if (response == null) {
            return;
        }

        final FestivalFilterDialog dialog = new FestivalFilterDialog(getActivity());
        dialog.setEventCategories(response.eventCategories, selectedEventCategories);
        dialog.setFestivalVenues(response.festivalVenues, selectedFestivalVenues);
        dialog.setFilterListener(this);
        dialog.show();
    }
}
