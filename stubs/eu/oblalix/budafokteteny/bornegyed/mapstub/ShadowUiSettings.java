package eu.oblalix.budafokteteny.bornegyed.mapstub;

import com.google.android.gms.maps.UiSettings;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Map stand-in: the map's UI settings, recorded by name ("Compass", "MapToolbar", "ZoomControls").
 */
@Implements(UiSettings.class)
public class ShadowUiSettings {
    /**
     * Only records values; unlike the real UiSettings, no map control appears or disappears.
     */
    public final Map<String, Boolean> set = new HashMap<>();

    @Implementation
    protected void setCompassEnabled(boolean enabled) {
        set.put("Compass", enabled);
    }

    @Implementation
    protected void setMapToolbarEnabled(boolean enabled) {
        set.put("MapToolbar", enabled);
    }

    @Implementation
    protected void setZoomControlsEnabled(boolean enabled) {
        set.put("ZoomControls", enabled);
    }
}
