/*
 * Binds the overall-description row's container, spacer and text views into its holder and clears
 * them in unbind, which throws if the bindings were already cleared.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class CellarRoutesFragment$OverallDescriptionViewHolder_ViewBinding implements Unbinder {
  private CellarRoutesFragment.OverallDescriptionViewHolder target;

  public CellarRoutesFragment$OverallDescriptionViewHolder_ViewBinding(
      CellarRoutesFragment.OverallDescriptionViewHolder target, View source) {
    this.target = target;

    // The countdown row uses the same container id. Each lookup searches only its own row view, so
    // the two do not clash.
    target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
    target.spaceView = Utils.findRequiredView(source, R.id.space, "field 'spaceView'");
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    CellarRoutesFragment.OverallDescriptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.spaceView = null;
    target.descriptionView = null;
  }
}
