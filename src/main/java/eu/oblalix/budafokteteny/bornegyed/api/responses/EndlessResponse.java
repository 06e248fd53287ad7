/*
 * Keeps the offset, limit and total count for paged replies; subclasses count their own items and
 * parcel their lists after these three ints.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An API reply spanning over multiple batches of possibly above-the-limit data items.
 */

public abstract class EndlessResponse implements Parcelable {

    protected EndlessResponse(Parcel in) {
        offset = in.readInt();
        limit = in.readInt();
        count = in.readInt();
    }

    /**
     * Gives the offset for the next request: offset 20 with 15 items returned gives 35.
     */
    public int nextOffset() {
        return offset + currentCount();
    }

    public abstract int currentCount();

    /**
     * Uses limit, not the item count: offset 40, limit 20 and count 55 give 60 < 55, which is
     * false, so there are no more.
     */
    public boolean hasMore() {
        return offset + limit < count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeInt(count);
    }

    public int offset;
    public int limit;
    public int count;
}
