/*
 * Connects ArticleListAdapter.ViewHolder's image and title fields to views inside a row's root
 * view, and nulls them in unbind.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public final class ArticleListAdapter$ViewHolder_ViewBinding
			implements Unbinder {
			private ArticleListAdapter.ViewHolder target;
			/**
			 * Both lookups fail with a message naming the field when the id is missing or the view
			 * has another type.
			 */
			public ArticleListAdapter$ViewHolder_ViewBinding(ArticleListAdapter.ViewHolder target,
				View source) {
				this.target = target;
				target.imageView = Utils.findRequiredViewAsType(source,R.id.image,"field 'imageView'",ImageView.class);
				target.titleView = Utils.findRequiredViewAsType(source,R.id.article_title,"field 'titleView'",TextView.class);
				}
			public void unbind() {
				ArticleListAdapter.ViewHolder target = this.target;
				// A second unbind throws, because the first one cleared target.
				if(target==null)throw new IllegalStateException("Bindings already cleared.");
				this.target = null;
				target.imageView = null;
				target.titleView = null;
				}
			}
