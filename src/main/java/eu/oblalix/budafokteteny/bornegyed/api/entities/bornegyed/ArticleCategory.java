/*
 * Holds an article category's id, name and colour and passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: id, then
 * name, then color.
 */
package eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unused"})
public class ArticleCategory implements Parcelable
{
    public int id;

    // color is "#RRGGBB", stored and parcelled as given.
    public String name, color;

    public ArticleCategory() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null name or color is written as a null string and reads back as null.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.color);
    }

    // Reads in the order writeToParcel writes; changing one side alone would shift every later
    // field.
    protected ArticleCategory(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.color = in.readString();
    }

    public static final Creator<ArticleCategory> CREATOR = new Creator<ArticleCategory>()
    {
        @Override
        public ArticleCategory createFromParcel(Parcel source)
        {
            return new ArticleCategory(source);
        }

        @Override
        public ArticleCategory[] newArray(int size)
        {
            return new ArticleCategory[size];
        }
    };
}
