/*
 * Groups the cellar route reply: an Info block of ticket and schedule text, a list of trip
 * references and a list of events. Gson fills the fields from the JSON keys named by
 * SerializedName. Each type rebuilds itself from a parcel by reading values in the exact order its
 * writeToParcel wrote them. The outer type nests Info as a Parcelable, followed by the two typed
 * lists.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;

import java.util.ArrayList;

public class CellarRoutesResponse implements Parcelable {

    /**
     * Prices and the purchase URL are plain strings; daysUntilNextDeparture is the only number and
     * sits fifth in the parcel order on both sides.
     */
    public static class Info implements Parcelable {

        protected Info(Parcel in) {
            ticketPriceNormal = in.readString();
            ticketPriceDiscounted = in.readString();
            ticketPurchaseUrl = in.readString();
            routeScheduleDescription = in.readString();
            daysUntilNextDeparture = in.readInt();
            overallDescription = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ticketPriceNormal);
            dest.writeString(ticketPriceDiscounted);
            dest.writeString(ticketPurchaseUrl);
            dest.writeString(routeScheduleDescription);
            dest.writeInt(daysUntilNextDeparture);
            dest.writeString(overallDescription);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        /**
         * Maps snake-case JSON keys onto the camel-case field names.
         */
        @SerializedName("ticket_price_normal")
        public String ticketPriceNormal;
        @SerializedName("ticket_price_discounted")
        public String ticketPriceDiscounted;
        @SerializedName("ticket_purchase_url")
        public String ticketPurchaseUrl;
        @SerializedName("route_schedule_description")
        public String routeScheduleDescription;
        @SerializedName("days_until_next_departure")
        public int daysUntilNextDeparture;
        @SerializedName("overall_description")
        public String overallDescription;
    }

    /**
     * Identifies one trip by its id and service date, with two long times; the strings go first in
     * the parcel, then departure and arrival.
     */
    public static class TripRef implements Parcelable {

        protected TripRef(Parcel in) {
            tripId = in.readString();
            serviceDate = in.readString();
            departureTime = in.readLong();
            arrivalTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tripId);
            dest.writeString(serviceDate);
            dest.writeLong(departureTime);
            dest.writeLong(arrivalTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TripRef> CREATOR = new Creator<TripRef>() {
            @Override
            public TripRef createFromParcel(Parcel in) {
                return new TripRef(in);
            }

            @Override
            public TripRef[] newArray(int size) {
                return new TripRef[size];
            }
        };

        /**
         * These keys are the same as the field names, so the annotations only pin those names
         * explicitly.
         */
        @SerializedName("tripId")
        public String tripId;
        @SerializedName("serviceDate")
        public String serviceDate;
        @SerializedName("departureTime")
        public long departureTime;
        @SerializedName("arrivalTime")
        public long arrivalTime;
    }

    protected CellarRoutesResponse(Parcel in) {
        // Reads info with Info's class loader, matching the writeParcelable call, which stores the
        // class name before the fields.
        info = in.readParcelable(Info.class.getClassLoader());
        trips = in.createTypedArrayList(TripRef.CREATOR);
        // Trips are read before events, in the same order writeToParcel uses; swapping either side
        // breaks the reading.
        events = in.createTypedArrayList(Event.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeTypedList(trips);
        dest.writeTypedList(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CellarRoutesResponse> CREATOR = new Creator<CellarRoutesResponse>() {
        @Override
        public CellarRoutesResponse createFromParcel(Parcel in) {
            return new CellarRoutesResponse(in);
        }

        @Override
        public CellarRoutesResponse[] newArray(int size) {
            return new CellarRoutesResponse[size];
        }
    };

    /**
     * Info is parceled as a nested Parcelable, while the two lists use the typed-list form, which
     * carries no class names.
     */
    public Info info;
    public ArrayList<TripRef> trips;
    public ArrayList<Event> events;
}
