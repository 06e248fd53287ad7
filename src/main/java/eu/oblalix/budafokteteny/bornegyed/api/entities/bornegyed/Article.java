/*
 * Carries an article's id, title, summary, image links, an optional nested Page and two
 * timestamps, and writes them to an Android Parcel. The Parcel constructor mirrors the write order
 * exactly, including page coming last after the two dates. A field added on one side must be added
 * at the same position on the other. hasCoverImage and hasThumbnail let callers test an image link
 * before they use it.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.page.Page;

import java.util.Date;

import parcel.ParcelUtils;

@SuppressWarnings({"unused"})
public class Article implements Parcelable
{
    public int id;

    public String title, summary;

    public String thumbnailImageUrl, coverImageUrl;

    public Page page;

    public Date createdAt, updatedAt;

    public Article() {}

    // A link counts as present only when it is non-null and not the empty string. A string made
    // only of spaces still counts as present.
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
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.thumbnailImageUrl);
        dest.writeString(this.coverImageUrl);
        ParcelUtils.writeDate(dest, this.createdAt);
        ParcelUtils.writeDate(dest, this.updatedAt);
        dest.writeParcelable(this.page, flags);
    }

    protected Article(Parcel in)
    {
        this.id = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.thumbnailImageUrl = in.readString();
        this.coverImageUrl = in.readString();
        this.createdAt = ParcelUtils.readDate(in);
        this.updatedAt = ParcelUtils.readDate(in);
        this.page = in.readParcelable(Page.class.getClassLoader());
    }

    public static final Creator<Article> CREATOR = new Creator<Article>()
    {
        @Override
        public Article createFromParcel(Parcel source)
        {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size)
        {
            return new Article[size];
        }
    };
}
