/*
 * Builds read-only maps from pairs or from other maps, returning an empty or single-entry form for
 * sizes 0 and 1 and otherwise a LinkedHashMap, which keeps insertion order; putAll does the
 * copying for the pair overloads.
 */
package collections

internal abstract class MapUtils {
  companion object {

    // Returns the single-entry or empty form of the map where one fits.
    @JvmStatic
    fun <K, V> optimizeReadOnlyMap(map: Map<K, V>): Map<K, V> =
      when (map.size) {
        0 -> emptyMap()
        1 -> toSingletonMap(map)
        else -> map
      }

    @JvmStatic
    fun <K, V, M : MutableMap<in K, in V>> toMap(iterable: Iterable<Pair<K, V>>, destination: M): M {
      putAll(destination, iterable)
      return destination
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> emptyMap(): Map<K, V> {
      return EmptyMap as Map<K, V>
    }

    @JvmStatic
    fun <K, V> toMap(iterable: Iterable<Pair<K, V>>): Map<K, V> {
      if (iterable is Collection) {
        return when (iterable.size) {
          0 -> emptyMap()
          // A List is indexed directly rather than through an iterator; its only pair becomes the
          // single entry.
          1 -> mapOf(if (iterable is List) iterable[0] else iterable.iterator().next())
          else -> toMap(iterable, LinkedHashMap<K, V>(mapCapacity(iterable.size)))
        }
      }
      // A plain Iterable has no known size, so all pairs are gathered first and the map is shrunk
      // afterwards; a later duplicate key overwrites the earlier value.
      return optimizeReadOnlyMap(toMap(iterable, LinkedHashMap<K, V>()))
    }

    @JvmStatic
    fun <K, V> toMutableMap(map: Map<out K, V>): MutableMap<K, V> = LinkedHashMap(map)

    @JvmStatic
    fun <K, V> toMap(map: Map<out K, V>): Map<K, V> {
      return when (map.size) {
        0 -> emptyMap()
        1 -> toSingletonMap(map)
        else -> toMutableMap(map)
      }
    }

    @JvmStatic
    fun <K, V> putAll(map: MutableMap<in K, in V>, pairs: Iterable<Pair<K, V>>) {
      for (pair in pairs) {
        map.put(pair.first, pair.second)
      }
    }
  }
}
