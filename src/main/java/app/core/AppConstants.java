/*
 * Holds fixed values used across the app: a default map center coordinate and the URIs of the
 * terms-of-service and privacy-policy pages.
 */
package app.core;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public abstract class AppConstants {
    public static final LatLng mapCenter = new LatLng(47.426541, 19.040371);
    public static final Uri termsUri = Uri.parse("https://portal.example/support/terms-of-service");
    public static final Uri privacyUri = Uri.parse("https://portal.example/support/privacy-policy");
}
