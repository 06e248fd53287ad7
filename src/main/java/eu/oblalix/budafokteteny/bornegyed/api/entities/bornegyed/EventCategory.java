/*
 * Holds an event category's id, name and colour and carries it through a Parcel. Fields are
 * written and read in one fixed order: id, name, color.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unused"})
public class EventCategory implements Parcelable
{
    public int id;

    // color is "#RRGGBB", stored and parcelled as given.
    public String name, color;

    public EventCategory() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        // Strings may be null; readString in the Parcel constructor then gives back null.
        dest.writeString(this.name);
        dest.writeString(this.color);
    }

    // Must mirror writeToParcel field for field, or name and color would swap or misread.
    protected EventCategory(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.color = in.readString();
    }

    public static final Creator<EventCategory> CREATOR = new Creator<EventCategory>()
    {
        @Override
        public EventCategory createFromParcel(Parcel source)
        {
            return new EventCategory(source);
        }

        @Override
        public EventCategory[] newArray(int size)
        {
            return new EventCategory[size];
        }
    };
}
