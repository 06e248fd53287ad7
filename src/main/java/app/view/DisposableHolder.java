/*
 * Keeps a list of disposables for one view. dispose acts only when the list has entries, starting
 * from its last element.
 */
package app.view;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class DisposableHolder {
   private final ArrayList disposables = new ArrayList();

   public DisposableHolder() {
   }

   public final void dispose() {
      int lastIndex = CollectionsKt.getLastIndex(this.disposables);
      if (-1 < lastIndex) {
         android.support.v4.media.session.b_2.a(this.disposables.get(lastIndex));
         throw null;
      }
   }
}
