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
        // Only data is read and written. Inherited fields such as code and status keep their
        // defaults after unparceling.
        data = in.readParcelable(TransitTripDetailsData.class.getClassLoader());
    }

    @Override
    public boolean isError() {
        // A response without polyline points is an error even on 200 or 304, so callers can draw
        // the trip without further null checks.
        return super.isError() || (data == null)
                || (data.entry == null)
                || (data.entry.polyline == null)
                || (data.entry.polyline.points == null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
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
