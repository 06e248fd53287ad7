/*
 * Lists event categories as checkable rows showing a circle marker in the category's color next to
 * its name, with the check mark set when the category id appears in the selected-id list.
 * setItemsAndSelection installs the items and keeps a direct reference to the caller's selection
 * list. After changing that list, the caller calls notifySelectionChanged, which rebinds each row
 * with a payload that touches only the check mark. Row clicks go through one shared listener that
 * resolves the event category and passes it to OnEventCategoryClickListener.
 */
package ui.filter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.EventCategory;

import java.util.ArrayList;
import java.util.List;

import app.map.MarkerIcons;
import app.recycler.DiffAdapter;

public class EventCategoryFilterAdapter extends DiffAdapter {
    // Payload that rebinds only the checked state of the rows.
    private static final Object PAYLOAD_SELECTION = new Object();
    private OnEventCategoryClickListener clickListener;
    /**
     * Not copied from the caller; changes to it show only after notifySelectionChanged.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * One listener for all rows; the callback is skipped when no listener is set or when getItem
     * yields null for the clicked view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventCategory category = (EventCategory) EventCategoryFilterAdapter.this.getItem(view);
            if (EventCategoryFilterAdapter.this.clickListener != null && category != null) {
                EventCategoryFilterAdapter.this.clickListener.onEventCategoryClick(category);
            }
        }
    };

    public interface OnEventCategoryClickListener {
        void onEventCategoryClick(EventCategory eventCategory);
    }

    @Override
    protected boolean areItemsEqual(Object oldItem, Object newItem) {
        // Two event categories with equal ids are treated as the same item, even if other fields
        // differ.
        return isSameCategory((EventCategory) oldItem, (EventCategory) newItem);
    }

    protected boolean isSameCategory(EventCategory oldItem, EventCategory newItem) {
        return oldItem.id == newItem.id;
    }

    public void bindEventCategory(EventCategoryViewHolder holder, int position) {
        EventCategory item = (EventCategory) this.items.get(position);
        // A full bind sets the marker, the name and the check state together.
        holder.bind(item, this.selectedIds.contains(item.id));
    }

    public void bindEventCategoryWithPayloads(EventCategoryViewHolder holder, int position, List payloads) {
        // With no payloads, the superclass performs the full bind. With payloads, each
        // PAYLOAD_SELECTION entry re-reads the selection for this position, and unrecognised
        // payloads cause no update.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            if (payload == PAYLOAD_SELECTION) {
                holder.setChecked(this.selectedIds.contains(((EventCategory) this.items.get(position)).id));
            }
        }
    }

    @Override
    public EventCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventCategoryViewHolder(parent, this.itemClickListener);
    }

    public void setItemsAndSelection(List<EventCategory> items, ArrayList<Integer> selectedIds) {
        super.setItems(items);
        // Items go to the superclass first, then the new selection list replaces the old one.
        this.selectedIds = selectedIds;
    }

    public void setOnEventCategoryClickListener(OnEventCategoryClickListener listener) {
        this.clickListener = listener;
    }

    public void notifySelectionChanged() {
        // Sends the selection payload to every current row; with an empty list nothing is rebound.
        notifyItemRangeChanged(0, this.items.size(), PAYLOAD_SELECTION);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEventCategory((EventCategoryViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindEventCategoryWithPayloads((EventCategoryViewHolder) holder, position, payloads);
    }

    public static final class EventCategoryViewHolder extends DiffAdapter.DiffViewHolder {
        private CheckedTextView checkedTextView;

        public EventCategoryViewHolder(ViewGroup parent, View.OnClickListener onClickListener) {
            // The inflated row must be a CheckedTextView, since its root view is cast to one.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item, parent, false));
            ButterKnife.bind(this, this.itemView);
            this.itemView.setOnClickListener(onClickListener);
            this.checkedTextView = (CheckedTextView) this.itemView;
        }

        public void setChecked(boolean isChecked) {
            // Avoids calling setChecked when the state is unchanged.
            if (this.checkedTextView.isChecked() != isChecked) {
                this.checkedTextView.setChecked(isChecked);
            }
        }

        public void bind(EventCategory item, boolean isChecked) {
            // Keeps the top, right and bottom compound drawables (indices 1 to 3) and swaps only
            // the left one for a marker in the event category's color.
            Drawable[] drawables = this.checkedTextView.getCompoundDrawables();
            this.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(MarkerIcons.getCircleMarker(this.checkedTextView.getContext(), item.color), drawables[1], drawables[2], drawables[3]);
            this.checkedTextView.setText(item.name);
            this.checkedTextView.setChecked(isChecked);
        }
    }
}
