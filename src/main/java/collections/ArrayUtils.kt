package collections

internal abstract class g_2 {
  companion object {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> a(reference: Array<T>, size: Int): Array<T> {
      // Uses the runtime component type of reference, so the result is not a plain Object array.
      return java.lang.reflect.Array.newInstance(reference::class.java.componentType, size) as Array<T>
    }

    @JvmStatic
    fun b(toIndex: Int, size: Int) {
      // toIndex equal to size is allowed, being exclusive.
      if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
      }
    }
  }
}
