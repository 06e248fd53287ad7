/*
 * Loads the list of tours from the API and pages through them, one TourPageFragment per tour, with
 * a circle indicator tied to the pager. A shared empty-state holder shows progress, an error, a
 * no-tours message or nothing. The response is kept as saved state, so a recreated fragment
 * redraws from it without a new request. onStart asks the server only while no response is held,
 * and onDestroyView stops a request still in flight. The retry button runs the same load again.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;
import app.util.BundleBuilder;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Tour;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.ToursResponse;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.relex.circleindicator.CircleIndicator;

public class ToursFragment extends Fragment implements EmptyViewHolder.OnRetryClickListener {
    /**
     * Null until the first successful load. Because it is restored as saved state, a non-null
     * value makes onStart skip loading.
     */
    @State ToursResponse response;

    private EmptyViewHolder emptyViewHolder;
    /**
     * Kept so onDestroyView can stop the request.
     */
    private Disposable requestDisposable;

    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.indicator) CircleIndicator indicator;
    @BindView(R.id.empty_container) View emptyContainer;

    private void showError(Throwable t) {
        t.printStackTrace();
        // If an ErrorResponse with errors can be built from the throwable, one of those errors is
        // shown; otherwise the generic request error string is shown.
        ErrorResponse error = ErrorResponse.from(t);
        if (error != null && error.hasErrors()) {
            emptyViewHolder.showError(error.getSomeError());
        } else {
            emptyViewHolder.showError(R.string.request_error);
        }
    }

    private void handleResponse(@NonNull ToursResponse response) {
        this.response = response;
        // getActivity() is null when the fragment is detached, hence the check.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        refreshContent();
    }

    private void refreshContent() {
        // With a tours list, a new adapter is set on each call, so the pager rebuilds its pages
        // from the current list. A null list leaves the pager as it was.
        if (response != null) {
            if (response.tours != null) {
                viewPager.setAdapter(new TourPagerAdapter(getChildFragmentManager(), response.tours));
                viewPager.setVisibility(View.VISIBLE);
                indicator.setViewPager(viewPager);
            }
        }
        // Only an empty list shows the no-tours message. A non-empty list, a null list or no
        // response at all hides the holder, which also removes the progress view that loadTours
        // showed.
        if ((response != null && response.tours != null && response.tours.isEmpty())) {
            emptyViewHolder.showEmpty(R.string.no_tours_found);
            return;
        }
        emptyViewHolder.hideAll();
    }

    private void loadTours() {
        emptyViewHolder.showProgress();
        // The pager stays hidden until refreshContent sets an adapter on a response with tours.
        viewPager.setVisibility(View.GONE);
        // The request runs on the io scheduler, and the result or error is delivered on the main
        // thread, where the views are changed.
        requestDisposable = ApiClient.getService().getTours()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> handleResponse(response),
                        error -> showError(error)
                );
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tours, container, false);
        ButterKnife.bind(this, v);

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        // Redraws from a restored response. With none, it just hides the holder until onStart
        // begins a load.
        refreshContent();
        return v;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override public void onStart() {
        super.onStart();
        // Runs on every start, so coming back after a failed or cancelled load tries again.
        if (response == null) {
            loadTours();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The request's callbacks touch this view. A response still missing is loaded again when
        // the view comes back.
        if (requestDisposable != null) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }


    /**
     * Each page fragment is created by getItem with its tour in the arguments under "tour", which
     * TourPageFragment reads on a fresh start.
     */
    public class TourPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Tour> tours;

        public TourPagerAdapter(FragmentManager fm, List<Tour> tours) {
            super(fm);
            this.tours = tours;
        }

        @Override public int getCount() {
            // tours is not null here, because refreshContent builds the adapter only for a
            // non-null list.
            return tours.size();
        }

        @Override public Fragment getItem(final int position) {
            Fragment next = new TourPageFragment();
            next.setArguments(new BundleBuilder()
                    .putParcelable("tour", tours.get(position))
                    .build());
            return next;
        }

    }

    @Override
    public void onRetryClick(View view) {
        // Takes the same path as the first load: progress, then either the response or an error.
        loadTours();
    }
}
