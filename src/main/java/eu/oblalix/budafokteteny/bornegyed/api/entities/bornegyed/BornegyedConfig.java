/*
 * Wraps a single festivalIsActive flag and moves it through an Android Parcel.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unused"})
public class BornegyedConfig implements Parcelable
{
    public boolean festivalIsActive;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The flag is written as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true, so both methods must keep using this byte encoding together.
        dest.writeByte((byte) (this.festivalIsActive ? 1 : 0));
    }

    protected BornegyedConfig(Parcel in)
    {
        this.festivalIsActive = in.readByte() != 0;
    }

    public static final Creator<BornegyedConfig> CREATOR = new Creator<BornegyedConfig>()
    {
        @Override
        public BornegyedConfig createFromParcel(Parcel source)
        {
            return new BornegyedConfig(source);
        }

        @Override
        public BornegyedConfig[] newArray(int size)
        {
            return new BornegyedConfig[size];
        }
    };
}
