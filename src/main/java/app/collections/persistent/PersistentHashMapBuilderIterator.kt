/*
 * Iterates a builder's trie and lets the caller remove the last returned entry, or change a value,
 * while iteration continues. The builder's modification count is copied at construction and
 * checked on every next. Remove and setValueIfPresent copy it again after their own changes, so
 * the iterator's own edits don't make it fail. Such a change can leave the builder with a
 * different root, so the inherited path is rebuilt from that root, down to the key that would have
 * been returned next.
 */
package app.collections.persistent

import java.util.ConcurrentModificationException

internal open class PersistentHashMapBuilderIterator<K : Any, V : Any, out T : Any>(
  private val builder: PersistentHashMapBuilder<K, V>,
  path: Array<out PathEntry<K, V, T>>
)
  : TrieIterator<K, V, T>(builder.getRoot(), path), MutableIterator<T>
{
  private var lastNextKey: K? = null

  /**
   * Set by next and cleared by remove, so remove works at most once per call to next.
   */
  private var canRemove: Boolean = false

  private var modCount: Int = builder.getModCount()

  private fun checkForComodification()
  {
    if (this.builder.getModCount() != this.modCount)
      throw ConcurrentModificationException()
  }

  override fun next() : T
  {
    this.checkForComodification()
    this.lastNextKey = nextKey()
    this.canRemove = true
    return super.next()
  }

  fun checkCanRemove()
  {
    if (!this.canRemove)
      throw IllegalStateException()
  }

  override fun remove()
  {
    this.checkCanRemove()
    if (!hasNext())
    {
      this.builder.remove(this.lastNextKey)
    }
    else
    {
      // Read before the removal, while the path still points into the nodes that the removal may
      // replace.
      val nextKey: K? = nextKey()
      this.builder.remove(this.lastNextKey)
      this.removeKeyFromNode(nextKey?.hashCode() ?: 0, this.builder.getRoot(), nextKey, 0)
    }
    this.lastNextKey = null
    this.canRemove = false
    this.modCount = this.builder.getModCount()
  }

  // Rebuilds the path from the given node down to the position of the key.
  fun removeKeyFromNode(hash: Int, node: TrieNode<out K, out V>, key: K?, depth: Int)
  {
    // Each level uses five hash bits. At depth 7 the shift is 35, past the 32-bit hash, so the
    // node can only hold keys that collide.
    val shift: Int = depth * 5
    if (shift > 30)
    {
      // Past the maximum depth the node holds colliding keys; scan it linearly.
      this.path[depth].reset(node.buffer(), node.buffer().size, 0)
      do
      {
        if (this.path[depth].currentKey() == key)
          break
        this.path[depth].moveToNextKey()
      }
      while (true)

      this.removeNodeAt(depth)
    }
    else
    {
      val bitpos: Int = 1 shl HashUtilities.indexSegment(hash, shift)
      if (node.hasEntryAt(bitpos))
      {
        val entryIndex: Int = node.entryIndex(bitpos)
        // The entry region of the buffer holds key and value pairs, so it spans entryCount times 2
        // slots.
        this.path[depth].reset(node.buffer(), node.entryCount().times(2), entryIndex)
        this.removeNodeAt(depth)
      }
      else
      {
        val nodeIndex: Int = node.nodeIndex(bitpos)
        val childNode: TrieNode<out K, out V> = node.nodeAtIndex(nodeIndex)
        // Points this level at the child slot, then descends one level with the same hash.
        this.path[depth].reset(node.buffer(), node.entryCount().times(2), nodeIndex)
        this.removeKeyFromNode(hash, childNode, key, depth + 1)
      }
    }
  }

  fun setValueIfPresent(key: K, value: V)
  {
    // An absent key leaves both the builder and the iterator untouched.
    if (!this.builder.containsKey(key))
      return
    if (!hasNext())
    {
      this.builder.put(key, value)
    }
    else
    {
      val nextKey: K? = nextKey()
      this.builder.put(key, value)

      this.removeKeyFromNode(nextKey?.hashCode() ?: 0, this.builder.getRoot(), nextKey, 0)
    }
    this.modCount = this.builder.getModCount()
  }
}
