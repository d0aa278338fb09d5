/*
 * Presents the builder's entries as a mutable set view. Membership, removal, size and clearing are
 * answered by the builder itself, and iteration uses an entry iterator backed by the same builder.
 * Adding an entry through the view is rejected.
 */
package app.collections.persistent

import kotlin.collections.MutableMap.MutableEntry

internal class PersistentHashMapBuilderEntries<K: Any, V: Any>(private val map: PersistentHashMapBuilder<K, V>)
  : AbstractMutableSetView<MutableEntry<K, V>, K, V>()
{
  override fun containsEntry(entry: Map.Entry<K, V>): Boolean
  {
    val tmpValue = this.map[entry.key]
    if (tmpValue != null)
      return tmpValue == entry.value
    return entry.value == null && this.map.containsKey(entry.key)
  }

  override fun add(element: MutableMap.MutableEntry<K, V>): Boolean
  {
    // Entries can only be inserted by calling put on the builder, so this always throws.
    throw UnsupportedOperationException()
  }

  override fun removeEntry(entry: Map.Entry<K, V>): Boolean
  {
    return this.map.remove(entry.key, entry.value)
  }

  override val size: Int
    get() = this.map.size

  override fun iterator(): MutableIterator<MutableEntry<K, V>>
  {
    return PersistentHashMapBuilderEntriesIterator(this.map)
  }

  override fun clear()
  {
    this.map.clear()
  }
}
