/*
 * Holds the data part of a transit API response, a class name and a references table, filled by
 * Gson from the JSON keys in SerializedName and passed between Android components as a Parcelable.
 * Subclasses call super(in) and super.writeToParcel first and then append their own fields, so the
 * base fields always lead the parcel.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.IReferenceResolver;
import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.TransitReferences;

public class TransitData implements Parcelable, IReferenceResolver {
    /* Required properties ------------------------------------------------------------------ */

    @SerializedName("class")
    public String clazz;

    @SerializedName("references")
    public TransitReferences references;

    /* Implementation stuff ----------------------------------------------------------------- */

    protected TransitData(Parcel in) {
        // Read order must match writeToParcel, references then clazz, or the fields are filled
        // from the wrong parcel slots.
        references = in.readParcelable(TransitReferences.class.getClassLoader());
        clazz = in.readString();
    }

    @Override
    public void resolveReferences(TransitReferences refs) {
        // Passes the table to its own resolveReferences; a null refs throws here, so callers check
        // for null first.
        refs.resolveReferences(refs);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(references, flags);
        dest.writeString(clazz);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitData> CREATOR = new Creator<TransitData>() {
        @Override
        public TransitData createFromParcel(Parcel in) {
            return new TransitData(in);
        }

        @Override
        public TransitData[] newArray(int size) {
            return new TransitData[size];
        }
    };
}
