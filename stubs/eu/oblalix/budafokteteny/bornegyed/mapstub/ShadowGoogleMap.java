package eu.oblalix.budafokteteny.bornegyed.mapstub;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Map stand-in: a GoogleMap that draws nothing and records what it is given (markers, polylines,
 * camera updates, padding, style, settings and listeners), for the app's map code and its tests.
 */
@Implements(GoogleMap.class)
public class ShadowGoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public CameraUpdate lastCameraUpdate;
    public boolean lastCameraAnimated;
    public int[] padding;
    public MapStyleOptions mapStyle;
    public boolean myLocationEnabled;
    public float maxZoomPreference;
    public GoogleMap.OnMapClickListener onMapClickListener;
    public GoogleMap.OnCameraMoveStartedListener onCameraMoveStartedListener;
    public GoogleMap.OnMarkerClickListener onMarkerClickListener;
    private UiSettings uiSettings;

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = Shadow.newInstanceOf(Marker.class);
        ShadowMarker shadow = Shadow.extract(marker);
        shadow.map = this;
        shadow.options = options;
        shadow.position = options.getPosition();
        shadow.title = options.getTitle();
        shadow.snippet = options.getSnippet();
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = Shadow.newInstanceOf(Polyline.class);
        ShadowPolyline shadow = Shadow.extract(polyline);
        shadow.map = this;
        shadow.options = options;
        polylines.add(polyline);
        return polyline;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        // Only remembered, nothing moves; a later call replaces it, so tests see the last update
        // only.
        lastCameraUpdate = update;
        lastCameraAnimated = false;
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        lastCameraUpdate = update;
        lastCameraAnimated = true;
    }

    @Implementation
    protected boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        // Always true here; the real map returns false when the style cannot be parsed.
        return true;
    }

    @Implementation
    protected UiSettings getUiSettings() {
        if (uiSettings == null)
            uiSettings = Shadow.newInstanceOf(UiSettings.class);
        return uiSettings;
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        // No location-permission check, unlike the real map, which throws SecurityException
        // without one.
        myLocationEnabled = enabled;
    }

    @Implementation
    protected void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
    }

    @Implementation
    protected void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
    }

    @Implementation
    protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    @Implementation
    protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
