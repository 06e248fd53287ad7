/*
 * Collects int and Parcelable values in one Bundle through chained calls, then hands that Bundle
 * out.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Builds a fragment's arguments in one chained expression.
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public Bundle build() {
        // Returns the same Bundle each time, so a put after build() also changes a Bundle already
        // handed out.
        return bundle;
    }
}
