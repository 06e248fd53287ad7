/*
 * One image of a gallery element, with an id, a position, an optional title and two image URLs. It
 * is Parcelable so that lists of it can be written with writeTypedList and rebuilt through
 * CREATOR.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.page;

import android.os.Parcel;
import android.os.Parcelable;

public class PageElementImage implements Parcelable {
    public int id;
    public int position;
    public String title;
    public String mobileImageUrl;
    public String thumbnailImageUrl;

    public PageElementImage(){

    }

    /**
     * Returns false for both a null and an empty title, so the two cases are treated alike.
     */
    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two ints and then three strings; the Parcel constructor reads in this same
        // order, so adding a field means changing both places together.
        dest.writeInt(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.title);
        dest.writeString(this.mobileImageUrl);
        dest.writeString(this.thumbnailImageUrl);
    }

    protected PageElementImage(Parcel in) {
        this.id = in.readInt();
        this.position = in.readInt();
        this.title = in.readString();
        this.mobileImageUrl = in.readString();
        this.thumbnailImageUrl = in.readString();
    }

    public static final Creator<PageElementImage> CREATOR = new Creator<PageElementImage>() {
        @Override
        public PageElementImage createFromParcel(Parcel source) {
            return new PageElementImage(source);
        }

        @Override
        public PageElementImage[] newArray(int size) {
            return new PageElementImage[size];
        }
    };
}
