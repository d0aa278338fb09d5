package selection

/**
 * Which items of a list are selected, by position: single or multiple selection, with a limit.
 */
interface ItemSelector<T> {
    fun selectAt(vararg positions: Int)
    fun isSingleSelect(): Boolean
    fun getSelectedItems(): List<T>
    fun isSelected(position: Int): Boolean
    fun clearSelection()
    fun getSelectedMap(): Map<Int, T>
    fun getLastSelected(): T?
    fun getLastSelectedKey(): Int
    fun getSelectedKeys(): Set<Int>
    fun setMaxCount(maxCount: Int)
    fun reset()
    fun setSelectMode(value: Int)
    fun setSelectionListener(listener: (Set<Int>) -> Unit)
    fun getSelectMode(): Int
}
