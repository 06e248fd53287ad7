/*
 * Describes an event with its dates, images, share link, categories, venue and page, plus flags
 * for page contents and subscription, and flattens it into an Android Parcel. writeToParcel and
 * the Parcel constructor walk the fields in one fixed order, and that order is how the Parcel is
 * decoded. Helper methods pick a display color, strip scheme prefixes from social links and test
 * whether image links are set.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.page.Page;

import java.util.ArrayList;
import java.util.Date;

import parcel.ParcelUtils;

@SuppressWarnings({"unused"})
public class Event implements Parcelable
{
    public int id;

    public String name, description;
    public Date startDate, endDate;

    public String thumbnailImageUrl, coverImageUrl;
    public String shareUrl;

    public ArrayList<EventCategory> eventCategories;
    public Venue venue;

    public Page page;
    public String facebookName, facebookPageId, facebookPageUrl;
    public String instagramUrl, youtubeUrl, website;

    public boolean hasPageContents;
    public boolean subscribed;

    public Event() {}

    // With withVenue true and a venue set, this returns the venue's color, even if that color is
    // null. Otherwise it returns the first category's color, or null when the list is null or
    // empty. With withVenue false the venue is ignored entirely.
    public String getColor(boolean withVenue)
    {
        if (withVenue && this.venue != null)
            return this.venue.color;
        if (this.eventCategories == null || this.eventCategories.isEmpty())
            return null;
        return this.eventCategories.get(0).color;
    }

    public String getTrimmedInstagramUrl()
    {
        if (this.instagramUrl == null)
            return null;
        return this.instagramUrl
                .replaceAll("http://www\\.", "")
                .replaceAll("https://www\\.", "")
                .replaceAll("http://", "")
                .replaceAll("https://", "")
                .replaceAll("/$", "");
    }

    public String getTrimmedYoutubeUrl()
    {
        if (this.youtubeUrl == null)
            return null;
        return this.youtubeUrl
                .replaceAll("http://www\\.", "")
                .replaceAll("https://www\\.", "")
                .replaceAll("http://", "")
                .replaceAll("https://", "");
    }

    public boolean hasCoverImage()
    {
        return this.coverImageUrl != null && !this.coverImageUrl.isEmpty();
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
        ParcelUtils.writeDate(dest, this.startDate);
        ParcelUtils.writeDate(dest, this.endDate);
        dest.writeString(this.thumbnailImageUrl);
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.shareUrl);
        // writeTypedList records the list length, or a null marker, followed by each element. The
        // constructor reads this back with EventCategory.CREATOR, so a null list comes back as
        // null.
        dest.writeTypedList(this.eventCategories);
        dest.writeParcelable(this.venue, flags);
        dest.writeParcelable(this.page, flags);
        ParcelUtils.writeBoolean(dest, this.hasPageContents);
        ParcelUtils.writeBoolean(dest, this.subscribed);
    }

    protected Event(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.startDate = ParcelUtils.readDate(in);
        this.endDate = ParcelUtils.readDate(in);
        this.thumbnailImageUrl = in.readString();
        this.coverImageUrl = in.readString();
        this.shareUrl = in.readString();
        this.eventCategories = in.createTypedArrayList(EventCategory.CREATOR);
        this.venue = in.readParcelable(Venue.class.getClassLoader());
        this.page = in.readParcelable(Page.class.getClassLoader());
        this.hasPageContents = ParcelUtils.readBoolean(in);
        this.subscribed = ParcelUtils.readBoolean(in);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>()
    {
        @Override
        public Event createFromParcel(Parcel source)
        {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size)
        {
            return new Event[size];
        }
    };
}
