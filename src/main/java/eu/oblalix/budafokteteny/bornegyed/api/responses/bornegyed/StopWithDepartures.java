/*
 * Describes a stop with its name, description, coordinates, position and a list of departure
 * times, parceled field by field.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parcel.LongListParcels;

public class StopWithDepartures implements Parcelable {

    /**
     * Creates an empty stop whose public fields are set afterwards.
     */
    public StopWithDepartures() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The parcel order differs from the declaration order: name, description, latitude,
        // longitude, position, then departure times; the reading constructor follows exactly this
        // order.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(position);
        // The departure list goes through LongListParcels, so it must be read back with that
        // helper's readLongs.
        LongListParcels.writeLongs(dest, departureTimes);
    }

    protected StopWithDepartures(Parcel in) {
        name = in.readString();
        description = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        position = in.readInt();
        departureTimes = LongListParcels.readLongs(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StopWithDepartures> CREATOR = new Creator<StopWithDepartures>() {
        @Override
        public StopWithDepartures createFromParcel(Parcel in) {
            return new StopWithDepartures(in);
        }

        @Override
        public StopWithDepartures[] newArray(int size) {
            return new StopWithDepartures[size];
        }
    };

    public double latitude;
    public double longitude;
    public String description;
    public String name;
    public int position;
    public ArrayList<Long> departureTimes;
}
