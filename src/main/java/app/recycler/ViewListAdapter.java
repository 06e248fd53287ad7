/*
 * Presents a fixed list of ready-made views as rows. The view type equals the position, so each
 * view gets its own holder built around views.get(viewType), and binding does nothing. Every
 * position reports as skipped, so no list divider sits next to these rows.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ViewListAdapter extends RecyclerView.Adapter implements ItemFilter {
	private List views;

	@Override
	public boolean shouldSkipItem(int position) {
		return true;
	}

	public ViewListAdapter(List views) {
		this.views = views;
	}

	@Override
	public int getItemCount() {
		return this.views.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = (View)this.views.get(viewType);
		ViewParent viewParent = view.getParent();
		// A view can have only one parent, so a view already inside this or another RecyclerView,
		// or under any other parent, is rejected with a message naming the case.
		if (viewParent instanceof RecyclerView) {
			if (viewParent == parent) {
				throw new RuntimeException("onCreateViewHolder called twice on the same view");
			} else {
				throw new RuntimeException("View is already attached to another RecyclerView");
			}
		} else if (viewParent != null) {
			throw new RuntimeException("View is already attached to something else: " + viewParent.getClass().getSimpleName());
		} else {
			return new ViewListHolder(view);
		}
	}

	public static class ViewListHolder extends RecyclerView.ViewHolder {
		public ViewListHolder(View itemView) {
			super(itemView);
		}
	}
}
