/*
 * Models a tour with a distance, a duration, an encoded route polyline, date strings, text, image
 * links and an ordered list of places, and moves it through an Android Parcel. The nested Duration
 * and EncodedPolyline are written with writeParcelable, and the places are written as a typed
 * list. The Parcel constructor reads every item back in the same order. startDate and endDate are
 * plain Strings here, written and read with no parsing.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.Duration;
import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.EncodedPolyline;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class Tour implements Parcelable
{
    public int id;

    public int distance;
    public Duration duration;
    public EncodedPolyline polyline;

    public String startDate, endDate;
    public String title, description;

    public String thumbnailImageUrl, coverImageUrl;

    public ArrayList<TourPlace> tourPlaces;

    public Tour() {}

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
        dest.writeInt(this.distance);
        // writeParcelable stores the object's class name before its data, so readParcelable needs
        // a class loader that can find Duration and EncodedPolyline. A null field is written as a
        // marker and read back as null.
        dest.writeParcelable(this.duration, flags);
        dest.writeParcelable(this.polyline, flags);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.thumbnailImageUrl);
        dest.writeString(this.coverImageUrl);
        // Places are written last and read back with TourPlace.CREATOR, so each TourPlace nests
        // its own venue, winery and event inside this same Parcel.
        dest.writeTypedList(this.tourPlaces);
    }

    protected Tour(Parcel in)
    {
        this.id = in.readInt();
        this.distance = in.readInt();
        this.duration = in.readParcelable(Duration.class.getClassLoader());
        this.polyline = in.readParcelable(EncodedPolyline.class.getClassLoader());
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.thumbnailImageUrl = in.readString();
        this.coverImageUrl = in.readString();
        this.tourPlaces = in.createTypedArrayList(TourPlace.CREATOR);
    }

    public static final Creator<Tour> CREATOR = new Creator<Tour>()
    {
        @Override
        public Tour createFromParcel(Parcel source)
        {
            return new Tour(source);
        }

        @Override
        public Tour[] newArray(int size)
        {
            return new Tour[size];
        }
    };
}
