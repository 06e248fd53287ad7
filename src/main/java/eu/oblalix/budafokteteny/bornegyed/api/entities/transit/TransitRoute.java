/*
 * A transit route from JSON, with its names, type, link and agency id, and its display colours
 * stored as hex strings. The two parse methods turn those strings into ARGB ints for Android
 * drawing, each with its own fallback. The route refers to nothing else, so it has no references
 * to resolve.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransitRoute implements Parcelable, IReferenceResolver {
    @SerializedName("id")
    public String id;
    @SerializedName("shortName")
    public String shortName;
    @SerializedName("longName")
    public String longName;
    @SerializedName("description")
    public String description;
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("color")
    public String color;
    @SerializedName("textColor")
    public String textColor;
    @SerializedName("agencyId")
    public String agencyId;

    protected TransitRoute(Parcel in) {
        id = in.readString();
        shortName = in.readString();
        longName = in.readString();
        description = in.readString();
        type = in.readString();
        url = in.readString();
        color = in.readString();
        textColor = in.readString();
        agencyId = in.readString();
    }

    /**
     * Parses the colour as hex digits and adds a fully opaque alpha. For example, "FF0000" gives
     * 0x00FF0000 + 0xFF000000 = 0xFFFF0000, cast to int. A null value, a leading '#' or any text
     * that is not a base-16 int throws NumberFormatException and yields the fixed fallback.
     */
    public int parseColor() {
        try {
            return (int) (Integer.parseInt(color, 16) + 0xFF000000L);
        } catch (NumberFormatException e) {
            return 0xFF999999;
        }
    }

    public int parseTextColor() {
        try {
            // Same conversion as parseColor, but a null or unparsable text colour falls back to
            // Color.BLACK.
            return (int) (Integer.parseInt(textColor, 16) + 0xFF000000L);
        } catch (NumberFormatException e) {
            return Color.BLACK;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings, written in the same order the Parcel constructor reads them.
        dest.writeString(id);
        dest.writeString(shortName);
        dest.writeString(longName);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(color);
        dest.writeString(textColor);
        dest.writeString(agencyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitRoute> CREATOR = new Creator<TransitRoute>() {
        @Override
        public TransitRoute createFromParcel(Parcel in) {
            return new TransitRoute(in);
        }

        @Override
        public TransitRoute[] newArray(int size) {
            return new TransitRoute[size];
        }
    };

    @Override
    public void resolveReferences(TransitReferences references) {
        // nothing to do here
    }
}
