package parcel;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Null-safe parcel helpers for a list of longs: its size (-1 for null) followed by the values.
 */
public final class LongListParcels {
    private LongListParcels() {}

    public static void writeLongs(Parcel dest, ArrayList<Long> values) {
        dest.writeInt(values != null ? values.size() : -1);
        if (values != null)
            for (Long value : values)
                dest.writeLong(value);
    }

    public static ArrayList<Long> readLongs(Parcel in) {
        int size = in.readInt();
        if (size < 0)
            return null;
        ArrayList<Long> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
            values.add(in.readLong());
        return values;
    }
}
