package parcel;

import android.os.Parcel;

import java.util.Date;

/**
 * Null-safe parcel helpers for the entities: a date travels as its epoch milliseconds, with -1
 * standing for null, and a boolean as one byte.
 */
public final class ParcelUtils {
    private ParcelUtils() {}

    public static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    public static Date readDate(Parcel in) {
        long time = in.readLong();
        return time != -1 ? new Date(time) : null;
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    public static boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }
}
