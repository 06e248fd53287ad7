/*
 * Shows one tour as a page with its title, its duration, a lite-mode map of its route and stops,
 * and a button that opens the tour's detail screen. On first creation the tour comes from the
 * arguments, and on recreation the state saver restores it. The map lives in a child fragment
 * under the tag "map". It is added only on a fresh start and found again by that tag after
 * recreation. Either way this fragment registers for the map-ready callback, and the drawing
 * happens there.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.AppConstants;
import app.map.MarkerIcons;
import app.map.SimpleMapFragment;
import app.util.BundleBuilder;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Tour;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.TourPlace;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;

import java.util.List;

public class TourPageFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onCreate from either the arguments or restored state. The later methods read it
     * without a null check, so it must be set before the view is created.
     */
    @State Tour tour;
    private SimpleMapFragment mapFragment;

    @BindView(R.id.tour_title) TextView titleView;
    @BindView(R.id.tour_duration) TextView durationView;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
        // Restored state wins: the arguments are read only on a fresh start, so a tour restored by
        // the state saver is not overwritten by them.
        if (savedInstanceState == null) {
            tour = getArguments().getParcelable("tour");
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tour_page, container, false);
        ButterKnife.bind(this, v);
        // The map fragment is created only on a fresh start. After recreation the fragment manager
        // brings the child back itself, so it is looked up by its tag instead.
        if (savedInstanceState == null) {
            // The map starts at the app's map centre at zoom 14, and onMapReady later moves the
            // camera to the tour's bounds. Zoom is capped at 18.
            GoogleMapOptions options = new GoogleMapOptions()
                    .liteMode(true)
                    .camera(CameraPosition.fromLatLngZoom(AppConstants.mapCenter, 14f))
                    .mapToolbarEnabled(false)
                    .maxZoomPreference(18f);
            mapFragment = new SimpleMapFragment();
            mapFragment.setArguments(new BundleBuilder().putParcelable("MapOptions", options).build());
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, "map").commit();
        } else {
            mapFragment = (SimpleMapFragment) getChildFragmentManager().findFragmentByTag("map");
        }
        // Needed on both paths: a recreated fragment is a new object and must register itself
        // again for the callback.
        mapFragment.getMapAsync(this);
        titleView.setText(tour.title);
        // A tour with no duration shows "??" instead of a formatted value.
        durationView.setText(tour.duration != null ? tour.duration.format(durationView.getResources()) : "??");
        return v;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes tour under "tour", which onCreate reads back on recreation.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override public void onMapReady(GoogleMap map) {
        // Nothing is drawn when the tour has no places. With places but no polyline, no markers
        // are added and the camera stays at the starting centre.
        if (tour.tourPlaces != null && !tour.tourPlaces.isEmpty()) {
            if (tour.polyline != null) {
                // The bounds take in every polyline point and every stop, so the camera frames
                // both, even a route that runs past the last stop.
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                List<LatLng> coordinates = tour.polyline.getLatLngs();
                map.addPolyline(
                        new PolylineOptions()
                                .zIndex(100f)
                                .color(ContextCompat.getColor(requireContext(), R.color.map_polyline_color))
                                .width(4f * getResources().getDisplayMetrics().density)
                                .addAll(coordinates)
                );
                for (LatLng coordinate : coordinates) {
                    bounds.include(coordinate);
                }
                for (TourPlace place : tour.tourPlaces) {
                    // Each stop is placed at its venue's coordinates, and its icon is picked by
                    // the stop's position. Anchor 0.5, 0.5 centres the icon on the point instead
                    // of standing its bottom edge there.
                    LatLng coordinate = new LatLng(place.venue.latitude, place.venue.longitude);
                    map.addMarker(new MarkerOptions()
                            .position(coordinate)
                            .icon(MarkerIcons.getTourPlaceMarker(getContext(), place.position))
                            .anchor(0.5f, 0.5f)
                    );
                    bounds.include(coordinate);
                }
                // The move is not animated. The padding dimension keeps markers at the edge clear
                // of the map border.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), getContext().getResources().getDimensionPixelSize(R.dimen.map_padding_36dp)));
            }
        }
    }

    @OnClick(R.id.btn_details)
    public void onDetailsClick(View v) {
        // The detail screen gets only the tour id under "tour_id", not the whole tour, and it is
        // added with the tour title as its title.
        Fragment next = new TourDetailFragment();
        next.setArguments(new BundleBuilder()
                .put("tour_id", tour.id)
                .build()
        );
        MainFragment.findMainFragment(this).addFragmentWithLastStyle(next, tour.title);
    }

}
