/*
 * Holds a transit overview for one date: a timestamp, the active dates, a success flag, a message
 * and route variants. Dates pass through the DateParcels helpers, and the constructor reads every
 * field in the same order writeToParcel writes it.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;

import parcel.DateParcels;

public class TransitOverviewResponse implements Parcelable {

    public TransitOverviewResponse() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The single date and the date list are written with DateParcels and must be read with its
        // matching readDate and readDates.
        DateParcels.writeDate(dest, date);
        dest.writeLong(timestamp);
        DateParcels.writeDates(dest, activeDates);
        // Success is stored as one byte, 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeTypedList(routeVariants);
    }

    protected TransitOverviewResponse(Parcel in) {

        date = DateParcels.readDate(in);
        timestamp = in.readLong();
        activeDates = DateParcels.readDates(in);
        success = in.readByte() != 0;
        message = in.readString();
        routeVariants = in.createTypedArrayList(TransitRouteVariant.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitOverviewResponse> CREATOR = new Creator<TransitOverviewResponse>() {
        @Override
        public TransitOverviewResponse createFromParcel(Parcel in) {
            return new TransitOverviewResponse(in);
        }

        @Override
        public TransitOverviewResponse[] newArray(int size) {
            return new TransitOverviewResponse[size];
        }
    };

    public LocalDate date;
    public long timestamp;
    public ArrayList<LocalDate> activeDates;
    public boolean success;
    public String message;
    public ArrayList<TransitRouteVariant> routeVariants;
}
