/*
 * Subclass of Venue that adds no fields and serializes exactly what Venue does, handing both
 * directions to the superclass.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;

@SuppressWarnings({"unused"})
public class FestivalVenue extends Venue
{
    public FestivalVenue() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    protected FestivalVenue(Parcel in)
    {
        super(in);
    }

    // Its own CREATOR lets readParcelable rebuild a FestivalVenue rather than a plain Venue,
    // because writeParcelable records the concrete class name.
    public static final Creator<FestivalVenue> CREATOR = new Creator<FestivalVenue>()
    {
        @Override
        public FestivalVenue createFromParcel(Parcel source)
        {
            return new FestivalVenue(source);
        }

        @Override
        public FestivalVenue[] newArray(int size)
        {
            return new FestivalVenue[size];
        }
    };
}
