/*
 * Shows a bottom sheet that lists article categories, with a title row above and a footer holding
 * filter and clear buttons, and keeps track of which category ids are toggled on. The views are
 * built once, from the constructor; the caller then calls setCategories to fill the list and
 * setListener to receive the result. Each category tap adds or removes its id and redraws the
 * selection. The filter button passes the current id list to the listener and the clear button
 * passes an empty one; both then dismiss the sheet.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.ArticleCategory;

import java.util.ArrayList;

import app.recycler.MergeAdapter;
import ui.filter.CategoryFilterAdapter;

public class CategoryFilterDialog extends BottomSheetDialog implements CategoryFilterAdapter.OnCategoryClickListener {

    public interface OnCategoriesSelectedListener {
        void onCategoriesSelected(ArrayList selectedCategories);
    }

    /**
     * This may stay null; the buttons then only dismiss the sheet.
     */
    private OnCategoriesSelectedListener listener;
    private MergeAdapter sectionAdapter;
    private CategoryFilterAdapter categoryAdapter;

    /**
     * Ids of the toggled categories. setCategories replaces this list with a copy, and
     * onCategoryClick then changes it in place.
     */
    @State
    ArrayList<Integer> selectedArticleCategories = new ArrayList<>();

    @State
    ArrayList<ArticleCategory> articleCategories;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public CategoryFilterDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The view is inflated with parent for its layout params but is not attached, because it is
     * handed to sectionAdapter.addView instead.
     */
    private static View createTitleView(ViewGroup parent, @StringRes int resId) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_title, parent, false);
        view.setText(resId);
        return view;
    }

    private void init(Context context) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_news_filter, null, false);

        // Binding must come before any use of recyclerView below, which is null until this call.
        ButterKnife.bind(this, rootView);

        setContentView(rootView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Without this, toggling a row would play a change cross-fade each time the selection is
        // redrawn.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        // The order of the add calls sets the row order: title, then categories, then footer.
        sectionAdapter = new MergeAdapter();
        sectionAdapter.addView(createTitleView(recyclerView, R.string.filter_article_categories));

        categoryAdapter = new CategoryFilterAdapter();
        categoryAdapter.setOnCategoryClickListener(this);
        sectionAdapter.addAdapter(categoryAdapter);

        final View footerView = LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.row_filter_footer, recyclerView, false);

        Button filterButton = footerView.findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this::onFilterClick);

        Button clearFiltersButton = footerView.findViewById(R.id.btn_clear_filters);
        clearFiltersButton.setOnClickListener(this::onClearClick);

        sectionAdapter.addView(footerView);

        recyclerView.setAdapter(sectionAdapter);

        // This runs before setCategories, so the category rows stay empty until that call.
        refreshAdapter();
    }

    private void onFilterClick(View view) {
        if (listener != null) {
            // This passes the dialog's own list object, not a copy.
            listener.onCategoriesSelected(selectedArticleCategories);
        }

        dismiss();
    }

    private void onClearClick(View view) {
        if (listener != null) {
            // An empty list stands for "no filter".
            listener.onCategoriesSelected(new ArrayList<>());
        }

        dismiss();
    }

    private void refreshAdapter() {
        categoryAdapter.notifySelectionChanged();
    }

    /**
     * The selection holds Integer ids. It is copied, so toggles do not reach the caller's list
     * before a button is pressed.
     */
    public void setCategories(ArrayList<ArticleCategory> articleCategories, ArrayList<Integer> selectedArticleCategories) {
        // Kept by reference. If the selection passed in is empty, this list must not be null,
        // because the loop below iterates it.
        this.articleCategories = articleCategories;
        this.selectedArticleCategories = new ArrayList<>(selectedArticleCategories);

        // No selection means every category is shown, so mark them all as selected
        if (this.selectedArticleCategories.isEmpty()) {
            for (ArticleCategory articleCategory : articleCategories) {
                this.selectedArticleCategories.add(articleCategory.id);
            }
        }

        // The adapter receives the copy, so the caller's list is not changed by taps.
        categoryAdapter.setItemsAndSelection(articleCategories, this.selectedArticleCategories);

        refreshAdapter();
    }

    public void setListener(OnCategoriesSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCategoryClick(ArticleCategory category) {
        if (selectedArticleCategories.contains(category.id)) {
            // The cast selects remove(Object), not remove(int index): for the list [3, 5] and id
            // 3, remove(3) would be read as index 3 and fail, while the boxed id removes the value
            // 3.
            selectedArticleCategories.remove((Integer) category.id);
        } else {
            selectedArticleCategories.add(category.id);
        }

        refreshAdapter();
    }
}
