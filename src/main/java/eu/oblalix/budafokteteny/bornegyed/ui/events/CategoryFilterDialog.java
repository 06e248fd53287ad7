/*
 * Bottom-sheet dialog that lets the user toggle event categories on and off and hands the
 * resulting id list to a listener. setUp builds one RecyclerView whose MergeAdapter stacks a title
 * row, the category rows and a footer holding apply and clear buttons. The dialog owns
 * selectedEventCategories: row clicks change it in place, and refreshView asks the category
 * adapter to redraw the selection. setCategories supplies the real data. An empty incoming
 * selection is widened to every category, so "nothing chosen" arrives as "all chosen".
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.recycler.MergeAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.EventCategory;

import java.util.ArrayList;

import ui.filter.EventCategoryFilterAdapter;

public class CategoryFilterDialog extends BottomSheetDialog implements EventCategoryFilterAdapter.OnEventCategoryClickListener {

    public interface OnFilterSelectedListener {
        void onFilterSelected(ArrayList<Integer> selectedEventCategoryIds);
    }

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Starts empty so a click before setCategories still has a list to change; setCategories
     * replaces it.
     */
    @State
    ArrayList<Integer> selectedEventCategories = new ArrayList<>();
    @State
    ArrayList<EventCategory> eventCategories;
    private MergeAdapter adapter;
    private EventCategoryFilterAdapter categoryAdapter;
    private OnFilterSelectedListener filterListener;

    public CategoryFilterDialog(Context context) {
        super(context);
        setUp(context);
    }

    /**
     * attachToRoot is false so MergeAdapter can place the row itself; the cast requires
     * row_filter_title's root to be a TextView.
     */
    private static View createTitleRow(ViewGroup parent, int titleResId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TextView view = (TextView) inflater.inflate(R.layout.row_filter_title, parent, false);
        view.setText(titleResId);
        return view;
    }

    private void setUp(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_events_filter, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, toggling a row's selection redraws it in place instead of
        // cross-fading.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        adapter = new MergeAdapter();

        adapter.addView(createTitleRow(recyclerView, R.string.filter_event_categories));

        categoryAdapter = new EventCategoryFilterAdapter();
        categoryAdapter.setOnEventCategoryClickListener(this);
        adapter.addAdapter(categoryAdapter);

        View footer = LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.row_filter_footer, recyclerView, false);
        footer.findViewById(R.id.btn_filter).setOnClickListener(this::onApplyClick);
        footer.findViewById(R.id.btn_clear_filters).setOnClickListener(this::onClearClick);
        adapter.addView(footer);

        recyclerView.setAdapter(adapter);
        refreshView();
    }

    private void onApplyClick(View view) {
        // The listener receives the dialog's own list instance, not a copy.
        if (filterListener != null)
            filterListener.onFilterSelected(selectedEventCategories);

        dismiss();
    }

    private void onClearClick(View view) {
        // Clearing reports an empty list, which setCategories later treats as every category
        // selected.
        if (filterListener != null)
            filterListener.onFilterSelected(new ArrayList<>());

        dismiss();
    }

    private void refreshView() {
        categoryAdapter.notifySelectionChanged();
    }

    public void setCategories(ArrayList<EventCategory> categories, ArrayList<Integer> selectedEventCategoryIds) {
        eventCategories = categories;
        // Copying keeps the caller's list untouched by later row clicks.
        selectedEventCategories = new ArrayList<>(selectedEventCategoryIds);
        // Example: categories with ids 3, 5 and 8 plus an empty selection give [3, 5, 8]; a
        // selection of [5] stays [5].
        if (selectedEventCategoryIds.isEmpty()) {
            for (EventCategory category : eventCategories)
                selectedEventCategories.add(category.id);
        }
        categoryAdapter.setItemsAndSelection(eventCategories, selectedEventCategories);
        refreshView();
    }

    public void setFilterListener(OnFilterSelectedListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public void onEventCategoryClick(EventCategory eventCategory) {
        // remove gets an Integer object so the value is removed, not the element at that index.
        // For id 2 in [7, 2], this yields [7], whereas a plain int would pick remove(int index)
        // and fail on index 2.
        if (selectedEventCategories.contains(eventCategory.id))
            selectedEventCategories.remove(Integer.valueOf(eventCategory.id));
        else
            selectedEventCategories.add(eventCategory.id);
        refreshView();
    }
}
