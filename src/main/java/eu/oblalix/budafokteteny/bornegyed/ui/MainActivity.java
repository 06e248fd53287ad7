/*
 * Hosts the main screen: on start it either shows a terms-of-service fragment, or loads a
 * BornegyedConfig from the API off the main thread and then puts a MainFragment carrying that
 * config into the container. A loading view holder shows progress while the request runs, and an
 * error with a retry button when it fails; retry starts the load again. The config survives
 * recreation through the state-saver calls in onCreate and onSaveInstanceState, and onDestroy
 * disposes any request still pending. Back presses go first to the container fragment when it
 * implements Readiness.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import io.reactivex.disposables.Disposable;

import app.map.BaseMapActivity;
import app.map.Readiness;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import state.ConnectivityState;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.BornegyedConfig;
import eu.oblalix.budafokteteny.bornegyed.ui.onboarding.TermsOfServiceFragment;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

public class MainActivity extends BaseMapActivity implements EmptyViewHolder.OnRetryClickListener {

	/**
	 * Stays null until a load succeeds or the saved-state restore in onCreate sets it; a non-null
	 * value lets onCreate skip the network request.
	 */
	@State
	BornegyedConfig config;

	@BindView(R.id.loading_container)
	ViewGroup loadingContainer;

	/**
	 * Set back to null after a successful load, so onDestroy only disposes a request that may
	 * still be running.
	 */
	private Disposable subscription;
	private LoadingViewHolder loadingViewHolder;

	private void applyWindowBackground() {
		loadingViewHolder.hideAll();

		final TypedArray a = obtainStyledAttributes(new int[]{R.attr.windowBackgroundMain});
		getWindow().setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
	}

	private void showConnectionError(final Throwable throwable) {
		throwable.printStackTrace();

		loadingViewHolder.showError(R.string.app_requires_internet_connection);
	}

	private void onConfigLoaded(final BornegyedConfig config) {
		this.config = config;
		this.subscription = null;

		showMainFragment(true);
	}

	/**
	 * Each call starts a new request and overwrites subscription; results arrive on the main
	 * thread, so the fragment transaction in onConfigLoaded runs there.
	 */
	private void loadConfig() {
		loadingViewHolder.showProgress();

		subscription = ApiClient.getService().getConfig()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onConfigLoaded, this::showConnectionError);
	}

	/**
	 * With replaceFragment false, only the window background changes and whatever fragment the
	 * container already holds stays.
	 */
	private void showMainFragment(final boolean replaceFragment) {
		applyWindowBackground();

		if (replaceFragment) {
			final Fragment fragment = new MainFragment();
			final Bundle args = new Bundle();
			// The new fragment receives the config in its arguments under the key "config".
			args.putParcelable("config", this.config);
			fragment.setArguments(args);

			// Not reached on recreation, where the fragment manager restores the existing fragment
			// and only the background is applied. A config that arrives after the state was saved
			// is not in that state, so a recreation loads it again.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
		}
	}

	private void showTermsOfService() {
		applyWindowBackground();

		// A plain commit throws if state was already saved; this path only runs from onCreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new TermsOfServiceFragment()).commit();
	}

	@Override
	public void onBackPressed() {
		// A container fragment that implements Readiness and handles the press swallows it;
		// otherwise default handling runs.
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		//let the fragment consume the back press
		if (fragment instanceof Readiness && ((Readiness) fragment).onBackPressed()) {
			//consume back button
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the branches below, which read the restored config.
		StateSaver.restoreInstanceState(this, savedInstanceState);

		setTheme(R.style.AppTheme_Main);
		setContentView(R.layout.activity_main);
		// Binds loadingContainer, which the view holder on the next lines needs.
		ButterKnife.bind(this);

		this.loadingViewHolder = new LoadingViewHolder(loadingContainer, this);
		loadingViewHolder.hideAll();

		// The terms check takes precedence over loading config; a TermsOfServiceFragment already
		// in the container is kept, and only the background is applied.
		if (ConnectivityState.getInstance().shouldShowTerms()) {
			if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof TermsOfServiceFragment)) {
				showTermsOfService();
			} else {
				applyWindowBackground();
			}
		} else {
			if (config == null) {
				loadConfig();
			} else {
				// The config can only have been set by the restore above, so savedInstanceState is
				// non-null here and no new fragment is created.
				showMainFragment(savedInstanceState == null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disposing keeps a pending request from calling back into the destroyed activity.
		if (subscription != null) {
			subscription.dispose();
			subscription = null;
		}
	}

	@Override
	public void onRetryClick(View button) {
		loadConfig();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		StateSaver.saveInstanceState(this, outState);
	}

	/**
	 * Keeps its own reference to the container so showState can recolor it on every state change.
	 */
	public static class LoadingViewHolder extends EmptyViewHolder {
		private View container;

		public LoadingViewHolder(View container, OnRetryClickListener l) {
			super(container, l);
			this.container = container;
		}

		@Override
		public void showState(int state) {
			super.showState(state);

			// the error state gets the purple background, every other state is transparent
			container.setBackgroundResource(
					state == STATE_ERROR
							? R.color.darkish_purple
							: android.R.color.transparent);
		}


	}
}
