/*
 * Shows one news article: an outlined title over a cover image, then page elements laid out by
 * PageBuilder, where gallery taps open GalleryActivity. The id comes from the launching intent on
 * a fresh start, or from saved state together with any already loaded article. onStart fetches
 * only when no article is held. During a load the empty-view holder shows progress and the main
 * container is hidden. Success stores the article and redraws through updateViews, failure shows
 * an error with a retry, and onDestroy disposes the pending request.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Article;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.content.GalleryActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.content.PageBuilder;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import spans.OutlineSpan;

import page.PageElementListener;

import app.map.BaseMapActivity;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ArticleDetailActivity extends BaseMapActivity
	implements EmptyViewHolder.OnRetryClickListener, PageElementListener {
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.empty_container)
    View emptyContainer;

    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    @BindView(R.id.cover_image)
    ImageView imageView;

    @BindView(R.id.article_title)
    TextView titleView;

    @BindView(R.id.page_elements)
    ViewGroup pageElementsContainer;

    /**
     * 0 when the intent carries no article_id extra.
     */
    @State
    int articleId;

    @State
    Article article;

    private EmptyViewHolder emptyViewHolder;
    private Disposable subscription;

    /**
     * Prefers a message from the parsed error response. When nothing can be parsed or the response
     * lists no errors, it shows the generic request error text.
     */
    private void showError(Throwable error) {
	error.printStackTrace();

	ErrorResponse errors = ErrorResponse.from(error);

	if (errors != null && errors.hasErrors()) {
	    emptyViewHolder.showError(errors.getSomeError());
	} else {
	    emptyViewHolder.showError(R.string.request_error);
	}
    }

    private void onArticleLoaded(Article a) {
	article = a;

	updateViews();
    }

    /**
     * Runs from onCreate, with a restored or null article, and after each load. It always hides
     * progress and error, then returns early while no article is held.
     */
    private void updateViews() {
	emptyViewHolder.hideAll();

	if (article == null) return;

	mainContainer.setVisibility(View.VISIBLE);

	// Replaces the blank title that onCreate sets.
	setTitle(article.title);

	// 3 dp in pixels, rounded. Density 2.0 gives 6, and density 1.5 gives 4.5, which Math.round
	// takes to 5.
	int shadowRadius = Math.round(
	    titleView.getResources().getDisplayMetrics().density * 3
	);

	// apply outline effect.
	SpannableStringBuilder strBuilder = new SpannableStringBuilder(article.title);
	// The outline span covers the whole title, from 0 to its length.
	strBuilder.setSpan(
	    new OutlineSpan(Color.BLACK, shadowRadius), 0, strBuilder.length(),
	    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
	);
	titleView.setText(strBuilder);
	// Sets a shadow layer of the same radius with no offset and a transparent colour, so no
	// visible shadow is drawn.
	titleView.setShadowLayer(shadowRadius, 0, 0, Color.TRANSPARENT);

	if (article.hasCoverImage()) {
	    Glide.with(imageView.getContext())
		.load(article.coverImageUrl)
		.centerCrop()
		.into(imageView);
	} else {
	    // Without a cover image, the main-colour rectangle fills the header.
	    imageView.setImageResource(R.drawable.main_color_rect);
	}

	// Lays out the article's page into pageElementsContainer, tinted with the main colour. Gallery
	// taps come back to openGallery through the listener set here.
	new PageBuilder()
	    .setContainer(pageElementsContainer)
	    .setPage(article.page)
	    .setTintColor(ContextCompat.getColor(this, R.color.main_color))
	    .setGalleryListener(this)
	    .build();
    }

    private void loadArticle() {
	emptyViewHolder.showProgress();
	mainContainer.setVisibility(View.GONE);
	// The request runs on the io scheduler and its outcome is handled on the main thread, where
	// views may be touched.
	subscription = ApiClient.getService().getNewsArticle(articleId)
	    .subscribeOn(Schedulers.io())
	    .observeOn(AndroidSchedulers.mainThread())
	    .subscribe(
		a -> onArticleLoaded(a),
		e -> showError(e)
	    );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Restoring precedes the intent read, and the intent is used only without saved state, so a
	// restored id is kept.
	StateSaver.restoreInstanceState(this, savedInstanceState);

	if (savedInstanceState == null) {
	    Intent intent = getIntent();
	    articleId = intent.getIntExtra("article_id", 0);
	}

	setContentView(R.layout.activity_article_detail);

	// Views must be bound before EmptyViewHolder and updateViews touch them.
	ButterKnife.bind(this);

	emptyViewHolder = new EmptyViewHolder(emptyContainer);
	emptyViewHolder.setRetryListener(this);

	setSupportActionBar(toolbar);

	ActionBar ab = getSupportActionBar();
	if (ab != null) {
	    ab.setDisplayShowHomeEnabled(true);
	    ab.setDisplayHomeAsUpEnabled(true);
	}

	// Keeps the toolbar title blank until an article arrives.
	setTitle("");

	updateViews();
    }

    @Override
    public void onStart() {
	super.onStart();

	// Skips the request when the article was restored or already loaded.
	if (article == null) {
	    loadArticle();
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	// Disposing stops a pending request from reaching views of a destroyed activity.
	if (subscription != null) {
	    subscription.dispose();
	    subscription = null;
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	// The toolbar's up arrow closes this screen.
	case android.R.id.home:
	    finish();
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetryClick(View v) {
	loadArticle();
    }

    /**
     * Passes the element's images and the tapped index to GalleryActivity under the "images" and
     * "selected_index" extras.
     */
    @Override
    public void openGallery(GalleryPageElement element, int selectedIndex) {
	Intent intent = new Intent(this, GalleryActivity.class);
	intent.putExtra("images", element.pageElementImages);
	intent.putExtra("selected_index", selectedIndex);
	startActivity(intent);
    }
}
