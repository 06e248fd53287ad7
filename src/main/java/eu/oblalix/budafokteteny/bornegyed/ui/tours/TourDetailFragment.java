/*
 * onCreateView builds the list and then either redraws a tour kept from an earlier view or starts
 * a request. loadTour shows progress and hides the list. It fetches on the io scheduler and
 * delivers the result on the main thread to onTourLoaded or showError. Both callbacks clear
 * tourRequest, so it is non-null only while a request is pending. onDestroyView disposes a pending
 * request, so no callback reaches views of a destroyed hierarchy. The retry button on the empty
 * view runs loadTour again.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Tour;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.TourPlace;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.events.EventDetailActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineryDetailActivity;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The details page of one tour, opened from a tour page with the tour's id as "tour_id": the
 * tour's places in their order. A winery place opens the winery, an event place the event.
 */
public class TourDetailFragment extends Fragment implements EmptyViewHolder.OnRetryClickListener,
        TourPlaceAdapter.OnPlaceClickListener {

    /**
     * An instance field outlives the fragment's view, so a loaded tour survives going to a detail
     * screen and back. It is not saved in the instance state.
     */
    private Tour tour;
    private EmptyViewHolder emptyViewHolder;
    private RecyclerView recyclerView;
    private TourPlaceAdapter adapter;
    /**
     * Set by loadTour and cleared when the request succeeds, fails or is disposed.
     */
    private Disposable tourRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_detail, container, false);

        emptyViewHolder = new EmptyViewHolder(view.findViewById(R.id.empty_container));
        emptyViewHolder.setRetryListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        adapter = new TourPlaceAdapter();
        adapter.setOnPlaceClickListener(this);
        recyclerView.setAdapter(adapter);

        // A tour loaded before the view was recreated (back from a detail screen) is shown again.
        if (tour != null) {
            showTour();
        } else {
            // This also runs after a request was disposed in onDestroyView, because tour stayed
            // null then.
            loadTour();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tourRequest != null) {
            // Disposing stops onTourLoaded and showError from touching views that belong to the
            // destroyed view.
            tourRequest.dispose();
            tourRequest = null;
        }
    }

    @Override
    public void onRetryClick(View view) {
        loadTour();
    }

    @Override
    public void onPlaceClick(TourPlace place) {
        // The constant is on the left of equals, so a null kind does not throw. Any kind other
        // than winery or event does nothing when tapped.
        if (TourPlace.KIND_WINERY.equals(place.kind)) {
            Intent intent = new Intent(getActivity(), WineryDetailActivity.class);
            intent.putExtra("winery_id", place.wineryId);
            startActivity(intent);
        } else if (TourPlace.KIND_EVENT.equals(place.kind)) {
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("event", place.event);
            intent.putExtra("event_id", place.eventId);
            startActivity(intent);
        }
    }

    private void loadTour() {
        emptyViewHolder.showProgress();
        recyclerView.setVisibility(View.GONE);
        // requireArguments throws if the fragment has no arguments, and a missing "tour_id" reads
        // as 0.
        tourRequest = ApiClient.getService().getTour(requireArguments().getInt("tour_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTourLoaded, this::showError);
    }

    private void onTourLoaded(Tour tour) {
        // The request has finished, so there is nothing left to dispose.
        tourRequest = null;
        this.tour = tour;
        showTour();
    }

    /**
     * Places are listed by their position, the number their icon and map marker show.
     */
    private void showTour() {
        // A null place list becomes an empty one. Copying keeps tour.tourPlaces in its received
        // order for the next redraw.
        List<TourPlace> places = tour.tourPlaces != null ? new ArrayList<>(tour.tourPlaces) : new ArrayList<>();
        // Sorting is stable: positions 3, 1, 2 are listed as 1, 2, 3, and equal positions keep
        // their received order.
        Collections.sort(places, (a, b) -> Integer.compare(a.position, b.position));
        adapter.setItems(places);
        // The list becomes visible only now, because loadTour hid it while loading.
        recyclerView.setVisibility(View.VISIBLE);
        emptyViewHolder.hideAll();
    }

    private void showError(Throwable t) {
        tourRequest = null;
        // The list stays hidden, since loadTour hid it, and only the error with its retry remains.
        t.printStackTrace();
        ErrorResponse error = ErrorResponse.from(t);
        // If ErrorResponse.from yields a response that has errors, one of its messages is shown. A
        // null result or a response without errors falls back to the generic request_error string.
        if (error != null && error.hasErrors()) {
            emptyViewHolder.showError(error.getSomeError());
        } else {
            emptyViewHolder.showError(R.string.request_error);
        }
    }
}
