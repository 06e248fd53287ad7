/*
 * Looks up the three views ToursFragment needs in an inflated layout and stores them in its
 * fields, then clears those fields on unbind. Each lookup throws if the id is missing or the view
 * has the wrong type, and the error message names the field.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

import me.relex.circleindicator.CircleIndicator;

public class ToursFragment_ViewBinding implements Unbinder {
  private ToursFragment target;

  public ToursFragment_ViewBinding(ToursFragment target, View source) {
    this.target = target;

    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    ToursFragment target = this.target;
    // A binding can be cleared only once: a second unbind finds target null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyContainer = null;
    target.viewPager = null;
    target.indicator = null;
  }
}
