/*
 * Shows a styled Google map and fits the camera to a set of bounds once three things have arrived,
 * in any order: the map from getMapAsync, a laid-out view, and bounds from setPendingBounds.
 * onMapReady, the one-shot layout listener and setPendingBounds each call fitPendingBounds, which
 * acts only when all three are present and then drops the bounds. Padding given through
 * setMapPadding is stored and pushed to the map either at once or when the map becomes ready.
 * moveCamera needs the map to be ready.
 */
package app.map;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import app.core.AppConstants;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MapStyleOptions;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private GoogleMap map;

    /**
     * Holds the last requested padding, so a value set before the map is ready can still be
     * applied in onMapReady.
     */
    private Rect mapPadding = new Rect();

    /**
     * Waits until the map, a view passing ViewCompat.isLaidOut, and these bounds are all present. It is cleared
     * once fitted.
     */
    private LatLngBounds.Builder pendingBounds;

    private View mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMapAsync(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mapView = super.onCreateView(inflater, container, savedInstanceState);

        // After the first layout pass the view counts as laid out, so this is the chance to fit
        // bounds that were waiting only for layout.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot listener
                if (mapView != null)
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fitPendingBounds();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Starts at zoom 14 on the app's fixed centre. Fitted bounds later replace this view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(AppConstants.mapCenter, 14));
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style));

        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);

        // enable location marker
        if (App.getInstance().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || App.getInstance().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            map.setMyLocationEnabled(true);

        map.setMaxZoomPreference(18);
        applyPadding();
        // Fits bounds that were set before the map was ready.
        fitPendingBounds();
    }

    /**
     * Jumps to zoom 17 on the target. map is null until onMapReady, so this must not be called
     * before then.
     */
    public void moveCamera(LatLng target) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 17));
    }

    /**
     * Replaces any bounds still waiting. If the map and layout are already there, the fit happens
     * at once; otherwise it happens later.
     */
    public void setPendingBounds(LatLngBounds.Builder builder) {
        pendingBounds = builder;
        fitPendingBounds();
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        // Skips identical values so the map is not padded again for nothing.
        if (mapPadding.left == left && mapPadding.top == top && mapPadding.right == right && mapPadding.bottom == bottom)
            return;
        mapPadding.set(left, top, right, bottom);
        applyPadding();
    }

    private void applyPadding() {
        if (map == null)
            return;
        map.setPadding(mapPadding.left, mapPadding.top, mapPadding.right, mapPadding.bottom);
    }

    private void fitPendingBounds() {
        if (map != null && pendingBounds != null && ViewCompat.isLaidOut(mapView)) {
            LatLngBounds bounds = pendingBounds.build();

            // Identical corners give a zero-size box, so each side is pushed out by 0.001 degrees.
            // For example, a point at 47.0, 19.0 becomes the box from 46.999, 18.999 to 47.001,
            // 19.001.
            if (bounds.southwest.latitude == bounds.northeast.latitude && bounds.southwest.longitude == bounds.northeast.longitude) { // widen bounds that collapse to a single point
                double padding = 0.001;
                bounds = new LatLngBounds(
                    new LatLng(bounds.southwest.latitude - padding, bounds.southwest.longitude - padding),
                    new LatLng(bounds.northeast.latitude + padding, bounds.northeast.longitude + padding)
                );
            }

            int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.map_padding_36dp);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            // Clearing marks the bounds as used, so a later layout or ready call does not fit them
            // again.
            pendingBounds = null;
        }
    }

}
