/*
 * Shows the details text of one announcement fetched by id. onCreate takes the id from the
 * launching intent on a fresh start, or restores id and announcement from saved state, then binds
 * views and draws whatever is held. onStart fetches only when no announcement is held, so a
 * restored screen is not reloaded. While loading, the empty-view holder shows progress and the
 * main container is hidden. Success stores the announcement and redraws, and failure shows an
 * error whose retry repeats the load. The pending request is disposed in onDestroy.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Announcement;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import app.map.BaseMapActivity;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AnnouncementDetailActivity extends BaseMapActivity
	implements EmptyViewHolder.OnRetryClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.empty_container)
    View emptyContainer;

    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    @BindView(R.id.contents)
    TextView contentsView;

    /**
     * 0 when the launching intent has no announcement_id extra.
     */
    @State
    int announcementId;

    private EmptyViewHolder emptyViewHolder;
    private Disposable subscription;

    @State
    Announcement announcement;

    /**
     * Uses a message from the parsed error response when it has one. When the error cannot be
     * turned into a response, or the response holds no errors, the generic request error text is
     * shown instead.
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

    private void onAnnouncementLoaded(Announcement a) {
	announcement = a;

	updateViews();
    }

    /**
     * Runs from onCreate and after each successful load. It always hides progress and error first.
     * With no announcement it stops there and leaves the main container as it was.
     */
    private void updateViews() {
	emptyViewHolder.hideAll();

	if (announcement == null) return;

	mainContainer.setVisibility(View.VISIBLE);

	contentsView.setText(announcement.details);
    }

    private void loadAnnouncement() {
	emptyViewHolder.showProgress();
	mainContainer.setVisibility(View.GONE);
	// The request runs on the io scheduler, and its result or error is delivered on the main
	// thread, where the views may be touched.
	subscription = ApiClient.getService().getAnnouncement(announcementId)
	    .subscribeOn(Schedulers.io())
        	.observeOn(AndroidSchedulers.mainThread())
        	.subscribe(
		    a -> onAnnouncementLoaded(a),
		    e -> showError(e)
		);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Restoring comes before the intent read, and the intent is read only when there is no saved
	// state, so a restored id is not overwritten.
	StateSaver.restoreInstanceState(this, savedInstanceState);

	if (savedInstanceState == null) {
	    Intent intent = getIntent();
	    announcementId = intent.getIntExtra("announcement_id", 0);
        }

	setContentView(R.layout.activity_announcement_detail);

	// Views must be bound before EmptyViewHolder and updateViews use them.
	ButterKnife.bind(this);

	emptyViewHolder = new EmptyViewHolder(emptyContainer);
	emptyViewHolder.setRetryListener(this);

	setSupportActionBar(toolbar);

	ActionBar ab = getSupportActionBar();
	if (ab != null) {
	    ab.setDisplayShowHomeEnabled(true);
	    ab.setDisplayHomeAsUpEnabled(true);
	}

	updateViews();
    }

    @Override
    public void onStart() {
	super.onStart();

	if (announcement == null) {
	    loadAnnouncement();
        }
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	// Disposing drops a request still in flight, so its callbacks never reach the views of a
	// destroyed activity.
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
	// The toolbar's up arrow just closes this screen.
	case android.R.id.home:
	    finish();
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetryClick(View v) {
	loadAnnouncement();
    }
}
