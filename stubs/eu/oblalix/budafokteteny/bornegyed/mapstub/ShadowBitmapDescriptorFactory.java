package eu.oblalix.budafokteteny.bornegyed.mapstub;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Map stand-in: a marker icon wraps its bitmap (ObjectWrapper.unwrap(descriptor.zza()) gives it
 * back).
 */
@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {
    @Implementation
    protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // No initialization check here, unlike the real factory, which throws before maps
        // initialization.
        return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
    }
}
