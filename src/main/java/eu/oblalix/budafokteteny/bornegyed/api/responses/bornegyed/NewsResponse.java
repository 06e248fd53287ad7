/*
 * Paged reply with a batch of articles and the article categories; in a parcel, the base class's
 * paging ints come before both lists.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Article;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.ArticleCategory;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EndlessResponse;

import java.util.ArrayList;

public class NewsResponse extends EndlessResponse {

    protected NewsResponse(Parcel in) {
        // Reads the paging ints before the lists, matching writeToParcel.
        super(in);
        articles = in.createTypedArrayList(Article.CREATOR);
        articleCategories = in.createTypedArrayList(ArticleCategory.CREATOR);
    }

    @Override
    public int currentCount() {
        // Only articles advance paging, so articles must be non-null here; the categories list is
        // not counted.
        return articles.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Articles are written before categories, the same order in which the constructor reads
        // them.
        dest.writeTypedList(articles);
        dest.writeTypedList(articleCategories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsResponse> CREATOR = new Creator<NewsResponse>() {
        @Override
        public NewsResponse createFromParcel(Parcel in) {
            return new NewsResponse(in);
        }

        @Override
        public NewsResponse[] newArray(int size) {
            return new NewsResponse[size];
        }
    };

    public ArrayList<Article> articles;
    public ArrayList<ArticleCategory> articleCategories;
}
