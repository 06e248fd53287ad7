/*
 * A trip on a route, with ids, headsign, direction, service id and two accessibility flags from
 * JSON, plus a transient route link. resolveReferences looks up the route by routeId in
 * TransitReferences. TransitTripDetails calls it after it has found the trip itself.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransitTrip implements Parcelable, IReferenceResolver {
    @SerializedName("id")
    public String id;
    @SerializedName("routeId")
    public String routeId;
    @SerializedName("shapeId")
    public String shapeId;
    @SerializedName("tripShortName")
    public String tripShortName;
    @SerializedName("tripHeadsign")
    public String tripHeadsign;
    @SerializedName("serviceId")
    public String serviceId;
    @SerializedName("directionId")
    public String directionId;
    @SerializedName("bikesAllowed")
    public boolean bikesAllowed;
    @SerializedName("wheelchairAccessible")
    public boolean wheelchairAccessible;

    // not part of JSON result, will be set with ref resolver
    public transient TransitRoute route;

    /**
     * Reads the seven strings and then the two flags in writeToParcel's order, where any non-zero
     * byte means true. The route is not parcelled, so it is null after unparcelling until
     * resolveReferences runs.
     */
    protected TransitTrip(Parcel in) {
        id = in.readString();
        routeId = in.readString();
        shapeId = in.readString();
        tripShortName = in.readString();
        tripHeadsign = in.readString();
        serviceId = in.readString();
        directionId = in.readString();
        bikesAllowed = in.readByte() != 0;
        wheelchairAccessible = in.readByte() != 0;
    }

    @Override
    public void resolveReferences(TransitReferences references) {
        // The lookup runs only while route is null. Calling this again keeps a route that is
        // already set, and a routeId with no match leaves route null, so the next call tries
        // again.
        if (route == null) {
            route = references.routes.get(routeId);
            if (route != null) {
                route.resolveReferences(references);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(routeId);
        dest.writeString(shapeId);
        dest.writeString(tripShortName);
        dest.writeString(tripHeadsign);
        dest.writeString(serviceId);
        dest.writeString(directionId);
        // Each boolean becomes byte 1 or 0, matching the != 0 checks on read.
        dest.writeByte((byte) (bikesAllowed ? 1 : 0));
        dest.writeByte((byte) (wheelchairAccessible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitTrip> CREATOR = new Creator<TransitTrip>() {
        @Override
        public TransitTrip createFromParcel(Parcel in) {
            return new TransitTrip(in);
        }

        @Override
        public TransitTrip[] newArray(int size) {
            return new TransitTrip[size];
        }
    };
}
