/*
 * Shows article categories as checkable rows, each with a circle marker in the category's color
 * and the category's name, checked when its id is in the selection list. setItemsAndSelection
 * stores the list of selected ids by reference, and notifySelectionChanged rebinds every row with
 * a selection payload so only the check marks refresh. A single click listener serves all rows: it
 * looks up the clicked category and hands it to the registered OnCategoryClickListener.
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
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.ArticleCategory;

import java.util.ArrayList;
import java.util.List;

import app.map.MarkerIcons;
import app.recycler.DiffAdapter;

public class CategoryFilterAdapter extends DiffAdapter {
    // Payload that rebinds only the checked state of the rows.
    private static final Object PAYLOAD_SELECTION = new Object();
    private OnCategoryClickListener clickListener;
    /**
     * Held as given, not copied, so whoever changes this list must call notifySelectionChanged for
     * the rows to show the change.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Shared by every row; it does nothing when no listener is registered or when getItem finds no
     * category for the clicked view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArticleCategory category = (ArticleCategory) CategoryFilterAdapter.this.getItem(view);
            if (CategoryFilterAdapter.this.clickListener != null && category != null) {
                CategoryFilterAdapter.this.clickListener.onCategoryClick(category);
            }
        }
    };

    public interface OnCategoryClickListener {
        void onCategoryClick(ArticleCategory category);
    }

    @Override
    protected boolean areItemsEqual(Object oldItem, Object newItem) {
        // Items are matched by id alone, so a category whose name or color changed but kept its id
        // counts as the same item.
        return isSameCategory((ArticleCategory) oldItem, (ArticleCategory) newItem);
    }

    protected boolean isSameCategory(ArticleCategory oldItem, ArticleCategory newItem) {
        return oldItem.id == newItem.id;
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        ArticleCategory item = (ArticleCategory) this.items.get(position);
        // The checked state comes from whether the item's id is in the current selection; contains
        // compares boxed values with equals.
        holder.bind(item, this.selectedIds.contains(item.id));
    }

    public void bindCategoryWithPayloads(CategoryViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind, which is delegated to the superclass.
        // Otherwise only PAYLOAD_SELECTION entries act, recomputing the check mark, and any other
        // payload leaves the row as it is.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            if (payload == PAYLOAD_SELECTION) {
                holder.setChecked(this.selectedIds.contains(((ArticleCategory) this.items.get(position)).id));
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(parent, this.itemClickListener);
    }

    public void setItemsAndSelection(List<ArticleCategory> items, ArrayList<Integer> selectedIds) {
        super.setItems(items);
        // The selection is stored after the items are handed to the superclass; both replace the
        // earlier values.
        this.selectedIds = selectedIds;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    public void notifySelectionChanged() {
        // Covers all rows, positions 0 to size - 1; with no items the range is empty.
        notifyItemRangeChanged(0, this.items.size(), PAYLOAD_SELECTION);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCategoryWithPayloads((CategoryViewHolder) holder, position, payloads);
    }

    public static final class CategoryViewHolder extends DiffAdapter.DiffViewHolder {
        private CheckedTextView checkedTextView;

        public CategoryViewHolder(ViewGroup parent, View.OnClickListener onClickListener) {
            // The row layout's root must be a CheckedTextView, as the cast below assumes.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item, parent, false));
            ButterKnife.bind(this, this.itemView);
            this.itemView.setOnClickListener(onClickListener);
            this.checkedTextView = (CheckedTextView) this.itemView;
        }

        public void setChecked(boolean isChecked) {
            // Skips the setChecked call when the view already shows the wanted state.
            if (this.checkedTextView.isChecked() != isChecked) {
                this.checkedTextView.setChecked(isChecked);
            }
        }

        public void bind(ArticleCategory item, boolean isChecked) {
            // Compound drawables come as left, top, right, bottom; only the left one is replaced
            // by the color marker, and the other three are kept.
            Drawable[] drawables = this.checkedTextView.getCompoundDrawables();
            this.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(MarkerIcons.getCircleMarker(this.checkedTextView.getContext(), item.color), drawables[1], drawables[2], drawables[3]);
            this.checkedTextView.setText(item.name);
            this.checkedTextView.setChecked(isChecked);
        }
    }
}
