/*
 * Holds a wine region's id, name and color, written to an Android Parcel as an int and two strings
 * in that order. The Parcel constructor reads them back in the same order. Winery carries a list
 * of these.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unused"})
public class WineRegion implements Parcelable
{
    public int id;

    public String name, color;

    // Leaves id at 0 and leaves name and color null.
    public WineRegion() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.color);
    }

    protected WineRegion(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.color = in.readString();
    }

    public static final Creator<WineRegion> CREATOR = new Creator<WineRegion>()
    {
        @Override
        public WineRegion createFromParcel(Parcel source)
        {
            return new WineRegion(source);
        }

        @Override
        public WineRegion[] newArray(int size)
        {
            return new WineRegion[size];
        }
    };
}
