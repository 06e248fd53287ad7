package eu.oblalix.budafokteteny.bornegyed.api.entities.page;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The content of an article, event or winery page: its elements in display order. In JSON each
 * element's type ("text" or "gallery") picks TextPageElement or GalleryPageElement.
 */
public class Page implements Parcelable {
    public ArrayList<PageElement> pageElements;

    public Page() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written with its class name, so it comes back as the same subclass.
        dest.writeList(pageElements);
    }

    @SuppressWarnings("unchecked")
    protected Page(Parcel in) {
        this.pageElements = in.readArrayList(PageElement.class.getClassLoader());
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
