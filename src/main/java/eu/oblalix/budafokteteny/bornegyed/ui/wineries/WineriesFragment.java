/*
 * Shows wineries both as markers on a Google map and as a list in a sheet that slides over the
 * map. The fetched WineriesResponse drives both: loadWineries requests it off the main thread,
 * handleResponse stores it, and updateList feeds the adapter, the empty view and, once the map
 * exists, updateMarkers. The map arrives later through onMapReady, so marker and padding updates
 * are skipped until googleMap is set, and onMapReady then catches up. Sheet slides set the
 * overlay, list and collapsed-marker alphas and the map padding, and camera moves the app did not
 * start collapse the sheet.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.WineriesResponse;
import eu.oblalix.codelib.mapcontentview.ThreePhaseSheetBehavior;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import app.map.MapFragment;
import app.map.MarkerIcons;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

public class WineriesFragment extends Fragment implements EmptyViewHolder.OnRetryClickListener,
    WineryListAdapter.OnWineryClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

@BindView(R.id.map_overlay)
View mapOverlayView;

@BindView(R.id.collapsed_marker)
View collapsedMarker;

private EmptyViewHolder emptyViewHolder;
private GoogleMap googleMap;
private MapFragment mapFragment;
private WineryListAdapter adapter;
private ThreePhaseSheetBehavior sheetBehavior;
/**
 * Markers keyed by winery id, so updateMarkers can reuse a winery's marker and drop those whose id
 * left the response.
 */
private SparseArray<Marker> markers = new SparseArray<>();
/**
 * Set once the first bounds are handed over, so later list updates don't move the camera again;
 * onMapReady resets it.
 */
private boolean boundsFitted;
/**
 * Wall-clock deadline in ms for passing suppressAnimation as true; with 0 the comparison is always
 * false.
 */
private long suppressUntil = 0;
/**
 * The running fetch, held so onDestroyView can dispose it.
 */
private Disposable requestDisposable;

@BindView(R.id.coordinator_layout)
CoordinatorLayout coordinatorLayout;

@BindView(R.id.main_container)
ViewGroup mainContainer;

@BindView(R.id.list_container)
ViewGroup listContainer;

@BindView(R.id.empty_container)
View emptyContainer;

@BindView(R.id.recycler_view)
RecyclerView recyclerView;

@State
WineriesResponse response;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Runs before onCreateView, so the updateList call there can show a restored list without a
	// new request.
	StateSaver.restoreInstanceState(this, savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_wineries, container, false);

	ButterKnife.bind(this, view);

	// Get a map fragment
	if (savedInstanceState == null) {
		// After recreation the child fragment manager has already restored the map fragment, so it
		// is looked up by the "map" tag instead of adding a second one.
		mapFragment = new MapFragment();
		getChildFragmentManager()
		    .beginTransaction()
		    .add(R.id.map_container, mapFragment, "map")
		    .commit();
	} else {
		mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag("map");
	}
	// Set up our behavior

	CoordinatorLayout.LayoutParams layoutParams =
	    (CoordinatorLayout.LayoutParams) mainContainer.getLayoutParams();
	// The cast throws if the layout sets another behavior type; a missing behavior gives null,
	// which later uses check.
	sheetBehavior = (ThreePhaseSheetBehavior) layoutParams.getBehavior();
	if (sheetBehavior != null) {
		sheetBehavior.addSheetCallback(new ThreePhaseSheetBehavior.SheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
				// Each slide step recomputes the alphas and the map padding.
				updateSheetOffset(slideOffset);
			}
		});
	}

	// Set up views
	emptyViewHolder = new EmptyViewHolder(emptyContainer);
	emptyViewHolder.setRetryListener(this);

	recyclerView.setHasFixedSize(true);
	recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
	recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
	adapter = new WineryListAdapter();
	adapter.setClickListener(this);
	recyclerView.setAdapter(adapter);

	// Until onMapReady runs, googleMap stays null and marker updates are skipped.
	mapFragment.getMapAsync(this);

	// Shows a restored response at once; with none, all empty-view states are hidden until
	// onResume starts the fetch.
	updateList();

	return view;
}

@Override
public void onWineryClick(Winery winery) {
	Intent i = new Intent(getActivity(), WineryDetailActivity.class);
	// The same "winery_id" extra and target activity as in onMarkerClick.
	i.putExtra("winery_id", winery.id);
	startActivity(i);
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	StateSaver.saveInstanceState(this, outState);
}

