/*
 * Describes one variant of a transit route: the route, a headsign, an encoded polyline and the
 * list of stops with their departures.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.EncodedPolyline;
import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.TransitRoute;

import java.util.ArrayList;

public class TransitRouteVariant implements Parcelable {

    public TransitRouteVariant() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Route and polyline are written as nested Parcelables with their class names; stops use
        // the typed-list form.
        dest.writeParcelable(route, flags);
        dest.writeString(headsign);
        dest.writeParcelable(polyline, flags);
        dest.writeTypedList(stops);
    }

    protected TransitRouteVariant(Parcel in) {
        // Each nested object is read with its own class's loader, in the order route, headsign,
        // polyline, stops, as written above.
        route = in.readParcelable(TransitRoute.class.getClassLoader());
        headsign = in.readString();
        polyline = in.readParcelable(EncodedPolyline.class.getClassLoader());
        stops = in.createTypedArrayList(StopWithDepartures.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitRouteVariant> CREATOR = new Creator<TransitRouteVariant>() {
        @Override
        public TransitRouteVariant createFromParcel(Parcel in) {
            return new TransitRouteVariant(in);
        }

        @Override
        public TransitRouteVariant[] newArray(int size) {
            return new TransitRouteVariant[size];
        }
    };

    public TransitRoute route;
    public String headsign;
    public EncodedPolyline polyline;
    /**
     * Stops are parceled through StopWithDepartures.CREATOR, so their fields follow that class's
     * order.
     */
    public ArrayList<StopWithDepartures> stops;
}
