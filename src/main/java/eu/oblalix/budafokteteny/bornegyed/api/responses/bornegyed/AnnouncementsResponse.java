/*
 * Paged reply holding one batch of announcements; in a parcel, the base class's three paging ints
 * come first, then the typed list.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Announcement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EndlessResponse;

import java.util.ArrayList;

public class AnnouncementsResponse extends EndlessResponse {

    protected AnnouncementsResponse(Parcel in) {
        // The base constructor must run first, since it reads the three ints that come before the
        // list.
        super(in);
        announcements = in.createTypedArrayList(Announcement.CREATOR);
    }

    @Override
    public int currentCount() {
        // Feeds nextOffset in the base class; announcements must not be null here.
        return announcements.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the paging ints so that the constructor reads them back in the same order.
        dest.writeTypedList(announcements);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnnouncementsResponse> CREATOR =
            new Creator<AnnouncementsResponse>() {
        @Override
        public AnnouncementsResponse createFromParcel(Parcel in) {
            return new AnnouncementsResponse(in);
        }

        @Override
        public AnnouncementsResponse[] newArray(int size) {
            return new AnnouncementsResponse[size];
        }
    };

    public ArrayList<Announcement> announcements;
}