@Override
public void onResume() {
	super.onResume();

	// Fetches only when nothing was loaded or restored, so coming back to the fragment does not
	// refetch.
	if (response == null)
		loadWineries();
}

@Override
public void onDestroyView() {
	super.onDestroyView();
	// The request's callbacks touch this view. A response still missing is loaded again on the
	// next onResume.
	if (requestDisposable != null) {
		requestDisposable.dispose();
		requestDisposable = null;
	}
}

/**
* Called when the map is ready: hooks up the listeners and places the markers.
* @param googleMap the ready map
*/
@Override
public void onMapReady(GoogleMap googleMap) {
	this.googleMap = googleMap;
	// A new map, as after the view is recreated, holds none of the cached markers and has not
	// been fitted yet.
	markers.clear();
	boundsFitted = false;

	// The sheet may have moved before the map existed, and updateMapPadding ignores calls until
	// googleMap is set. Apply the current offset now.
	if (sheetBehavior != null)
		updateSheetOffset(sheetBehavior.getSlideOffset());

	// Registered only with a sheet, because onCameraMoveStarted calls sheetBehavior without a null
	// check.
	if (sheetBehavior != null)
		this.googleMap.setOnCameraMoveStartedListener(this::onCameraMoveStarted);

	googleMap.setOnMarkerClickListener(this);
	// Places markers for a response that arrived before the map.
	updateMarkers();
}

/**
* Function to handle a marker's click.
* @param marker a marker
*/
@Override
public boolean onMarkerClick(Marker marker) {
	Object tag = marker.getTag();
	// Only markers tagged by updateMarkers carry a Winery; other markers open nothing.
	if (tag instanceof Winery) {
		Winery winery = (Winery) tag;
		Intent i = new Intent(getActivity(), WineryDetailActivity.class);
		i.putExtra("winery_id", winery.id);
		startActivity(i);
	}
	// false keeps the map's default: centre on the marker and open its info window.
	return false;
}

private void handleResponse(WineriesResponse response) {
	// Stored first so the saved state and updateList both see the new data.
	this.response = response;

	// getActivity is null once the fragment is detached, and then the menu refresh is skipped.
	if (getActivity() != null)
		getActivity().invalidateOptionsMenu();

	updateList();
}

private void showError(Throwable t) {
	t.printStackTrace();

	// A message from the server's error body is preferred; if ErrorResponse.from gives null or no
	// errors, the generic request error is shown.
	ErrorResponse errorResponse = ErrorResponse.from(t);
	if (errorResponse != null && errorResponse.hasErrors())
		emptyViewHolder.showError(errorResponse.getSomeError());
	else
		emptyViewHolder.showError(R.string.request_error);
}

private void updateList() {
	// The list is shown again only when there is data, since loadWineries hid it.
	if (response != null && response.wineries != null) {
		adapter.setItems(response.wineries);
		recyclerView.setVisibility(View.VISIBLE);
	}

	// An empty list shows the no-wineries message; a null response or null list hides all
	// empty-view states.
	if (response != null && response.wineries != null && response.wineries.isEmpty())
		emptyViewHolder.showEmpty(R.string.no_wineries_found);
	else
		emptyViewHolder.hideAll();

	if (googleMap != null) updateMarkers();
}

@OnClick(R.id.collapsed_marker)
public void onCollapsedMarkerClick() {
	if (sheetBehavior != null) sheetBehavior.setState(ThreePhaseSheetBehavior.STATE_HALF_EXPANDED);
}

@Override
public void onRetryClick(View v) {
	loadWineries();
}

private void loadWineries() {
	// Progress stays visible and the list hidden until handleResponse or showError replaces them.
	emptyViewHolder.showProgress();
	recyclerView.setVisibility(View.GONE);

	// The request runs on the io scheduler and results come back on the main thread, where the
	// views are changed.
	requestDisposable = ApiClient.getService().getWineries()
	    .subscribeOn(Schedulers.io())
	    .observeOn(AndroidSchedulers.mainThread())
	    .subscribe(this::handleResponse, this::showError);
}

private void updateMapPadding(int bottomPadding, boolean suppressAnimation) {
	// Only once both the map fragment and its map are there
	if (mapFragment == null || googleMap == null)
		return;

	// Only the bottom padding is set, so the map's usable area ends above the sheet.
	mapFragment.setMapPadding(0, 0, 0, bottomPadding);
}

