/*
 * Connects the dialog's recyclerView field to the view with id recycler_view inside the given
 * source view, failing if it is absent or of another type. unbind sets that field back to null.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class CategoryFilterDialog_ViewBinding implements Unbinder {
    private CategoryFilterDialog target;

    public CategoryFilterDialog_ViewBinding(CategoryFilterDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryFilterDialog target = this.target;
        // A second unbind throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
