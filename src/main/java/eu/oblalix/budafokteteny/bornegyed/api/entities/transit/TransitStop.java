/*
 * A stop with an id, latitude, longitude, name and description, read from JSON and looked up by
 * stop times. It is Parcelable so it can sit inside the TransitReferences maps. It refers to
 * nothing itself, so resolveReferences does nothing.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransitStop implements Parcelable, IReferenceResolver {
    @SerializedName("id")
    public String id;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lon")
    public double lon;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;

    /**
     * The parcel layout is a string, two doubles, then two strings; writeToParcel writes the same
     * sequence, and the two must stay aligned because a Parcel has no field names.
     */
    protected TransitStop(Parcel in) {
        id = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitStop> CREATOR = new Creator<TransitStop>() {
        @Override
        public TransitStop createFromParcel(Parcel in) {
            return new TransitStop(in);
        }

        @Override
        public TransitStop[] newArray(int size) {
            return new TransitStop[size];
        }
    };

    @Override
    public void resolveReferences(TransitReferences references) {
        // nothing to do here
    }
}
