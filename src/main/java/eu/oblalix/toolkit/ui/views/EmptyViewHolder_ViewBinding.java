/*
 * Connects an EmptyViewHolder to its layout. The constructor looks up each annotated view by id,
 * stores it in the holder's fields and attaches a click handler to the retry button; unbind
 * reverses all of this. The holder field also records whether binding is active, so unbind acts
 * only once.
 */
package eu.oblalix.toolkit.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class EmptyViewHolder_ViewBinding implements Unbinder {
  private EmptyViewHolder holder;

  private View retryView;

  public EmptyViewHolder_ViewBinding(final EmptyViewHolder holder, View source) {
    this.holder = holder;
    holder.emptyText = Utils.findRequiredViewAsType(source, R.id.act_empty_text, "field 'emptyText'", TextView.class);
    holder.progressBar = Utils.findRequiredViewAsType(source, R.id.act_empty_progress_bar, "field 'progressBar'", ProgressBar.class);
    holder.errorContainer = Utils.findRequiredView(source, R.id.act_error_container, "field 'errorContainer'");
    holder.errorText = Utils.findRequiredViewAsType(source, R.id.act_error_text, "field 'errorText'", TextView.class);
    // One lookup serves both the retryButton field and the click handler, so the description names
    // both. If the id is missing from source, each findRequired call throws an exception that
    // names the field.
    View view = Utils.findRequiredView(source, R.id.act_btn_retry, "field 'retryButton' and method 'onRetryClick'");
    holder.retryButton = Utils.castView(view, R.id.act_btn_retry, "field 'retryButton'", Button.class);
    retryView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap causes one
    // retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        holder.onRetryClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    EmptyViewHolder target = holder;
    // On a second call holder is already null, so unbind returns here.
    if (target == null) {
      return;
    }
    holder = null;

    target.emptyText = null;
    target.progressBar = null;
    target.errorContainer = null;
    target.errorText = null;
    target.retryButton = null;

    // Removing the listener means the view no longer holds a reference to the holder after unbind.
    retryView.setOnClickListener(null);
    retryView = null;
  }

}
