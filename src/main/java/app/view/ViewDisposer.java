package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

/**
 * Tag keys under which each view keeps at most one DisposableHolder, created on first use, and a
 * marked flag.
 */
public abstract class ViewDisposer {
   private static final int holderTag = ViewTags.ID_HOLDER_TAG;
   private static final int markedTag = ViewTags.ID_MARKED_TAG;

   /**
    * Disposes the holder of every view yielded by ViewKt.getAllViews(view). A view with no holder yet gets an
    * empty one created and stored first.
    */
   public static final void disposeViewTree(View view) {
      for(Iterator iterator = ViewKt.getAllViews(view).iterator(); iterator.hasNext();) {
         View child = (View)iterator.next();
         getHolder(child).dispose();
      }

   }

   /**
    * Same as disposeViewTree, over the views yielded by ViewGroupKt.getChildren(group).
    */
   public static final void disposeChildViews(ViewGroup group) {
      for(Iterator iterator = ViewGroupKt.getChildren(group).iterator(); iterator.hasNext();) {
         View child = (View)iterator.next();
         getHolder(child).dispose();
      }

   }

   // Returns the holder stored in the view's tag, creating and storing one if absent
   private static final DisposableHolder getHolder(View view) {
      int tag = holderTag;
      DisposableHolder holder = (DisposableHolder)view.getTag(tag);
      if (holder == null) {
         holder = new DisposableHolder();
         view.setTag(tag, holder);
      }
      return holder;
   }

   /**
    * Stores a boxed Boolean under the marked tag; nothing in this class reads it.
    */
   public static final void setMarked(View view, boolean marked) {
      view.setTag(ViewDisposer.markedTag, marked);
   }
}
