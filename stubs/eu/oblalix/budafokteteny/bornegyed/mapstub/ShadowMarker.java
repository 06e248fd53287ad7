package eu.oblalix.budafokteteny.bornegyed.mapstub;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Map stand-in: a marker that keeps its state; it compares by identity, as the real one does
 * through its delegate.
 */
@Implements(Marker.class)
public class ShadowMarker {
    @RealObject
    private Marker realMarker;

    ShadowGoogleMap map;
    public MarkerOptions options;
    public LatLng position;
    public String title;
    public String snippet;
    public Object tag;
    public boolean removed;
    public boolean infoWindowShown;

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setPosition(LatLng position) {
        this.position = position;
    }

    @Implementation
    protected void setTitle(String title) {
        this.title = title;
    }

    @Implementation
    protected void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Implementation
    protected void setTag(Object tag) {
        this.tag = tag;
    }

    @Implementation
    protected Object getTag() {
        return tag;
    }

    @Implementation
    protected void showInfoWindow() {
        // Only sets a flag; unlike the real marker, no window is drawn.
        infoWindowShown = true;
    }

    @Implementation
    protected void remove() {
        removed = true;
        map.markers.remove(realMarker);
    }

    @Implementation(methodName = "equals")
    protected boolean equalsImpl(Object other) {
        return other == realMarker;
    }

    @Implementation(methodName = "hashCode")
    protected int hashCodeImpl() {
        return System.identityHashCode(realMarker);
    }
}
