/*
 * Holds an announcement with an id, text and two timestamps, and moves it across Android Parcels.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (id, details,
 * createdAt, updatedAt), because a Parcel is read back by position. CREATOR is the hook the
 * platform calls to rebuild single instances and arrays.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import parcel.ParcelUtils;

@SuppressWarnings({"unused"})
public class Announcement implements Parcelable
{
    public int id;
    public String details;
    public Date createdAt, updatedAt;

    // Leaves every field at its Java default, 0 or null, for the caller to fill in.
    public Announcement() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeString(this.details);
        ParcelUtils.writeDate(dest, this.createdAt);
        ParcelUtils.writeDate(dest, this.updatedAt);
    }

    protected Announcement(Parcel in)
    {
        this.id = in.readInt();
        this.details = in.readString();
        this.createdAt = ParcelUtils.readDate(in);
        this.updatedAt = ParcelUtils.readDate(in);
    }

    public static final Creator<Announcement> CREATOR = new Creator<Announcement>()
    {
        @Override
        public Announcement createFromParcel(Parcel source)
        {
            return new Announcement(source);
        }

        @Override
        public Announcement[] newArray(int size)
        {
            return new Announcement[size];
        }
    };
}
