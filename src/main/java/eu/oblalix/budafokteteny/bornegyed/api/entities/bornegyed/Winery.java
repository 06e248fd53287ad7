/*
 * Describes a winery with contact and social details, opening hours, an exhibiting flag, image
 * links, its wine regions, a main venue, an exhibition venue and a page, and moves it through an
 * Android Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. Both venues are read with the Venue class loader, and readParcelable picks the concrete
 * subclass from the recorded class name. Helper methods join region names, choose a display color
 * and test whether regions and images are present.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.page.Page;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class Winery implements Parcelable
{
    public int id;

    public String name, description;
    public String email, website;
    public String facebookName, facebookPageId, facebookPageUrl;

    public String openingHours;
    public boolean isExhibiting;

    public String thumbnailImageUrl, coverImageUrl;

    public ArrayList<WineRegion> wineRegions;
    public Venue venue, exhibitionVenue;
    public Page page;

    public Winery() {}

    // Returns null when the list is null and an empty string when it is empty. Otherwise it joins
    // the names with a comma and a space, adding the separator only once the builder already holds
    // text. Example: regions named A and B give A, B. A null name is appended as the text null.
    public String getAllRegionsAsString()
    {
        if (this.wineRegions == null) return null;
        StringBuilder builder = new StringBuilder();

        for (WineRegion region : this.wineRegions)
        {
            if (builder.length() > 0) builder.append(", ");
            builder.append(region.name);
        }

        return builder.toString();
    }

    // Uses the exhibition venue's color only when asked to and when that venue is set. Otherwise
    // it falls back to the main venue's color, or null if there is no main venue. With
    // withExhibitionVenue false the exhibition venue is never consulted.
    public String getColor(boolean withExhibitionVenue)
    {
        if (withExhibitionVenue && this.exhibitionVenue != null)
            return this.exhibitionVenue.color;
        if (this.venue != null)
            return this.venue.color;
        return null;
    }

    public boolean hasCoverImage()
    {
        return this.coverImageUrl != null && !this.coverImageUrl.isEmpty();
    }

    public boolean hasRegion()
    {
        return this.wineRegions != null && !this.wineRegions.isEmpty();
    }

    public boolean hasThumbnail()
    {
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
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.email);
        dest.writeString(this.website);
        dest.writeString(this.facebookName);
        dest.writeString(this.facebookPageId);
        dest.writeString(this.facebookPageUrl);
        dest.writeString(this.openingHours);
        // isExhibiting is written as one byte, 1 or 0, and reads back as true for any nonzero
        // byte.
        dest.writeByte((byte) (this.isExhibiting ? 1 : 0));
        dest.writeString(this.thumbnailImageUrl);
        dest.writeString(this.coverImageUrl);
        dest.writeTypedList(this.wineRegions);
        dest.writeParcelable(this.venue, flags);
        dest.writeParcelable(this.exhibitionVenue, flags);
        dest.writeParcelable(this.page, flags);
    }

    protected Winery(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.email = in.readString();
        this.website = in.readString();
        this.facebookName = in.readString();
        this.facebookPageId = in.readString();
        this.facebookPageUrl = in.readString();
        this.openingHours = in.readString();
        this.isExhibiting = in.readByte() != 0;
        this.thumbnailImageUrl = in.readString();
        this.coverImageUrl = in.readString();
        this.wineRegions = in.createTypedArrayList(WineRegion.CREATOR);
        this.venue = in.readParcelable(Venue.class.getClassLoader());
        this.exhibitionVenue = in.readParcelable(Venue.class.getClassLoader());
        this.page = in.readParcelable(Page.class.getClassLoader());
    }

    public static final Creator<Winery> CREATOR = new Creator<Winery>()
    {
        @Override
        public Winery createFromParcel(Parcel source)
        {
            return new Winery(source);
        }

        @Override
        public Winery[] newArray(int size)
        {
            return new Winery[size];
        }
    };
}
