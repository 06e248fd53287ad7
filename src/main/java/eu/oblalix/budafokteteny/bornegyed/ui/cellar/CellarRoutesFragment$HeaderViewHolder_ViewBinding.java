/*
 * Binds the header row's logo, schedule button and message views into its holder, and sends taps
 * on the button to onScheduleButtonClick. The button view is also kept in its own field, so unbind
 * can detach the listener after it has cleared the holder's fields.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class CellarRoutesFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private CellarRoutesFragment.HeaderViewHolder target;

  private View scheduleButtonView;

  public CellarRoutesFragment$HeaderViewHolder_ViewBinding(final CellarRoutesFragment.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.logoView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_schedule, "field 'scheduleButton' and method 'onScheduleButtonClick'");
    // castView checks the view found above against Button, so one lookup serves both the field and
    // the click listener.
    target.scheduleButton = Utils.castView(view, R.id.btn_schedule, "field 'scheduleButton'", Button.class);
    scheduleButtonView = view;
    // The debouncing listener ignores taps that arrive too close together, so a quick double tap
    // does not open the schedule screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScheduleButtonClick(clickedView);
      }
    });
    target.scheduleMessageView = Utils.findRequiredViewAsType(source, R.id.schedule_message, "field 'scheduleMessageView'", TextView.class);
  }

  @Override
  public void unbind() {
    CellarRoutesFragment.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoView = null;
    target.scheduleButton = null;
    target.scheduleMessageView = null;

    // Removing the listener drops the anonymous class's hold on the holder, so the view does not
    // keep the released holder alive.
    scheduleButtonView.setOnClickListener(null);
    scheduleButtonView = null;
  }
}
