/*
 * Wires WineryDetailActivity's bound view fields and click handlers to the views of an inflated
 * layout, and undoes that wiring on unbind. The constructor looks up each id under source and
 * fails with the quoted field name if a view is missing or has the wrong type. For the four
 * contact rows it also attaches a debounced listener that forwards to the matching click method.
 * Those views are kept in their own fields so that unbind can detach their listeners after nulling
 * the activity's fields. unbind works once; a second call throws.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WineryDetailActivity_ViewBinding
    implements Unbinder
{
    /**
     * Set to null by unbind, after which a null value marks the bindings as already released.
     */
    private WineryDetailActivity target;

    /**
     * Kept so unbind can detach the listener even after target's own facebookView field has been
     * nulled.
     */
    private View facebookButton;

    private View websiteButton;

    private View emailButton;

    private View locationButton;

    /**
     * source is the root searched for every id, so a layout lacking any of these ids fails here
     * with an exception whose message carries the description string.
     */
    public WineryDetailActivity_ViewBinding(final WineryDetailActivity target, View source) {
        this.target = target;

        // Reused for each clickable row: the view is found once, cast into the activity's field,
        // remembered for unbind, and then given its listener.
        View view;
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'imageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.winery_name, "field 'nameView'", TextView.class);
        target.regionView = Utils.findRequiredViewAsType(source, R.id.winery_region, "field 'regionView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.facebook, "field 'facebookView' and method 'onFacebookButtonClick'");
        target.facebookView = Utils.castView(view, R.id.facebook, "field 'facebookView'", TextView.class);
        facebookButton = view;
        // DebouncingOnClickListener ignores further taps until the current one has been handled,
        // so a quick double tap starts the Facebook intent only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFacebookButtonClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.website, "field 'websiteView' and method 'onWebsiteButtonClick'");
        target.websiteView = Utils.castView(view, R.id.website, "field 'websiteView'", TextView.class);
        websiteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onWebsiteButtonClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.email, "field 'emailView' and method 'onEmailButtonClick'");
        target.emailView = Utils.castView(view, R.id.email, "field 'emailView'", TextView.class);
        emailButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEmailButtonClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.location, "field 'locationView' and method 'onLocationButtonClick'");
        target.locationView = Utils.castView(view, R.id.location, "field 'locationView'", TextView.class);
        locationButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLocationButtonClick(clicked);
            }
        });
        target.openingHoursView = Utils.findRequiredViewAsType(source, R.id.opening_hours, "field 'openingHoursView'", TextView.class);
        target.exhibitionHeaderView = Utils.findRequiredViewAsType(source, R.id.exhibition_header, "field 'exhibitionHeaderView'", TextView.class);
        target.exhibitionLocationView = Utils.findRequiredViewAsType(source, R.id.exhibition_location, "field 'exhibitionLocationView'", TextView.class);
        target.pageElementsContainer = Utils.findRequiredViewAsType(source, R.id.page_elements, "field 'pageElementsContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        WineryDetailActivity target = this.target;
        // A second call throws because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.collapsingToolbarLayout = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.emptyContainer = null;
        target.mainContainer = null;
        target.imageView = null;
        target.nameView = null;
        target.regionView = null;
        target.facebookView = null;
        target.websiteView = null;
        target.emailView = null;
        target.locationView = null;
        target.openingHoursView = null;
        target.exhibitionHeaderView = null;
        target.exhibitionLocationView = null;
        target.pageElementsContainer = null;

        // Listeners are removed through the stored views, since the activity's fields that point
        // at them were nulled above.
        facebookButton.setOnClickListener(null);
        facebookButton = null;
        websiteButton.setOnClickListener(null);
        websiteButton = null;
        emailButton.setOnClickListener(null);
        emailButton = null;
        locationButton.setOnClickListener(null);
        locationButton = null;
    }
}
