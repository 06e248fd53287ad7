/*
 * Base page element holding an id, a position, a type tag and optional heading and body text, with
 * Parcelable support shared by its subclasses. Subclasses go through the Parcel constructor and
 * writeToParcel via super, so these five fields always come first in their parcels.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.page;

import android.os.Parcel;
import android.os.Parcelable;

public class PageElement implements Parcelable {
    public int id;

    public int position;

    public String type;

    public String textContent;

    public String textHeading;

    public PageElement(){

    }

    /**
     * True only when the body text is non-null and has at least one character; an empty string
     * counts as no content, the same as null.
     */
    public boolean hasContent() {
        return textContent != null && !textContent.isEmpty();
    }

    public boolean hasHeading() {
        return textHeading != null && !textHeading.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of these two ints and three strings must match the Parcel constructor
        // exactly, because a Parcel stores values by position, not by name.
        dest.writeInt(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.type);
        dest.writeString(this.textContent);
        dest.writeString(this.textHeading);
    }

    protected PageElement(Parcel in) {
        this.id = in.readInt();
        this.position = in.readInt();
        this.type = in.readString();
        this.textContent = in.readString();
        this.textHeading = in.readString();
    }

    public static final Creator<PageElement> CREATOR = new Creator<PageElement>() {
        @Override
        public PageElement createFromParcel(Parcel source) {
            return new PageElement(source);
        }

        @Override
        public PageElement[] newArray(int size) {
            return new PageElement[size];
        }
    };
}
