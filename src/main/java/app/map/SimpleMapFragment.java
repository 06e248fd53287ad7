/*
 * A plainer map fragment: it requests the map in onCreate, applies the style and a zoom cap of 18
 * when ready, and fits pending bounds from a one-shot global layout listener once the view is laid
 * out. Unlike MapFragment, it sets no start position, padding or UI settings.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.oblalix.budafokteteny.bornegyed.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MapStyleOptions;

public class SimpleMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private GoogleMap map;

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

        // The listener removes itself on the first layout, so fitPendingBounds runs from here once
        // per created view.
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
        // The handler is static, so the listener captures no reference to this fragment.
        map.setOnMapClickListener(SimpleMapFragment::onMapClick);

        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style));
        map.setMaxZoomPreference(18);
    }

    private static void onMapClick(LatLng latLng) {
    }

    private void fitPendingBounds() {
        if (map != null && pendingBounds != null && ViewCompat.isLaidOut(mapView)) {
            int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.map_padding_36dp);
            // The camera jumps to the built bounds without animation and uses
            // R.dimen.map_padding_36dp, in pixels, as the edge margin.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(pendingBounds.build(), padding));
            pendingBounds = null;
        }
    }

}
