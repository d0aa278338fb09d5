/*
 * An adapter over a list of items of type T (see BaseAdapter for holders and clicks).
 */
package com.peldavex.ai.app

import android.content.Context
import base.BaseAdapter

abstract class AppAdapter<T>(context: Context) : BaseAdapter(context) {

    /**
     * setData copies the list it is given, while getData returns this list itself; changing it
     * directly sends no change notifications.
     */
    private var list: MutableList<T> = ArrayList()

    override fun getItemCount(): Int = list.size

    fun setData(data: List<T>?) {
        list = data?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    fun getData(): MutableList<T> = list

    fun addData(data: List<T>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        val start = list.size
        list.addAll(data)
        // Only the new range is notified. For example, 3 items plus 2 added gives an insert at 3
        // with count 2.
        notifyItemRangeInserted(start, data.size)
    }

    fun getItem(position: Int): T = list[position]

    fun addItem(item: T) = addItem(list.size, item)

    fun addItem(position: Int, item: T) {
        list.add(position, item)
        notifyItemInserted(position)
    }
}
