/*
 * Binds the activity's loadingContainer to the view with id loading_container under the given
 * source, where Utils fails if that view is missing or of another type, and unbind clears the
 * field.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", ViewGroup.class);
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		// Target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.loadingContainer = null;
	}
}
