/*
 * Shows one departure of a cellar route: a header with its departure time and prev/next buttons,
 * its stops in a list inside a three-phase bottom sheet, and its path and stop markers on a child
 * MapFragment. The trip list comes from the fragment arguments. loadTrip fetches details for
 * tripRefs[selectedTripIndex], and onTripLoaded stores them in currentTripResponse, which
 * bindTripResponse renders into list, empty view and map. Map drawing needs googleMap from
 * onMapReady, so both paths call the draw methods. Sliding the sheet drives overlay and list alpha
 * plus the map's bottom padding.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.map.MapFragment;
import app.map.MarkerIcons;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import io.reactivex.disposables.Disposable;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.TransitStopTime;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.CellarRoutesResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.transit.TransitTripDetailsResponse;
import eu.oblalix.codelib.mapcontentview.ThreePhaseSheetBehavior;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import text.StringUtils;

public class SchedulesFragment extends Fragment
        implements EmptyViewHolder.OnRetryClickListener, OnMapReadyCallback, StopTimeListAdapter.OnStopClickListener {

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.map_overlay)
    View mapOverlayView;
    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.list_container)
    ViewGroup listContainer;
    @BindView(R.id.empty_container)
    View emptyContainer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.collapsed_marker)
    View collapsedMarker;
    @BindView(R.id.btn_prev)
    ImageButton prevButton;
    @BindView(R.id.btn_next)
    ImageButton nextButton;
    @BindView(R.id.departure_time)
    TextView departureTimeView;
    @BindColor(R.color.cellar_color)
    int cellarColor;

    /**
     * Added under the tag "map" on first creation; after recreation the child fragment manager has
     * restored it, so it is looked up by that tag instead.
     */
    private MapFragment mapFragment;
    private GoogleMap googleMap;
    private Polyline routePolyline;
    /**
     * Markers of the shown trip; each carries its TransitStopTime as tag, which onStopClick
     * matches by identity.
     */
    private List<Marker> mapMarkers = new ArrayList<>();

    private ThreePhaseSheetBehavior bottomSheetBehavior;
    private StopTimeListAdapter stopTimeAdapter;
    private EmptyViewHolder emptyViewHolder;

    /**
     * The selection loop in onCreate stops at the first future departure, so it expects these in
     * ascending departureTime.
     */
    @State
    ArrayList<CellarRoutesResponse.TripRef> tripRefs;

    @State
    int selectedTripIndex;

    private Disposable tripRequest;
    /**
     * Cleared for each newly loaded trip so its bounds reach the map once; it is not saved, so a
     * recreated fragment fits the restored trip again.
     */
    private boolean cameraFitted;
    /**
     * Wall-clock millis until which padding updates count as animated. onCameraMoveStarted sets it
     * 750 ms ahead.
     */
    private long suppressCollapseUntil;

    /**
     * null means no details are held for selectedTripIndex; onStart then requests them.
     */
    @State
    TransitTripDetailsResponse currentTripResponse;

    public SchedulesFragment() {
        suppressCollapseUntil = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When savedInstanceState exists, the fields come only from it and the arguments are not
        // read again.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            Objects.requireNonNull(args, "args");
            tripRefs = args.getParcelableArrayList("trip_refs");
            Objects.requireNonNull(tripRefs, "tripRefs");
            selectedTripIndex = 0;
            // Picks the last trip that has already departed: with departures at 100, 200 and 300
            // seconds and the clock at 250, index 1 is chosen and the loop breaks at 300. If none
            // has departed, the index stays 0.
            for (int i = 0; i < tripRefs.size(); i++) {
                CellarRoutesResponse.TripRef ref = tripRefs.get(i);
                if (ref.departureTime <= (System.currentTimeMillis() / 1000)) {
                    selectedTripIndex = i;
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedules, container, false);
        ButterKnife.bind(this, view);

        if (savedInstanceState == null) {
            mapFragment = new MapFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.map_container, mapFragment, "map")
                    .commit();
        } else {
            mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag("map");
        }

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mainContainer.getLayoutParams();
        // The behavior comes from the layout and may be null, so its slide callback and the camera
        // listener are attached only when it exists.
        bottomSheetBehavior = (ThreePhaseSheetBehavior) lp.getBehavior();

        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.addSheetCallback(new ThreePhaseSheetBehavior.SheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    updateSheetAlpha(slideOffset);
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                }
            });
        }

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Draws the line joining the stop icons down the list.
        recyclerView.addItemDecoration(new RouteLineDecoration());
        stopTimeAdapter = new StopTimeListAdapter();
        stopTimeAdapter.setOnStopClickListener(this);
        recyclerView.setAdapter(stopTimeAdapter);
        // onMapReady arrives later, possibly after the trip has already loaded.
        mapFragment.getMapAsync(this);

        // Renders the restored state at once. Map drawing waits for onMapReady, because bindTripResponse
        // skips it while googleMap is null.
        updateTripHeader();
        bindTripResponse();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when nothing is held, so a restored or already loaded trip is not fetched
        // again.
        if (currentTripResponse == null) {
            loadTrip();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // If the request is cleared before its response arrives, currentTripResponse stays null
        // and onStart loads the trip again.
        if (tripRequest != null) {
            tripRequest.dispose();
            tripRequest = null;
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @OnClick(R.id.collapsed_marker)
    public void onCollapsedMarkerClick() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(ThreePhaseSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @OnClick(R.id.btn_next)
    public void onNextButtonClick(View view) {
        // The last trip is a no-op; updateTripHeader has already disabled the button there.
        if (selectedTripIndex == tripRefs.size() - 1) {
            return;
        }
        selectedTripIndex++;
        // Clearing the old response first means that if the fragment stops before the reply,
        // onStart fetches the new index rather than keeping the previous trip's details.
        currentTripResponse = null;
        updateTripHeader();
        loadTrip();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @OnClick(R.id.btn_prev)
    public void onPrevButtonClick(View view) {
        if (selectedTripIndex == 0) {
            return;
        }
        selectedTripIndex--;
        currentTripResponse = null;
        updateTripHeader();
        loadTrip();
    }

    @Override
    public void onRetryClick(View view) {
        loadTrip();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (bottomSheetBehavior != null) {
            // Applies the sheet's current offset now because updateMapPadding does nothing until
            // googleMap is set, so padding matches a sheet that moved earlier.
            updateSheetAlpha(bottomSheetBehavior.getSlideOffset());
        }
        if (bottomSheetBehavior != null) {
            // Attached only when a sheet exists, because onCameraMoveStarted collapses it.
            this.googleMap.setOnCameraMoveStartedListener(reason -> onCameraMoveStarted(reason));
        }
        // Draws whatever trip loaded before the map became ready.
        drawRoutePolyline();
        drawStopMarkers();
    }

    @Override
    public void onStopClick(TransitStopTime stopTime) {
        if (googleMap == null) {
            return;
        }
        for (Marker marker : mapMarkers) {
            // Identity works because the adapter items and the marker tags are the same objects,
            // both taken from currentTripResponse's stopTimes list.
            if (marker.getTag() == stopTime) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 18f));
                marker.showInfoWindow();
                bottomSheetBehavior.setState(ThreePhaseSheetBehavior.STATE_HALF_EXPANDED);
                break;
            }
        }
    }

    private void showError(Throwable error) {
        error.printStackTrace();
        ErrorResponse response = ErrorResponse.from(error);
        // A null result, or one without errors, falls back to the generic request_error string.
        if (response != null && response.hasErrors()) {
            emptyViewHolder.showError(response.getSomeError());
        } else {
            emptyViewHolder.showError(R.string.request_error);
        }
    }

    private void onTripLoaded(
            TransitTripDetailsResponse response) {
        currentTripResponse = response;
        // Makes drawRoutePolyline hand the new trip's bounds to the map once.
        cameraFitted = false;
        bindTripResponse();
    }

    private void onCameraMoveStarted(int reason) {
        // Camera moves this fragment starts, such as animateCamera in onStopClick, are ignored, so
        // the sheet half-expanded by a stop tap stays open.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            return;
        }
        // Every other reason collapses the sheet.
        bottomSheetBehavior.setState(ThreePhaseSheetBehavior.STATE_COLLAPSED);
        suppressCollapseUntil = System.currentTimeMillis() + 750;
    }

    private void bindTripResponse() {
        // A good response fills the list and shows it; a missing stopTimes list gives an empty
        // one. An error response shows its status in the empty view. With no response, the empty
        // view is hidden and the list left as it was.
        if (currentTripResponse != null && !currentTripResponse.isError()) {
            ArrayList<TransitStopTime> stopTimes = currentTripResponse.data.entry.stopTimes;
            if (stopTimes != null) {
                //noinspection unchecked
                stopTimeAdapter.setItems(stopTimes);
            } else {
                //noinspection unchecked
                stopTimeAdapter.setItems(Collections.emptyList());
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (currentTripResponse != null && currentTripResponse.isError()) {
            emptyViewHolder.showEmpty(currentTripResponse.status);
        } else {
            emptyViewHolder.hideAll();
        }
        // Skipped before onMapReady, which draws the same state itself.
        if (googleMap != null) {
            drawRoutePolyline();
            drawStopMarkers();
        }
    }

    private void loadTrip() {
        // Progress and a hidden list stay until onTripLoaded or showError replaces them.
        emptyViewHolder.showProgress();
        recyclerView.setVisibility(View.GONE);
        CellarRoutesResponse.TripRef trip = tripRefs.get(selectedTripIndex);
        // A request still running is for another trip: its reply must not replace this one.
        if (tripRequest != null)
            tripRequest.dispose();
        // The request runs on the IO scheduler and results return on the main thread, because both
        // callbacks touch views.
        tripRequest = ApiClient.getService().getCellarRouteTrip(trip.tripId, trip.serviceDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onTripLoaded(response),
                        error -> showError(error));
    }

    private void updateTripHeader() {
        prevButton.setEnabled(selectedTripIndex > 0);
        nextButton.setEnabled(selectedTripIndex < tripRefs.size() - 1);
        CellarRoutesResponse.TripRef trip = tripRefs.get(selectedTripIndex);
        // departureTime is in seconds, so it is multiplied by 1000L for Date; the text is
        // capitalized because month names come in lower case in some locales.
        DateFormat df = new SimpleDateFormat("MMMM dd, HH:mm", Locale.getDefault());
        departureTimeView.setText(StringUtils.capitalize(df.format(new Date(trip.departureTime * 1000L))));
    }

    private void updateMapPadding(int paddingForBottomPx, boolean animate) {
        // Before the map exists the padding is dropped; onMapReady reapplies it through
        // updateSheetAlpha.
        if (mapFragment != null && googleMap != null) {
            mapFragment.setMapPadding(0, 0, 0, paddingForBottomPx);
        }
    }

    private void updateSheetAlpha(float slideOffset) {
        // The overlay fades in over the top of the slide: an offset of 0.6 or less gives 0, 0.7
        // gives 0.4, and 0.85 or more gives 1.
        float mapAlpha = (slideOffset - 0.6f) * 4f;
        if (mapOverlayView != null) {
            mapOverlayView.setAlpha(Math.max(0, Math.min(1, mapAlpha)));
        }
        if (coordinatorLayout == null) {
            return;
        }
        // map padding update
        int paddingForBottomPx =
                Math.min(coordinatorLayout.getHeight() - mainContainer.getTop(),
                        Math.round(coordinatorLayout.getHeight() * 0.75f));
        // True for 750 ms after a user-driven camera move collapsed the sheet.
        boolean animatePadding = System.currentTimeMillis() < suppressCollapseUntil;
        // The padding is the sheet's visible height, capped at three quarters of the layout. A
        // 2000px layout with the sheet top at 1200 gives 800px; with the top at 200 it gives
        // 1500px, not 1800.
        updateMapPadding(paddingForBottomPx, animatePadding);

        // collapsed marker vs. list
        float listAlpha = Math.max(0, Math.min(slideOffset * 4, 1));
        // The list is fully opaque from offset 0.25. The collapsed marker fades twice as fast and
        // is gone at 0.125, where it becomes INVISIBLE so it no longer takes clicks.
        float collapsedAlpha = 1 - Math.max(0, Math.min(slideOffset * 8, 1));
        listContainer.setAlpha(listAlpha);
        collapsedMarker.setAlpha(collapsedAlpha);
        collapsedMarker.setVisibility(collapsedAlpha > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Old markers are discarded first, so calls from both bindTripResponse and onMapReady never stack
     * duplicates.
     */
    private void drawStopMarkers() {
        for (Marker marker : mapMarkers) {
            marker.remove();
        }
        mapMarkers.clear();

        // A null stopTimes list leaves the map without markers.
        if (currentTripResponse != null && !currentTripResponse.isError() && currentTripResponse.data.entry.stopTimes != null) {
            // draw markers
            for (TransitStopTime stopTime : currentTripResponse.data.entry.stopTimes) {
                LatLng position = new LatLng(stopTime.stop.lat, stopTime.stop.lon);
                // Anchor 0.5/0.5 centres the icon on the stop's coordinates.
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(position)
                        .icon(MarkerIcons.getTourPlaceMarker(getContext(), stopTime.position))
                        .anchor(0.5f, 0.5f)
                );
                marker.setPosition(position);
                marker.setTitle(stopTime.stop.name);
                marker.setSnippet(stopTime.stop.description);
                // The tag links the marker back to its list row for onStopClick.
                marker.setTag(stopTime);
                mapMarkers.add(marker);
            }
        }
    }

    private void drawRoutePolyline() {
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }

        if (currentTripResponse != null && !currentTripResponse.isError()) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            // The route's points feed both the drawn line and the bounds used to fit the camera.
            List<LatLng> latLngs = currentTripResponse.data.entry.polyline.points.getLatLngs();
            // zIndex 100 draws the route over lower-z overlays; the width is 4dp converted to
            // pixels.
            routePolyline = googleMap.addPolyline(new PolylineOptions()
                    .zIndex(100)
                    .color(cellarColor)
                    .width(4 * this.getResources().getDisplayMetrics().density)
                    .addAll(latLngs));

            for (LatLng latLng : latLngs) {
                boundsBuilder.include(latLng);
            }

            // Only the first draw after a load hands bounds to mapFragment; later redraws for the
            // same trip leave the camera alone.
            if (!cameraFitted) {
                mapFragment.setPendingBounds(boundsBuilder);
                cameraFitted = true;
            }
        }
    }
}
