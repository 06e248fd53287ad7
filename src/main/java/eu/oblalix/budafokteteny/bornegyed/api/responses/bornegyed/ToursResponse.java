/*
 * Paged reply with a batch of tours; a parcel holds the base paging ints, followed by the tour
 * list.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Tour;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EndlessResponse;

import java.util.ArrayList;

public class ToursResponse extends EndlessResponse {

    protected ToursResponse(Parcel in) {
        // The base ints must be read first, because writeToParcel writes them first.
        super(in);
        tours = in.createTypedArrayList(Tour.CREATOR);
    }

    @Override
    public int currentCount() {
        // The number of tours returned is what nextOffset adds to the offset: offset 10 with 5
        // tours gives 15.
        return tours.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(tours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ToursResponse> CREATOR = new Creator<ToursResponse>() {
        @Override
        public ToursResponse createFromParcel(Parcel in) {
            return new ToursResponse(in);
        }

        @Override
        public ToursResponse[] newArray(int size) {
            return new ToursResponse[size];
        }
    };

    public ArrayList<Tour> tours;
}
