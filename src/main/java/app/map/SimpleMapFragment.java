package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.g0_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.oblalix.budafokteteny.bornegyed.R;

import mapping.CameraUpdates;
import mapping.MapController;
import mapping.MapHostFragment;
import mapping.MapReadyListener;

import rendering.MapStyle;

/**
 * Works like MapFragment without padding, location or UI settings. Bounds are applied with an
 * instant moveCamera, and single-point bounds are not widened.
 */
public class SimpleMapFragment extends MapHostFragment implements MapReadyListener {

    private MapController map;

    private LatLngBounds.Builder pendingBounds;

    private View mapView;

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        requestMap(this);
    }

    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mapView = super.L0(inflater, container, savedInstanceState);

        // One-shot listener that fits bounds set before the first layout.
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
    public void O0() {
        super.O0();
        mapView = null;
    }

    @Override
    public void onMapReady(MapController map) {
        this.map = map;
        // The click handler has an empty body, so map clicks have no effect here.
        map.setOnMapClickListener(SimpleMapFragment::onMapClick);

        map.setMapStyle(MapStyle.fromResource(K1(), R.raw.map_style));
        map.setMaxZoomPreference(18);
    }

    private static void onMapClick(LatLng latLng) {
    }

    private void fitPendingBounds() {
        if (map != null && pendingBounds != null && g0_2.W(mapView)) {
            int padding = K1().getResources().getDimensionPixelSize(R.dimen.map_padding_36dp);
            // pendingBounds must hold at least one point, or build() throws IllegalStateException.
            // It is cleared so the bounds are fitted only once.
            map.moveCamera(CameraUpdates.newLatLngBounds(pendingBounds.build(), padding));
            pendingBounds = null;
        }
    }

}
