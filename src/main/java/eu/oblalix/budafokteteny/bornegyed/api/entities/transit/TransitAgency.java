/*
 * A transit agency as received in JSON, with Gson filling each field from the key named in its
 * annotation. It is Parcelable so it can be stored in the TransitReferences maps and passed across
 * a Parcel. Unlike the route, stop and trip types, it takes no part in reference resolution.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransitAgency implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("timezone")
    public String timezone;
    @SerializedName("lang")
    public String lang;
    @SerializedName("phone")
    public String phone;

    /**
     * Reads six strings in the same order that writeToParcel writes them; any of them may be null,
     * since writeString and readString both carry null values.
     */
    protected TransitAgency(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        timezone = in.readString();
        lang = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(timezone);
        dest.writeString(lang);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitAgency> CREATOR = new Creator<TransitAgency>() {
        @Override
        public TransitAgency createFromParcel(Parcel in) {
            return new TransitAgency(in);
        }

        @Override
        public TransitAgency[] newArray(int size) {
            return new TransitAgency[size];
        }
    };
}
