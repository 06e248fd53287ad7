/*
 * Data part of a trip-details response, adding one entry that is linked to the inherited
 * references table. Resolution runs on both ways an object is built: through the gson-fire
 * PostDeserialize hook after JSON parsing, and at the end of the parcel constructor. Either way
 * the table is resolved first and then the entry.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.transit;

import android.os.Parcel;
import android.os.Parcelable;

import io.gsonfire.annotations.PostDeserialize;
import com.google.gson.annotations.SerializedName;

import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.TransitReferences;
import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.TransitTripDetails;

public class TransitTripDetailsData extends TransitData {
    /* Required properties ------------------------------------------------------------------ */

    @SerializedName("entry")
    public TransitTripDetails entry;

    /* Implementation stuff ----------------------------------------------------------------- */

    protected TransitTripDetailsData(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the base fields before entry.
        entry = in.readParcelable(TransitTripDetails.class.getClassLoader());
        // The parcel path does not pass through the Gson hook, so links are rebuilt here once
        // every field has been read.
        resolveReferences(references);
    }

    /**
     * Run by gson-fire after the fields are filled from JSON.
     */
    @PostDeserialize
    public void postDeserialize() {
        resolveReferences(references);
    }

    @Override
    public void resolveReferences(TransitReferences refs) {
        // An error response may come without references or entry: there is nothing to resolve.
        if (refs == null)
            return;
        // The table is resolved against itself before the entry uses it.
        super.resolveReferences(refs);
        if (entry != null)
            entry.resolveReferences(refs);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields to match the constructor's read order.
        dest.writeParcelable(entry, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitTripDetailsData> CREATOR = new Creator<TransitTripDetailsData>() {
        @Override
        public TransitTripDetailsData createFromParcel(Parcel in) {
            return new TransitTripDetailsData(in);
        }

        @Override
        public TransitTripDetailsData[] newArray(int size) {
            return new TransitTripDetailsData[size];
        }
    };
}
