/*
 * Paged reply holding a batch of events together with featured events and event categories; in a
 * parcel, the base paging ints come first, then the three lists.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.EventCategory;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EndlessResponse;

import java.util.ArrayList;

public class EventsResponse extends EndlessResponse {

    protected EventsResponse(Parcel in) {
        // Reads the base fields first, then events, featured events and categories, mirroring
        // writeToParcel.
        super(in);
        events = in.createTypedArrayList(Event.CREATOR);
        featuredEvents = in.createTypedArrayList(Event.CREATOR);
        eventCategories = in.createTypedArrayList(EventCategory.CREATOR);
    }

    @Override
    public int currentCount() {
        // Only the main events list counts toward paging; featured events and categories do not
        // move the next offset.
        return events.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay the same as the constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(events);
        dest.writeTypedList(featuredEvents);
        dest.writeTypedList(eventCategories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventsResponse> CREATOR = new Creator<EventsResponse>() {
        @Override
        public EventsResponse createFromParcel(Parcel in) {
            return new EventsResponse(in);
        }

        @Override
        public EventsResponse[] newArray(int size) {
            return new EventsResponse[size];
        }
    };

    public ArrayList<Event> events;
    public ArrayList<Event> featuredEvents;
    public ArrayList<EventCategory> eventCategories;
}
