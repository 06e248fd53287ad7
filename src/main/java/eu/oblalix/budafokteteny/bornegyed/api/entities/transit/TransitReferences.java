/*
 * Lookup tables, keyed by id, for the agencies, routes, stops and trips that other transit objects
 * refer to. Gson fills the four maps from JSON. Trip details, trips and stop times then pass this
 * object to their own resolveReferences and fetch linked objects from it by id. Its own
 * resolveReferences only makes sure the maps exist, so it should run before theirs.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TransitReferences implements Parcelable, IReferenceResolver {
    @SerializedName("agencies")
    public HashMap<String, TransitAgency> agencies;
    @SerializedName("routes")
    public HashMap<String, TransitRoute> routes;
    @SerializedName("stops")
    public HashMap<String, TransitStop> stops;
    @SerializedName("trips")
    public HashMap<String, TransitTrip> trips;

    @SuppressWarnings("unchecked")
    protected TransitReferences(Parcel in) {
        // Each map is read with this class's loader, and the four reads follow writeToParcel's
        // order: agencies, routes, stops, trips.
        agencies = in.readHashMap(getClass().getClassLoader());
        routes = in.readHashMap(getClass().getClassLoader());
        stops = in.readHashMap(getClass().getClassLoader());
        trips = in.readHashMap(getClass().getClassLoader());
    }

    @Override
    public void resolveReferences(TransitReferences references) {
        if (agencies == null) {
            agencies = new HashMap<>();
        }
        if (routes == null) {
            routes = new HashMap<>();
        }
        if (stops == null) {
            stops = new HashMap<>();
        }
        if (trips == null) {
            trips = new HashMap<>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(agencies);
        dest.writeMap(routes);
        dest.writeMap(stops);
        dest.writeMap(trips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitReferences> CREATOR = new Creator<TransitReferences>() {
        @Override
        public TransitReferences createFromParcel(Parcel in) {
            return new TransitReferences(in);
        }

        @Override
        public TransitReferences[] newArray(int size) {
            return new TransitReferences[size];
        }
    };
}
