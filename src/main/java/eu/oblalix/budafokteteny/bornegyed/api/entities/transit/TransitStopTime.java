/*
 * One stop of a trip, with the stop id, headsign and arrival and departure times from JSON, plus
 * two transient fields that are filled later. TransitTripDetails calls resolveReferences on each
 * stop time, which looks up the stop, and then sets that stop time's position.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransitStopTime implements Parcelable, IReferenceResolver {
    @SerializedName("stopId")
    public String stopId;
    @SerializedName("stopHeadsign")
    public String stopHeadsign;
    @SerializedName("arrivalTime")
    public long arrivalTime;
    @SerializedName("departureTime")
    public long departureTime;

    // not part of JSON result, will be set with ref resolver
    public transient TransitStop stop;

    // not part of JSON result, will be set with ref resolver
    public transient int position;

    /**
     * Only the four JSON fields are read. Stop and position are not in the parcel, so after
     * unparcelling they are null and 0 until resolveReferences and the owner's loop run again.
     */
    protected TransitStopTime(Parcel in) {
        stopId = in.readString();
        stopHeadsign = in.readString();
        arrivalTime = in.readLong();
        departureTime = in.readLong();
    }

    @Override
    public void resolveReferences(TransitReferences references) {
        // Needs a non-null stops map in references; an unknown stopId leaves stop null.
        stop = references.stops.get(stopId);
        if (stop != null) {
            stop.resolveReferences(references);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stopId);
        dest.writeString(stopHeadsign);
        dest.writeLong(arrivalTime);
        dest.writeLong(departureTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitStopTime> CREATOR = new Creator<TransitStopTime>() {
        @Override
        public TransitStopTime createFromParcel(Parcel in) {
            return new TransitStopTime(in);
        }

        @Override
        public TransitStopTime[] newArray(int size) {
            return new TransitStopTime[size];
        }
    };
}
