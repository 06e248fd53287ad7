package collections

internal abstract class e0_2 : d0_2() {
  companion object {

    // Returns the single-entry or empty form of the map where one fits.
    @JvmStatic
    fun <K, V> e(map: Map<K, V>): Map<K, V> =
      when (map.size) {
        0 -> b0_2.d()
        1 -> d0_2.c(map)
        else -> map
      }

    @JvmStatic
    fun <K, V, M : MutableMap<in K, in V>> h(iterable: Iterable<t7.m_2<K, V>>, destination: M): M {
      f(destination, iterable)
      return destination
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> d(): Map<K, V> {
      return y_2.d as Map<K, V>
    }

    @JvmStatic
    fun <K, V> g(iterable: Iterable<t7.m_2<K, V>>): Map<K, V> {
      if (iterable is Collection) {
        return when (iterable.size) {
          0 -> b0_2.d()
          1 -> d0_2.b(if (iterable is List) iterable[0] else iterable.iterator().next())
          else -> h(iterable, LinkedHashMap<K, V>(b0_2.a(iterable.size)))
        }
      }
      // The size is unknown here, so the map is filled first and then reduced for zero or one
      // entries.
      return e(h(iterable, LinkedHashMap<K, V>()))
    }

    @JvmStatic
    fun <K, V> j(map: Map<out K, V>): MutableMap<K, V> = LinkedHashMap(map)

    @JvmStatic
    fun <K, V> i(map: Map<out K, V>): Map<K, V> {
      return when (map.size) {
        0 -> b0_2.d()
        1 -> d0_2.c(map)
        else -> b0_2.j(map)
      }
    }

    @JvmStatic
    fun <K, V> f(map: MutableMap<in K, in V>, pairs: Iterable<t7.m_2<K, V>>) {
      for (pair in pairs) {
        // A repeated key overwrites the earlier value but keeps its first insertion position.
        map.put(pair.a(), pair.b())
      }
    }
  }
}
