package eu.oblalix.budafokteteny.bornegyed.mapstub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Map stand-in (Google Play services cannot run here): a map fragment hands out one recording
 * GoogleMap, posted to the main looper as the real one is, and shows a plain light area where the
 * map would be. Registered in robolectric.properties.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {
    @RealObject
    private SupportMapFragment realFragment;

    private GoogleMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap map = getMap();
        // Like the real one, a fragment that is gone by then never calls back.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (realFragment.isAdded())
                callback.onMapReady(map);
        });
    }

    /** A plain placeholder area instead of Play services' notice. */
    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(0xFFE8E6E1);
        return placeholder;
    }

    /** The fragment's map, created on first use. */
    public GoogleMap getMap() {
        if (map == null)
            map = Shadow.newInstanceOf(GoogleMap.class);
        return map;
    }
}
