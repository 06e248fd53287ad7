package eu.oblalix.budafokteteny.bornegyed.mapstub;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Map stand-in: camera updates as plain records (see ShadowCameraUpdate).
 */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {
    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // No initialization check, unlike the real factory; the update only records its arguments
        // for tests.
        CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
        ShadowCameraUpdate shadow = Shadow.extract(update);
        shadow.latLng = latLng;
        shadow.zoom = zoom;
        return update;
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
        ShadowCameraUpdate shadow = Shadow.extract(update);
        shadow.bounds = bounds;
        shadow.padding = padding;
        return update;
    }
}
