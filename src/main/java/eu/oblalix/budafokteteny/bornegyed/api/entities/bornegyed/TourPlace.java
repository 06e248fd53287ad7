/*
 * Represents one stop on a tour: a position, a kind string, a name, winery and event ids, and
 * optional nested venue, winery and event objects. All of it is written to an Android Parcel in
 * one fixed order, which the Parcel constructor repeats.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unused"})
public class TourPlace implements Parcelable
{
    // These are named string values for kind. kind itself is a plain String, so nothing in this
    // class limits it to these three.
    public static final String KIND_WINERY = "winery";
    public static final String KIND_EVENT = "event";
    public static final String KIND_OTHER = "other";

    public int id;

    public int position;
    public String kind;

    public String name;
    // The ids are ints and are written even when the matching object is null, so each id and its
    // nested winery or event are carried independently.
    public int wineryId, eventId;

    public Venue venue;
    public Winery winery;
    public Event event;

    public TourPlace() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.kind);
        dest.writeString(this.name);
        dest.writeInt(this.wineryId);
        dest.writeInt(this.eventId);
        dest.writeParcelable(this.venue, flags);
        dest.writeParcelable(this.winery, flags);
        dest.writeParcelable(this.event, flags);
    }

    protected TourPlace(Parcel in)
    {
        this.id = in.readInt();
        this.position = in.readInt();
        this.kind = in.readString();
        this.name = in.readString();
        this.wineryId = in.readInt();
        this.eventId = in.readInt();
        this.venue = in.readParcelable(Venue.class.getClassLoader());
        this.winery = in.readParcelable(Winery.class.getClassLoader());
        this.event = in.readParcelable(Event.class.getClassLoader());
    }

    public static final Creator<TourPlace> CREATOR = new Creator<TourPlace>()
    {
        @Override
        public TourPlace createFromParcel(Parcel source)
        {
            return new TourPlace(source);
        }

        @Override
        public TourPlace[] newArray(int size)
        {
            return new TourPlace[size];
        }
    };
}
