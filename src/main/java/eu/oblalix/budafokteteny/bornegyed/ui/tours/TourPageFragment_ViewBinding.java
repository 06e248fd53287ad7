/*
 * Connects a TourPageFragment to its inflated layout. The constructor finds the title and duration
 * text views and the details button, and sends button clicks to onDetailsClick. unbind clears the
 * fields, removes the button's listener and drops the references. Each lookup throws an exception
 * naming the field or method when its id is missing from the layout.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class TourPageFragment_ViewBinding implements Unbinder {
  private TourPageFragment target;

  private View detailsButton;

  public TourPageFragment_ViewBinding(final TourPageFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tour_title, "field 'titleView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.tour_duration, "field 'durationView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_details, "method 'onDetailsClick'");
    detailsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The click goes through a debouncing listener before it reaches the fragment.
        target.onDetailsClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    TourPageFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.durationView = null;

    detailsButton.setOnClickListener(null);
    detailsButton = null;
  }
}
