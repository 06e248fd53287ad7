/*
 * Parcelable holder for two strings, a field name and a message, with a public no-argument
 * constructor for building it empty.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorMessage implements Parcelable {
    public String field;
    public String message;

    public ErrorMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.field);
        dest.writeString(this.message);
    }

    /**
     * Reads field, then message, the same order writeToParcel writes them; changing one order
     * without the other swaps the values.
     */
    protected ErrorMessage(Parcel in) {
        this.field = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<ErrorMessage> CREATOR = new Parcelable.Creator<ErrorMessage>() {
        @Override
        public ErrorMessage createFromParcel(Parcel source) {
            return new ErrorMessage(source);
        }

        @Override
        public ErrorMessage[] newArray(int size) {
            return new ErrorMessage[size];
        }
    };
}
