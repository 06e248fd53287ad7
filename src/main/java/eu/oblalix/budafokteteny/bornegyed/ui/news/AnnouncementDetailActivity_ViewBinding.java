/*
 * Connects AnnouncementDetailActivity's toolbar, empty container, main container and contents
 * fields to views found under a source view, and nulls them again in unbind.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class AnnouncementDetailActivity_ViewBinding implements Unbinder {
	private AnnouncementDetailActivity target;
	/**
	 * Each required lookup fails with a message naming the field if the id is absent. The typed
	 * lookups also fail on a type mismatch, while emptyContainer accepts any View.
	 */
	public AnnouncementDetailActivity_ViewBinding(AnnouncementDetailActivity target,
		View source) {
		this.target = target;
		target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'toolbar'",Toolbar.class);
		target.emptyContainer = Utils.findRequiredView(source,R.id.empty_container,"field 'emptyContainer'");
		target.mainContainer = Utils.findRequiredViewAsType(source,R.id.main_container,"field 'mainContainer'",ViewGroup.class);
		target.contentsView = Utils.findRequiredViewAsType(source,R.id.contents,"field 'contentsView'",TextView.class);
		}
	public void unbind() {
		AnnouncementDetailActivity target = this.target;
		// The first unbind clears target, so calling unbind again throws.
		if(target==null)throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.toolbar = null;
		target.emptyContainer = null;
		target.mainContainer = null;
		target.contentsView = null;
		}
	}
