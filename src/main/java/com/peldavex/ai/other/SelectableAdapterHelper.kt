/*
 * Tracks selected adapter positions and their items in an insertion-ordered map, with a maximum
 * count and a single-select mode. toggleSelection adds, removes or refuses a position, then
 * reports the key set to the selection listener, or the limit to the limit listener or a toast.
 * selectAt throws until an adapter overrides it.
 */
package com.peldavex.ai.other

import com.hjq.toast.Toaster
import com.peldavex.ai.R
import runtime.AppRuntime
import selection.ItemSelector

/**
 * 极简可选中帮助类
 */
class SelectableAdapterHelper<T> : ItemSelector<T> {
    /**
     * Keyed by position; insertion order is selection order, which getLastSelected and
     * getLastSelectedKey depend on.
     */
    private val selectedItems = LinkedHashMap<Int, T>()
    private var selectMode = 1 // 默认单选模式
    /**
     * Starts unbounded, so isSingleSelect is false until reset() or setMaxCount(1), even though
     * selectMode starts at 1.
     */
    private var maxCount = Int.MAX_VALUE
    private var onSelectionChanged: ((Set<Int>) -> Unit)? = null
    private var onLimitReached: ((Int) -> Unit)? = null
    private var isToast = true
    // 需由适配器自行实现
    override fun selectAt(vararg positions: Int) {
      throw UnsupportedOperationException("Please implement this method in your adapter")
    }
    /**
     * 切换 Item 的选中状态
     * @param position 当前位置
     * @param item 当前实体
     */
    fun toggleSelection(position: Int, item: T,select: Int) {
        // 1. 如果已经选中了：非单选模式下取消选中，单选模式下直接返回
        if (selectedItems.containsKey(position)) {
            // In single-select a second tap keeps the item; with maxCount 1 but another selectMode
            // it deselects.
            if (!isSingleSelect()) {
                selectedItems.remove(position)
                notifySelectionChanged()
            }
            return
        }
        // 2. 最多只能选一个时，先清空集合，保证最多只有一个
        if (maxCount == 1) {
            // Clearing first lets a new tap replace the old selection instead of hitting the
            // limit.
            selectedItems.clear()
        }
        // 3. 处理新选中：判断是否满足 maxCount 上限
        if (selectedItems.size < maxCount) {
            // 满足上限，正常加入选中
            selectedItems[position] = item
            // Example: with maxCount 3 and positions 0, 2, 5 selected, tapping 7 finds size 3 not
            // below 3 and reports the limit.
            notifySelectionChanged()
        } else {
            // 超出上限，触发超限回调（或 Toast 提示）
            notifyLimitReached()
        }
    }

    /** 是否单选 */
    override fun isSingleSelect(): Boolean = maxCount == 1 && selectMode == 1

    override fun getSelectedItems() = selectedItems.values.toList()
    override fun isSelected(position: Int): Boolean = selectedItems.containsKey(position)
    override fun clearSelection() {
        selectedItems.clear()
        notifySelectionChanged()
    }
    override fun getSelectedMap(): Map<Int, T> {
        return selectedItems.toMap()
    }
    override fun getLastSelected(): T? {
        var lastSelected: T? = null
        // The map keeps the order in which items were selected, so the last one is the newest.
        for (selected in getSelectedItems()) {
            lastSelected = selected
        }
        return lastSelected
    }
    override fun getLastSelectedKey(): Int {
        // Returns 0 when nothing is selected, the same as a selection at position 0.
        var lastKey = 0
        for (key in getSelectedKeys()) {
            lastKey = key
        }
        return lastKey
    }
    override fun getSelectedKeys(): Set<Int> {
        // Returns the map's live key view, not a copy; getSelectedMap copies.
        return selectedItems.keys
    }
    override fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }
    override fun reset() {
        setMaxCount(1)
        setSelectMode(1) // 重置为单选模式
    }
    override fun setSelectMode(value: Int) {
        this.selectMode = value
    }
    /** 设置选中变化回调 */
    override fun setSelectionListener(listener: (Set<Int>) -> Unit) {
        onSelectionChanged = listener
    }
    /** 外部手动刷新 */
    fun notifySelectionChanged() {
        onSelectionChanged?.invoke(selectedItems.keys)
    }

    /** 设置超限回调 */
    fun setLimitListener(listener: ((Int) -> Unit)?,isToast: Boolean = true) {
        onLimitReached = listener
        this.isToast = isToast
    }

    /** 超限处理：回传最大数量，无回调时按需 Toast 提示 */
    fun notifyLimitReached() {
        // invoke returns Unit, so run executes only when no limit listener is set.
        onLimitReached?.invoke(maxCount) ?: run {
            if(isToast)Toaster.show(AppRuntime.instance.context.getString(R.string.select_max_hint).format(maxCount))
        }
    }
    override fun getSelectMode(): Int {
        return selectMode
    }
}
