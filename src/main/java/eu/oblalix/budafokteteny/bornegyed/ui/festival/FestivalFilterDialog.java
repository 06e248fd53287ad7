/*
 * Shows a bottom sheet where the user ticks event categories and festival venues, then reports the
 * chosen id lists to a listener. One RecyclerView shows a merged list: a title, the category rows,
 * a second title, the venue rows, and a footer with filter and clear buttons. Callers pass items
 * and earlier selections through setEventCategories and setFestivalVenues, where an empty
 * selection means all are selected. Row clicks toggle ids in the two selection lists and refresh
 * both adapters; the filter button hands over the current lists, clear hands over two empty ones,
 * and either closes the dialog.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import ui.filter.EventCategoryFilterAdapter;
import ui.filter.VenueFilterAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.EventCategory;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.FestivalVenue;

import java.util.ArrayList;

import app.recycler.MergeAdapter;

public class FestivalFilterDialog extends BottomSheetDialog implements
        EventCategoryFilterAdapter.OnEventCategoryClickListener,
        VenueFilterAdapter.OnVenueClickListener {

    public interface FilterListener {
        void apply(ArrayList<Integer> eventCategories, ArrayList<Integer> venues);
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * These four fields are saved and restored by name by the matching state saver.
     */
    @State
    ArrayList<EventCategory> eventCategories;
    @State
    ArrayList<FestivalVenue> festivalVenues;
    /**
     * Start empty, so pressing filter before either setter runs hands over empty lists rather than
     * null.
     */
    @State
    ArrayList<Integer> selectedEventCategories = new ArrayList<>();
    @State
    ArrayList<Integer> selectedFestivalVenues = new ArrayList<>();

    private MergeAdapter adapter;
    private EventCategoryFilterAdapter categoryAdapter;
    private VenueFilterAdapter venueAdapter;

    private FilterListener filterListener;

    /**
     * The RecyclerView is passed only for layout parameters; the title is not attached, because
     * the merged adapter shows it as a row.
     */
    private static View createTitleView(ViewGroup parent, int titleId) {
        TextView title = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_filter_title, parent, false);
        title.setText(titleId);
        return title;
    }

    public FestivalFilterDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_festival_filter,
                null,
                false);
        // Binding must come first, since the lines below use recyclerView.
        ButterKnife.bind(this, dialogView);

        setContentView(dialogView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, a row whose selection toggles is redrawn in place without a
        // cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);


        // The order of the addView and addAdapter calls below sets the row order: category title,
        // categories, venue title, venues, footer.
        adapter = new MergeAdapter();

        // Event categories
        adapter.addView(createTitleView(recyclerView, R.string.filter_event_categories));
        categoryAdapter = new EventCategoryFilterAdapter();
        categoryAdapter.setOnEventCategoryClickListener(this);
        adapter.addAdapter(categoryAdapter);

        // Venues
        adapter.addView(createTitleView(recyclerView, R.string.filter_festival_venues));
        venueAdapter = new VenueFilterAdapter();
        venueAdapter.setOnVenueClickListener(this);
        adapter.addAdapter(venueAdapter);

        View footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_filter_footer, recyclerView, false);
        ((Button) footerView.findViewById(R.id.btn_filter))
                .setOnClickListener(view -> FestivalFilterDialog.this.onFilterClick(view));
        ((Button) footerView.findViewById(R.id.btn_clear_filters))
                .setOnClickListener(view -> FestivalFilterDialog.this.onClearClick(view));
        adapter.addView(footerView);

        recyclerView.setAdapter(adapter);

        // Runs once with the initial empty selections, before any setter has supplied items.
        refreshAdapters();
    }

    private void onFilterClick(View view) {
        // Hands over the dialog's own lists, not copies, so anything the listener keeps shares
        // them with the dialog.
        if (filterListener != null)
            filterListener.apply(selectedEventCategories, selectedFestivalVenues);
        dismiss();
    }

    private void onClearClick(View view) {
        // Fresh empty lists are sent while the dialog's own selections are left as they are; a
        // caller that feeds these back into the setters gets every item selected.
        if (filterListener != null)
            filterListener.apply(new ArrayList<>(), new ArrayList<>());
        dismiss();
    }

    private void refreshAdapters() {
        categoryAdapter.notifySelectionChanged();
        venueAdapter.notifySelectionChanged();
    }

    public void setEventCategories(ArrayList<EventCategory> eventCategories, ArrayList<Integer> selectedEventCategories) {
        this.eventCategories = eventCategories;
        // Copied so that toggling rows never edits the caller's list. With category ids 1, 2, 3 an
        // empty selection becomes [1, 2, 3], while [2] stays [2].
        this.selectedEventCategories = new ArrayList<>(selectedEventCategories);
        if (this.selectedEventCategories.isEmpty()) {
            for (EventCategory eventCategory : eventCategories)
                this.selectedEventCategories.add(eventCategory.id);
        }

        this.categoryAdapter.setItemsAndSelection(eventCategories, this.selectedEventCategories);
        refreshAdapters();
    }

    public void setFestivalVenues(ArrayList<FestivalVenue> festivalVenues, ArrayList<Integer> selectedFestivalVenues) {
        this.festivalVenues = festivalVenues;
        this.selectedFestivalVenues = new ArrayList<>(selectedFestivalVenues);

        if (this.selectedFestivalVenues.isEmpty()) {
            for (FestivalVenue festivalVenue : festivalVenues)
                this.selectedFestivalVenues.add(festivalVenue.id);
        }

        this.venueAdapter.setItemsAndSelection(festivalVenues, this.selectedFestivalVenues);
        refreshAdapters();
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }


    @Override
    public void onEventCategoryClick(EventCategory eventCategory) {
        if (selectedEventCategories.contains(eventCategory.id)) {
            // Integer.valueOf makes this remove(Object), which deletes the id by value; a plain
            // int would call remove(int) and treat the id as an index, so id 5 in [2, 5] would
            // throw.
            selectedEventCategories.remove(Integer.valueOf(eventCategory.id));
        } else {
            selectedEventCategories.add(eventCategory.id);
        }
        refreshAdapters();
    }

    @Override
    public void onVenueClick(FestivalVenue venue) {
        if (selectedFestivalVenues.contains(venue.id)) {
            // Boxed for the same reason as in onEventCategoryClick: removal by value, not by
            // index.
            selectedFestivalVenues.remove(Integer.valueOf(venue.id));
        } else {
            selectedFestivalVenues.add(venue.id);
        }
        refreshAdapters();
    }
}
