/*
 * Lists news articles in a RecyclerView, each row showing an outlined title over an image, and
 * reports taps to one registered listener. DiffAdapter holds the items, and two articles count as
 * the same item when their ids match. onCreateViewHolder inflates a row and attaches the shared
 * click listener, which looks up the tapped row's article through getItem. onBindViewHolder passes
 * the article at a position to ViewHolder.bind.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Article;

import app.recycler.DiffAdapter;

import spans.OutlineSpan;

public class ArticleListAdapter extends DiffAdapter {
    public interface OnArticleClickListener {
	void onArticleClick(Article article);
    }

    private OnArticleClickListener listener;

    /**
     * One instance serves every row. A tap does nothing if no listener is set or the view maps to
     * no article.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Article article = (Article) getItem(v);

		if (listener != null && article != null) {
		    listener.onArticleClick(article);
		}
	    }
	};

    @Override
    protected boolean areItemsEqual(Object old, Object n) {
	return isSameArticle((Article) old, (Article) n);
    }

    protected boolean isSameArticle(Article old, Article n) {
	// Same id means same row, even if the title or image changed.
	return old.id == n.id;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
	holder.bind((Article) items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
	// RecyclerView calls this overload, and the cast holds because only this ViewHolder type is
	// ever created.
	onBindViewHolder((ViewHolder) h, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	return new ViewHolder(parent, clickListener);
    }

    /**
     * Replaces any earlier listener, and null turns tap reporting off.
     */
    public void setOnArticleClickListener(OnArticleClickListener listener) {
	this.listener = listener;
    }

    public static final class ViewHolder extends DiffViewHolder {
	@BindView(R.id.image)
	ImageView imageView;

	@BindView(R.id.article_title)
	TextView titleView;

	public ViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
	    super(LayoutInflater.from(parent.getContext()).inflate(
		R.layout.row_article, parent, false));

	    ButterKnife.bind(this, itemView);

	    itemView.setOnClickListener(clickListener);
	}

	public void bind(Article article) {
	    // 3 dp converted to pixels and rounded, e.g. density 3.0 gives 9.
	    int shadowRadius = Math.round(
		titleView.getResources().getDisplayMetrics().density * 3
	    );

	    // apply outline effect.
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(article.title);
	    strBuilder.setSpan(
		new OutlineSpan(Color.BLACK, shadowRadius), 0, strBuilder.length(),
		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
	    );
	    titleView.setText(strBuilder);
	    // A transparent, zero-offset shadow with the outline's radius, so no visible shadow is
	    // drawn.
	    titleView.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);

	    // hasThumbnail chooses the branch, but the URL loaded is coverImageUrl.
	    if (article.hasThumbnail()) {
		Glide.with(imageView.getContext())
		    .load(article.coverImageUrl)
		    .centerCrop()
		    .into(imageView);
	    } else {
		// Cancelling the pending load and clearing the drawable stop a recycled row from showing
		// the previous article's image.
		Glide.with(imageView.getContext()).clear(imageView);
		imageView.setImageDrawable(null);
	    }
	}
    }
}
