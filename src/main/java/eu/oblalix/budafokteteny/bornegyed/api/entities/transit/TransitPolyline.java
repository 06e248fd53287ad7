/*
 * Route geometry from a trip response: a levels string, a length count and an EncodedPolyline
 * holding the points. Gson reads it from JSON, and it is carried through a Parcel.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.EncodedPolyline;

public class TransitPolyline implements Parcelable {
    @SerializedName("levels")
    public String levels;
    @SerializedName("length")
    public int length;
    @SerializedName("points")
    public EncodedPolyline points;

    /**
     * The parcel order is levels, points, length, which differs from the declaration order;
     * writeToParcel uses the same sequence, and both must change together.
     */
    protected TransitPolyline(Parcel in) {
        levels = in.readString();
        // The class loader of EncodedPolyline is passed so that the nested Parcelable's class can
        // be found when unparcelling.
        points = in.readParcelable(EncodedPolyline.class.getClassLoader());
        length = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(levels);
        dest.writeParcelable(points, flags);
        dest.writeInt(length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitPolyline> CREATOR = new Creator<TransitPolyline>() {
        @Override
        public TransitPolyline createFromParcel(Parcel in) {
            return new TransitPolyline(in);
        }

        @Override
        public TransitPolyline[] newArray(int size) {
            return new TransitPolyline[size];
        }
    };
}
