/*
 * Paged reply with a batch of wineries; in a parcel, the base paging ints come first, then the
 * winery list.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EndlessResponse;

import java.util.ArrayList;

public class WineriesResponse extends EndlessResponse {

    protected WineriesResponse(Parcel in) {
        // Reads the paging ints first, because writeToParcel writes them first.
        super(in);
        wineries = in.createTypedArrayList(Winery.CREATOR);
    }

    @Override
    public int currentCount() {
        // Counts the wineries in this batch for nextOffset; the list must be non-null.
        return wineries.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the base fields so that the read order matches.
        dest.writeTypedList(wineries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WineriesResponse> CREATOR = new Creator<WineriesResponse>() {
        @Override
        public WineriesResponse createFromParcel(Parcel in) {
            return new WineriesResponse(in);
        }

        @Override
        public WineriesResponse[] newArray(int size) {
            return new WineriesResponse[size];
        }
    };

    public ArrayList<Winery> wineries;
}
