/*
 * Sets the dialog's recyclerView field from the given view and fails if the id is missing or not a
 * RecyclerView. unbind clears the field, and a second call throws because the target reference is
 * already null.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class FestivalFilterDialog_ViewBinding implements Unbinder {

    private FestivalFilterDialog target;

    public FestivalFilterDialog_ViewBinding(FestivalFilterDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FestivalFilterDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
