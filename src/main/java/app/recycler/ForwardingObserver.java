/*
 * Listens to one child adapter of a MergeAdapter and re-sends each change on the MergeAdapter,
 * shifting positions by the item counts of the adapters before that child. For example, an insert
 * at child position 2 behind a 4-item adapter becomes an insert at 6. A full change refreshes the
 * whole merged list. Only single-item moves are forwarded, and any other count throws.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

class ForwardingObserver extends RecyclerView.AdapterDataObserver {
	private MergeAdapter mergeAdapter;
	private RecyclerView.Adapter childAdapter;

	public ForwardingObserver(MergeAdapter mergeAdapter, RecyclerView.Adapter childAdapter) {
		this.mergeAdapter = mergeAdapter;
		this.childAdapter = childAdapter;
	}

	@Override
	public void onChanged() {
		this.mergeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
		// The offset comes from the item counts at the moment each notification arrives.
		int mStart = this.mergeAdapter.getGlobalPosition(this.childAdapter, positionStart);
		this.mergeAdapter.notifyItemRangeChanged(mStart, itemCount, payload);
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		int mStart = this.mergeAdapter.getGlobalPosition(this.childAdapter, positionStart);
		super.onItemRangeInserted(mStart, itemCount);
		this.mergeAdapter.notifyItemRangeInserted(mStart, itemCount);
	}

	@Override
	public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
		int mFrom = this.mergeAdapter.getGlobalPosition(this.childAdapter, fromPosition);
		int mTo = this.mergeAdapter.getGlobalPosition(this.childAdapter, toPosition);
		super.onItemRangeMoved(mFrom, mTo, itemCount);
		if (itemCount != 1) {
            throw new RuntimeException("itemCount != 1 in onItemRangeMoved");
        } else {
            this.mergeAdapter.notifyItemMoved(mFrom, mTo);
        }
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		int mStart = this.mergeAdapter.getGlobalPosition(this.childAdapter, positionStart);
		super.onItemRangeRemoved(mStart, itemCount);
		this.mergeAdapter.notifyItemRangeRemoved(mStart, itemCount);
	}
}
