/*
 * Holds a list of items and either swaps the whole list and refreshes everything, or, with move
 * detection on, turns a new list into remove, change, insert and move notifications. areItemsEqual
 * serves as item identity in that path. The move path checks its own result and throws if the
 * working list does not end up equal to the new one.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DiffAdapter<T, VH extends RecyclerView.ViewHolder> extends AdapterHelper<VH> {
	protected List<T> items = Collections.emptyList();
	private boolean detectMoves = false;

	private boolean containsItem(T item, List<T> list) {
		return this.indexOfItem(item, list) != -1;
	}

	private int indexOfItem(T item, List<T> list) {
		for(int i = 0; i < list.size(); ++i) {
			if (this.areItemsEqual(list.get(i), item)) {
				return i;
			}
		}

		return -1;
	}

	protected abstract boolean areItemsEqual(T first, T second);

	/**
	 * Works on a copy so each notification matches positions as they shift step by step. Every
	 * lookup is a linear scan, so an update takes time quadratic in list length.
	 */
	private void updateList(List<T> newList) {
		List<T> list = new ArrayList<>(this.items);

		int n;
		int i;
		for(n = 0; n < list.size(); ) {
			if (!this.containsItem(list.get(n), newList)) {
				// The notification is sent before removing, so n is still the position the row
				// had, and n stays put because the next item slides into it.
				this.notifyItemRemoved(n);
				list.remove(n);
			} else {
				++n;
			}
		}

		for(i = 0; i < list.size(); ++i) {
			// Surviving items are equal by identity but may have changed content, so each one is
			// rebound.
			this.notifyItemChanged(i);
		}

		for(i = 0; i < newList.size(); ++i) {
			T item = newList.get(i);
			if (!this.containsItem(item, list)) {
				list.add(i, item);
				this.notifyItemInserted(i);
			}
		}

		int off;
		for(i = 0; i < newList.size(); ++i) {
			T item = newList.get(i);
            off = indexOfItem(item, list);

			if (off == -1) {
                throw new RuntimeException("Internal error: getPositionInList returned -1");
            }

			if (off != i) {
				if (i > off) {
					Collections.rotate(list.subList(off, i + 1), -1);
				} else if (i < off) {
					// Example: list [A,B,C] and new list [C,A,B]. At i=0, C is found at off=2, and
					// rotating the sublist 0..2 by one gives [C,A,B] and notifies a move from 2 to
					// 0.
					Collections.rotate(list.subList(i, off + 1), 1);
				}

                this.notifyItemMoved(off, i);
			}
		}

		if (list.size() != newList.size()) {
            throw new RuntimeException("Internal error during transformation: sizes do not match");
        } else {
			for(i = 0; i < newList.size(); ++i) {
				T item1 = list.get(i);
				T item2 = newList.get(i);
				if (!this.areItemsEqual(item1, item2)) {
					throw new RuntimeException("Internal error during transformation: lists does not equal");
				}
			}

			items = newList;
		}
	}

	protected T getItem(View view) {
		int position = this.getWrappedPosition(view);
		return position != -1 ? this.items.get(position) : null;
	}

	public void setItems(List<T> items) {
		if (!this.detectMoves) {
			this.items = items;
			this.notifyDataSetChanged();
		} else {
			this.updateList(items);
		}

	}

	public void setDetectMoves(boolean detectMoves) {
		this.detectMoves = detectMoves;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public abstract static class DiffViewHolder extends RecyclerView.ViewHolder {
		public DiffViewHolder(View itemView) {
			super(itemView);
		}
	}
}
