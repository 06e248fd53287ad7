package parcel;

import android.os.Parcel;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;

/**
 * Null-safe parcel helpers for service dates: a date travels as its ISO text, a list as its size
 * (-1 for null) followed by the dates.
 */
public final class DateParcels {
    private DateParcels() {}

    public static void writeDate(Parcel dest, LocalDate date) {
        dest.writeString(date != null ? date.toString() : null);
    }

    public static LocalDate readDate(Parcel in) {
        String text = in.readString();
        return text != null ? LocalDate.parse(text) : null;
    }

    public static void writeDates(Parcel dest, ArrayList<LocalDate> dates) {
        dest.writeInt(dates != null ? dates.size() : -1);
        if (dates != null)
            for (LocalDate date : dates)
                writeDate(dest, date);
    }

    public static ArrayList<LocalDate> readDates(Parcel in) {
        int size = in.readInt();
        if (size < 0)
            return null;
        ArrayList<LocalDate> dates = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
            dates.add(readDate(in));
        return dates;
    }
}
