/*
 * Binds the four row views of WineryListAdapter.ViewHolder from an inflated row layout, and clears
 * them again. The constructor fills imageView, nameView, regionView and locationView by id,
 * failing with the quoted field name if a view is missing or has the wrong type. unbind nulls the
 * same four fields and throws if called twice.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public final class WineryListAdapter$ViewHolder_ViewBinding
    implements Unbinder
{
    private WineryListAdapter.ViewHolder target;

    public WineryListAdapter$ViewHolder_ViewBinding(WineryListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.winery_name, "field 'nameView'", TextView.class);
        target.regionView = Utils.findRequiredViewAsType(source, R.id.winery_region, "field 'regionView'", TextView.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.winery_location, "field 'locationView'", TextView.class);
    }

    @Override
    public void unbind() {
        WineryListAdapter.ViewHolder target = this.target;
        // target doubles as the bound flag: null means this binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.nameView = null;
        target.regionView = null;
        target.locationView = null;
    }
}
