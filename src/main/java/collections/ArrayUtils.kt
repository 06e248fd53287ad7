/*
 * Static array helpers: one builds a null-filled array of another array's runtime element type,
 * the other rejects a range end beyond the size.
 */
package collections

internal abstract class ArrayUtils {
  companion object {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> {
      return java.lang.reflect.Array.newInstance(reference::class.java.componentType, size) as Array<T>
    }

    @JvmStatic
    fun copyOfRangeToIndexCheck(toIndex: Int, size: Int) {
      if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
      }
    }
  }
}