private void updateSheetOffset(float slideOffset) {
	// The overlay fades in over the top part of the slide: an offset of 0.6 gives 0, 0.85 gives
	// (0.25 × 4) = 1, and offsets below 0.6 go negative and clamp to 0.
	float showMapOverlayAlpha = (slideOffset - 0.6f) * 4;
	if (mapOverlayView != null) {
		float alpha = Math.max(0, Math.min(1f, showMapOverlayAlpha));
		mapOverlayView.setAlpha(alpha);
	}

	// Before the views are bound, only the overlay step above runs.
	if (coordinatorLayout == null)
		return;

	// The list fades in over the first quarter of the slide: an offset of 0.1 gives alpha 0.4, and
	// 0.25 or more gives 1.
	float showList = slideOffset * 4;
	// Padding is the distance from the sheet's top to the coordinator's bottom, capped at three
	// quarters of the height: with height 2000 and sheet top 200, min(1800, 1500) gives 1500.
	updateMapPadding(
	    Math.min(coordinatorLayout.getHeight() - mainContainer.getTop(), Math.round(coordinatorLayout.getHeight() * 0.75f)),
	    System.currentTimeMillis() < suppressUntil);

	float alpha = Math.max(0, Math.min(showList, 1f));
	// The collapsed marker fades out eight times as fast: an offset of 0.05 gives 1 − 0.4 = 0.6,
	// and from 0.125 on it is 0.
	float collapsedMarkerAlpha = 1 - Math.max(0, Math.min(slideOffset * 8, 1f));
	listContainer.setAlpha(alpha);
	collapsedMarker.setAlpha(collapsedMarkerAlpha);
	// Hide the marker entirely once it is fully transparent
	collapsedMarker.setVisibility(collapsedMarkerAlpha > 0 ? View.VISIBLE : View.INVISIBLE);
}

/**
 * Moves other than the app's own animations collapse the sheet. For the next 750 ms, updateSheetOffset
 * passes suppressAnimation as true.
 */
private void onCameraMoveStarted(int reason) {
	if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
		return;

	sheetBehavior.setState(ThreePhaseSheetBehavior.STATE_COLLAPSED);
	// For example, a drag at time t makes every slide until t + 750 ms pass true.
	suppressUntil = System.currentTimeMillis() + 750L;
}

private void updateMarkers() {
	// Markers to remove
	SparseArray<Marker> markersToRemove = markers.clone();

	// Stays null when there are no wineries, so the bounds step is skipped and the camera does not
	// move for an empty list.
	LatLngBounds.Builder latLngBoundsBuilder = null;
	if (response != null && response.wineries != null) {
		for (Winery winery : response.wineries) {
			// Every winery needs a non-null venue for its position, title snippet and address.
			LatLng position = new LatLng(winery.venue.latitude, winery.venue.longitude);
			// A cached marker for this id is moved instead of recreated; a new one is anchored at
			// the bottom centre of its icon, and a repeated id updates that same marker, so the
			// last entry's title wins.
			Marker m = markers.get(winery.id, null);
			if (m == null) {
				m = googleMap.addMarker(new MarkerOptions()
				                                .position(position)
				                                .icon(MarkerIcons.getPoiMarker(getContext(), null))
				                                .anchor(0.5f, 1.0f)
				                                );
				markers.put(winery.id, m);
			} else {
				m.setPosition(position);
			}

			m.setTitle(winery.name);
			m.setSnippet(winery.venue.address);
			// The tag lets onMarkerClick find the winery again.
			m.setTag(winery);

			// Remove it from the to-remove list
			markersToRemove.remove(winery.id);

			if (latLngBoundsBuilder == null)
				latLngBoundsBuilder = LatLngBounds.builder();

			latLngBoundsBuilder.include(position);
		}
	}

	// Remove markers remaining
	for (int i = 0; i < markersToRemove.size(); i++) {
		// Ids not seen in this response are dropped from the cache and from the map. For example,
		// with a cache of {1,2,3} and response ids {2,3,4}, marker 4 is added and marker 1 is
		// removed.
		markers.remove(markersToRemove.keyAt(i));
		markersToRemove.valueAt(i).remove();
	}
	// Hand the bounds to the map only the first time
	if (!boundsFitted && latLngBoundsBuilder != null) {
		// The builder itself is handed over; boundsFitted stays false while no winery has a
		// position, so the first non-empty response is the one that gets fitted.
		mapFragment.setPendingBounds(latLngBoundsBuilder);
		boundsFitted = true;
	}
}

}
