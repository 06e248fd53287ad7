/*
 * A page element that carries an ordered list of images in addition to the shared page element
 * fields, and writes both into an Android Parcel. The parent's fields go first and the image list
 * after them. The Parcel constructor reads them back in that same order, so the two sides must
 * stay aligned.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.page;

import android.os.Parcel;

import java.util.ArrayList;

public class GalleryPageElement extends PageElement {
    public ArrayList<PageElementImage> pageElementImages;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(pageElementImages);
    }

    public GalleryPageElement(){

    }
    public GalleryPageElement(Parcel in) {
        super(in);
        this.pageElementImages = in.createTypedArrayList(PageElementImage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryPageElement> CREATOR = new Creator<GalleryPageElement>() {
        @Override
        public GalleryPageElement createFromParcel(Parcel source) {
            return new GalleryPageElement(source);
        }

        @Override
        public GalleryPageElement[] newArray(int size) {
            return new GalleryPageElement[size];
        }
    };
}
