/*
 * Exposes a persistent map's entries as a read-only set. Size and membership are answered by the
 * map, and iteration walks the map's root node.
 */
package app.collections.persistent

import collections.ImmutableSet

internal class PersistentHashMapEntries<K: Any, V: Any>(private val map: PersistentHashMap<K, V>)
  : AbstractSet<Map.Entry<K, V>>(), ImmutableSet<Map.Entry<K, V>>
{
  override fun contains(element: Map.Entry<K, V>): Boolean
  {
    return this.containsEntry(element)
  }

  private fun containsEntry(element: Map.Entry<K, V>?): Boolean
  {
    if (element == null)
      return false
    val tmpValue: V? = this.map[element.key]
    // When the key has a value, membership depends only on whether it equals the entry's value.
    if (tmpValue != null)
      return tmpValue == element.value
    return element.value == null && this.map.containsKey(element.key)
  }

  override val size: Int
    get() = this.map.size

  override fun iterator(): Iterator<Map.Entry<K, V>>
  {
    return PersistentHashMapEntriesIterator(this.map.getNode())
  }
}
