package eu.oblalix.budafokteteny.bornegyed.mapstub;

import android.content.Context;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Map stand-in: the maps SDK reports itself ready with the renderer that was asked for.
 */
@Implements(MapsInitializer.class)
public class ShadowMapsInitializer {
    @Implementation
    protected static int initialize(Context context, MapsInitializer.Renderer renderer,
                                    OnMapsSdkInitializedCallback callback) {
        if (callback != null)
            callback.onMapsSdkInitialized(renderer);
        return 0;
    }
}
