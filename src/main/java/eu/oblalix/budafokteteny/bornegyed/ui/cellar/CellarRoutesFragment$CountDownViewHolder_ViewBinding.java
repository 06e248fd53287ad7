/*
 * Fills the countdown row holder's container and text fields from its row view and sets them to
 * null in unbind, which throws if called twice.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class CellarRoutesFragment$CountDownViewHolder_ViewBinding implements Unbinder {
  private CellarRoutesFragment.CountDownViewHolder target;

  public CellarRoutesFragment$CountDownViewHolder_ViewBinding(CellarRoutesFragment.CountDownViewHolder target,
      View source) {
    this.target = target;

    // The container is bound as a plain View because the holder only changes its visibility.
    target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countDownView'", TextView.class);
  }

  @Override
  public void unbind() {
    CellarRoutesFragment.CountDownViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.countDownView = null;
  }
}
