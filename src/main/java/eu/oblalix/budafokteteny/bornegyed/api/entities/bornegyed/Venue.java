/*
 * Holds a venue's id, name, address, colour, thumbnail URL, coordinates and recommended visit
 * length. It passes them through a Parcel in one fixed order. hasThumbnail lets callers test the
 * URL without checking it for null and for empty themselves.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.Duration;

/**
 * A place on the map. Subclasses add no fields and parcel with this layout.
 */
@SuppressWarnings({"unused"})
public class Venue implements Parcelable
{
    public int id;

    // color is "#RRGGBB", stored and parcelled as given.
    public String name, address, color;
    public String thumbnailImageUrl;

    // Left at 0.0 when the JSON has no such key, because they are primitives.
    public double latitude, longitude;
    public Duration recommendedDuration;

    public Venue() {}

    public boolean hasThumbnail()
    {
        // Null and an empty string both count as having no thumbnail.
        return this.thumbnailImageUrl != null && !this.thumbnailImageUrl.isEmpty();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The constructor must read these fields in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.color);
        dest.writeString(this.thumbnailImageUrl);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // Writes the Duration with its class name; a null Duration is written as null and reads
        // back as null.
        dest.writeParcelable(this.recommendedDuration, flags);
    }

    protected Venue(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.color = in.readString();
        this.thumbnailImageUrl = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // Duration's class loader is passed so the class name written by writeParcelable can be
        // found when the venue is rebuilt.
        this.recommendedDuration = in.readParcelable(Duration.class.getClassLoader());
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>()
    {
        @Override
        public Venue createFromParcel(Parcel source)
        {
            return new Venue(source);
        }

        @Override
        public Venue[] newArray(int size)
        {
            return new Venue[size];
        }
    };
}
