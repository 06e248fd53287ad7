/*
 * Holds the festival reply: whether it is active, plus categories, venues, events and wineries,
 * parceled in that fixed order.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.EventCategory;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.FestivalVenue;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;

import java.util.ArrayList;

public class FestivalResponse implements Parcelable {

    /**
     * Reads the flag and the four lists in the order writeToParcel writes them; any mismatch
     * shifts every later value.
     */
    protected FestivalResponse(Parcel in) {
        // Any non-zero byte reads as true; the writer stores 1 or 0.
        isActive = in.readByte() != 0;
        eventCategories = in.createTypedArrayList(EventCategory.CREATOR);
        festivalVenues = in.createTypedArrayList(FestivalVenue.CREATOR);
        events = in.createTypedArrayList(Event.CREATOR);
        wineries = in.createTypedArrayList(Winery.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written first, as one byte, before the four typed lists.
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeTypedList(eventCategories);
        dest.writeTypedList(festivalVenues);
        dest.writeTypedList(events);
        dest.writeTypedList(wineries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FestivalResponse> CREATOR = new Creator<FestivalResponse>() {
        @Override
        public FestivalResponse createFromParcel(Parcel in) {
            return new FestivalResponse(in);
        }

        @Override
        public FestivalResponse[] newArray(int size) {
            return new FestivalResponse[size];
        }
    };

    /**
     * Unlike the list replies, this reply is not paged and carries no offset or count.
     */
    public boolean isActive;
    public ArrayList<EventCategory> eventCategories;
    public ArrayList<FestivalVenue> festivalVenues;
    public ArrayList<Event> events;
    public ArrayList<Winery> wineries;
}
