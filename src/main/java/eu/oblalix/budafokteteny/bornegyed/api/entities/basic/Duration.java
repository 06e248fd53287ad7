/*
 * Length of time stored as one float count of seconds. It is built from components or parsed from
 * "HH:MM:SS" text, then split back into whole hours, minutes, seconds and milliseconds for
 * localized display and colon-separated text. Only the float is parcelled.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.basic;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.R;

import java.util.Locale;

public class Duration implements Parcelable {
    public float value;

    private Duration(float value) {
        this.value = value;
    }

    public Duration(int hours, int minutes, int seconds, int millis) {
        // Example: 1 h, 30 min, 15 s and 500 ms give 3600 + 1800 + 15 + 0.5 = 5415.5.
        this.value = hours * 3600f + minutes * 60f + seconds + (millis / 1000f);
    }

    public int getHours() {
        return (int) (value / 3600f);
    }

    public float getValueInHours() {
        return (value / 3600f);
    }

    public int getMinutes() {
        // Minutes within the hour: 5415.5 / 60 = 90.26, and mod 60 is 30.26, cast to 30.
        // getSeconds gives 15 and getMillis gives 500 the same way.
        return (int) ((value / 60f) % 60f);
    }

    public float getValueInMinutes() {
        return (value / 60f);
    }

    public int getSeconds() {
        return (int) (value % 60);
    }

    public float getValueInSeconds() {
        return (value);
    }

    public int getMillis() {
        return Math.round((value % 1f) * 1000f);
    }

    public String format(Resources res) {
        int hours = getHours();
        int minutes = getMinutes();
        int seconds = getSeconds();

        // Zero parts are skipped and the rest are joined with spaces, so 3615 s yields only the
        // hour and second phrases; anything under one second gives "-".
        StringBuilder sb = new StringBuilder();
        if (hours != 0)
            sb.append(res.getQuantityString(R.plurals.duration_format_hours, hours, hours));
        if (minutes != 0) {
            if (sb.length() > 0)
                sb.append(" ");
            sb.append(res.getQuantityString(R.plurals.duration_format_minutes, minutes, minutes));
        }
        if (seconds != 0) {
            if (sb.length() > 0)
                sb.append(" ");
            sb.append(res.getQuantityString(R.plurals.duration_format_seconds, seconds, seconds));
        }
        if (sb.length() == 0)
            sb.append("-");

        return sb.toString();
    }

    public static Duration fromString(String str) {
        if (str == null)
            return null;

        // Needs at least three colon-separated plain integers. Fewer parts throw
        // ArrayIndexOutOfBoundsException, "05.5" throws NumberFormatException, and extra parts are
        // ignored. "01:30:15" gives 5415.
        String[] segs = str.split(":");

        int hours = Integer.parseInt(segs[0], 10);
        int minutes = Integer.parseInt(segs[1], 10);
        int seconds = Integer.parseInt(segs[2], 10);

        return new Duration(hours, minutes, seconds, 0);
    }

    @Override
    public String toString() {
        int hours = getHours();
        int minutes = getMinutes();
        int seconds = getSeconds();
        int millis = getMillis();

        // The millisecond part appears only when nonzero: 5415.5 prints 01:30:15.500, and 5415
        // prints 01:30:15.
        if (millis != 0)
            return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
        else
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Duration duration = (Duration) o;
        return Float.compare(duration.value, value) == 0;
    }

    @Override
    public int hashCode() {
        // -0.0f != +0.0f is false, so both zeros hash to 0. Float.compare in equals still tells
        // them apart, which is allowed.
        return (value != +0.0f ? Float.floatToIntBits(value) : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.value);
    }

    protected Duration(Parcel in) {
        this.value = in.readFloat();
    }

    public static final Parcelable.Creator<Duration> CREATOR = new Parcelable.Creator<Duration>() {
        @Override
        public Duration createFromParcel(Parcel source) { return new Duration(source); }

        @Override
        public Duration[] newArray(int size) {
            return new Duration[size];
        }
    };
}
