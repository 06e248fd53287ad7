/*
 * A page element kind that adds no fields of its own. Writing and reading a parcel go straight to
 * the parent, so its parcel layout is identical to the base element's. Only the CREATOR used
 * decides which class is rebuilt.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.page;

import android.os.Parcel;

public class TextPageElement extends PageElement {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public TextPageElement(){

    }

    public TextPageElement(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextPageElement> CREATOR = new Creator<TextPageElement>() {
        @Override
        public TextPageElement createFromParcel(Parcel source) {
            return new TextPageElement(source);
        }

        @Override
        public TextPageElement[] newArray(int size) {
            return new TextPageElement[size];
        }
    };
}
