package eu.oblalix.budafokteteny.bornegyed.mapstub;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.robolectric.annotation.Implements;

/**
 * Map stand-in: a camera update says what it was made from, a point and zoom or bounds and
 * padding.
 */
@Implements(CameraUpdate.class)
public class ShadowCameraUpdate {
    public LatLng latLng;
    public float zoom;
    public LatLngBounds bounds;
    public int padding;
}
