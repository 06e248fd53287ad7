/*
 * The detailed timetable of one trip on a service date: its polyline and an ordered list of stop
 * times, tied by tripId to a TransitTrip. After Gson parsing, resolveReferences links the trip,
 * which in turn links its route, and links each stop time to its stop. All of this goes through
 * one TransitReferences whose maps must already exist.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransitTripDetails implements Parcelable, IReferenceResolver {
    @SerializedName("tripId")
    public String tripId;
    @SerializedName("serviceDate")
    public String serviceDate;
    @SerializedName("polyline")
    public TransitPolyline polyline;
    @SerializedName("stopTimes")
    public ArrayList<TransitStopTime> stopTimes;

    // not part of JSON result, will be set with ref resolver
    public transient TransitTrip trip;

    protected TransitTripDetails(Parcel in) {
        tripId = in.readString();
        serviceDate = in.readString();
        // The polyline and the stop times are parcelled in the same order writeToParcel uses, with
        // each stop time rebuilt through its CREATOR.
        polyline = in.readParcelable(TransitPolyline.class.getClassLoader());
        stopTimes = in.createTypedArrayList(TransitStopTime.CREATOR);
    }

    @Override
    public void resolveReferences(TransitReferences references) {
        // An unknown tripId leaves trip null, but the stop times are still processed.
        trip = references.trips.get(tripId);
        if (trip != null) {
            trip.resolveReferences(references);
        }

        // stopTimes must be non-null here. Each stop time gets a 1-based position from its list
        // index, so the list order fixes the numbering: the third entry gets position 3.
        for (int i = 0; i < stopTimes.size(); i++) {
            TransitStopTime stopTime = stopTimes.get(i);
            stopTime.resolveReferences(references);
            stopTime.position = (i + 1);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tripId);
        dest.writeString(serviceDate);
        dest.writeParcelable(polyline, flags);
        dest.writeTypedList(stopTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitTripDetails> CREATOR = new Creator<TransitTripDetails>() {
        @Override
        public TransitTripDetails createFromParcel(Parcel in) {
            return new TransitTripDetails(in);
        }

        @Override
        public TransitTripDetails[] newArray(int size) {
            return new TransitTripDetails[size];
        }
    };
}
