/*
 * Keeps a polyline as its encoded string and decodes it once into LatLng points with PolyUtil.
 * Only the string is parcelled; reading it back decodes it again, and the transient list stays out
 * of Java serialization.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import com.google.maps.android.PolyUtil;

public class EncodedPolyline implements Parcelable {
    private final String encodedString;
    private final transient List<LatLng> latLngs;

    private EncodedPolyline(String encodedString) {
        this.encodedString = encodedString;
        latLngs = PolyUtil.decode(encodedString);
    }

    public static EncodedPolyline fromString(String polyString) {
        return new EncodedPolyline(polyString);
    }

    /**
     * Returns the list decoded at construction; no decoding happens per call.
     */
    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.encodedString);
    }

    protected EncodedPolyline(Parcel in) {
        this.encodedString = in.readString();
        // latLngs is final and not parcelled, so it must be rebuilt here from the string.
        this.latLngs = PolyUtil.decode(this.encodedString);
    }

    public static final Parcelable.Creator<EncodedPolyline> CREATOR = new Parcelable.Creator<EncodedPolyline>() {
        @Override
        public EncodedPolyline createFromParcel(Parcel source) {
            return new EncodedPolyline(source);
        }

        @Override
        public EncodedPolyline[] newArray(int size) {
            return new EncodedPolyline[size];
        }
    };
}
