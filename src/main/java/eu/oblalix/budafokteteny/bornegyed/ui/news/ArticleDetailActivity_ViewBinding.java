/*
 * Connects ArticleDetailActivity's app bar, toolbars, containers, cover image, title and
 * page-element fields to views under a source view, and nulls all eight again in unbind.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
	private ArticleDetailActivity target;
	/**
	 * Every lookup is required. A missing id fails with a message naming the field. The typed
	 * lookups also check the view's class, while emptyContainer takes any View. All of these ids
	 * must exist in the activity's layout, or binding fails in onCreate before any view is used.
	 */
	public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target,View source) {
		this.target = target;
		target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source,R.id.collapsing_toolbar,"field 'collapsingToolbarLayout'",CollapsingToolbarLayout.class);
		target.appBarLayout = Utils.findRequiredViewAsType(source,R.id.appbar,"field 'appBarLayout'",AppBarLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'toolbar'",Toolbar.class);
		target.emptyContainer = Utils.findRequiredView(source,R.id.empty_container,"field 'emptyContainer'");
		target.mainContainer = Utils.findRequiredViewAsType(source,R.id.main_container,"field 'mainContainer'",ViewGroup.class);
		target.imageView = Utils.findRequiredViewAsType(source,R.id.cover_image,"field 'imageView'",ImageView.class);
		target.titleView = Utils.findRequiredViewAsType(source,R.id.article_title,"field 'titleView'",TextView.class);
		target.pageElementsContainer = Utils.findRequiredViewAsType(source,R.id.page_elements,"field 'pageElementsContainer'",ViewGroup.class);
		}
	public void unbind() {
		ArticleDetailActivity target = this.target;
		// unbind clears target on its first call, so a repeated call throws instead of nulling
		// fields a second time.
		if(target==null)throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.collapsingToolbarLayout = null;
		target.appBarLayout = null;
		target.toolbar = null;
		target.emptyContainer = null;
		target.mainContainer = null;
		target.imageView = null;
		target.titleView = null;
		target.pageElementsContainer = null;
		}
	}
