/*
 * Helpers for adapters holding a view nested somewhere inside a row. Both climb parents until the
 * view's layout params are RecyclerView.LayoutParams, which marks the row itself.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterHelper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	protected int getWrappedPosition(View view) {
		ViewGroup.LayoutParams params;

		for(params = view.getLayoutParams(); !(params instanceof RecyclerView.LayoutParams); params = view.getLayoutParams()) {
			view = (View)view.getParent();
		}

		// Under a MergeAdapter, the global position becomes the position within the child adapter,
		// so global 5 after a 3-item adapter gives 2. -1 stays -1, since it lands in the first
		// wrapper at offset -1 - 0.
		int position = ((RecyclerView.LayoutParams)params).getAbsoluteAdapterPosition();
		RecyclerView parent = (RecyclerView)view.getParent();
		RecyclerView.Adapter adapter = parent.getAdapter();
		if (adapter instanceof MergeAdapter) {
			MergeAdapter.AdapterWrapper wrapper = ((MergeAdapter)adapter).getWrapper(position);
			position = wrapper.positionOffset;
		}

		return position;
	}

	protected RecyclerView.ViewHolder getChildViewHolder(View view) {
		ViewGroup.LayoutParams params;

		for(params = view.getLayoutParams(); !(params instanceof RecyclerView.LayoutParams); params = view.getLayoutParams()) {
			view = (View)view.getParent();
		}

		ViewGroup parent = (ViewGroup)view.getParent();
		return ((RecyclerView)parent).getChildViewHolder(view);
	}
}
