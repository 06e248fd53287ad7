package eu.oblalix.budafokteteny.bornegyed.mapstub;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Map stand-in: a polyline that keeps the options it was drawn with; it compares by identity.
 */
@Implements(Polyline.class)
public class ShadowPolyline {
    @RealObject
    private Polyline realPolyline;

    ShadowGoogleMap map;
    public PolylineOptions options;
    public boolean removed;

    @Implementation
    protected void remove() {
        removed = true;
        map.polylines.remove(realPolyline);
    }

    /**
     * The real Polyline compares the map-side objects behind wrappers; this stub compares wrapper
     * identity.
     */
    @Implementation(methodName = "equals")
    protected boolean equalsImpl(Object other) {
        return other == realPolyline;
    }

    @Implementation(methodName = "hashCode")
    protected int hashCodeImpl() {
        return System.identityHashCode(realPolyline);
    }
}
