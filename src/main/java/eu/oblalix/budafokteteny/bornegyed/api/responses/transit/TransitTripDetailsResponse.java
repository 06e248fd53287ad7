/*
 * Trip-details API response wrapping a TransitTripDetailsData. It can be parceled, but only data
 * and code make the trip. Its error test also fails a reply that has no trip polyline points.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransitTripDetailsResponse extends TransitResponse implements Parcelable {
    /* Required properties ------------------------------------------------------------------ */

    @SerializedName("data")
    public TransitTripDetailsData data;

    /* Implementation stuff ----------------------------------------------------------------- */

    protected TransitTripDetailsResponse(Parcel in) {
        // Only data and code are read and written, so isError() gives the same answer after
        // unparceling. Other inherited fields such as status keep their defaults.
        data = in.readParcelable(TransitTripDetailsData.class.getClassLoader());
        code = in.readInt();
    }

    @Override
    public boolean isError() {
        // Every link down to the polyline points is checked in order, so the first null
        // short-circuits. For example, code 200 with data.entry null still returns true. A false
        // result means data.entry.polyline.points is non-null.
        return super.isError() || (data == null)
                || (data.entry == null)
                || (data.entry.polyline == null)
                || (data.entry.polyline.points == null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the constructor: data first, then code.
        dest.writeParcelable(data, flags);
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitTripDetailsResponse> CREATOR = new Creator<TransitTripDetailsResponse>() {
        @Override
        public TransitTripDetailsResponse createFromParcel(Parcel in) {
            return new TransitTripDetailsResponse(in);
        }

        @Override
        public TransitTripDetailsResponse[] newArray(int size) {
            return new TransitTripDetailsResponse[size];
        }
    };
}
