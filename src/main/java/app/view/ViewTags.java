/*
 * Holds two int constants that ViewDisposer uses as view tag keys.
 */
package app.view;

public abstract class ViewTags {
   public static final int ID_MARKED_TAG;
   public static final int ID_HOLDER_TAG;

   static {
      ID_MARKED_TAG = 2131362096;
      ID_HOLDER_TAG = 2131362251;
   }
}
