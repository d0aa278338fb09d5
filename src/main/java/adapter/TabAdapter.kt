/*
 * A horizontal strip of text tabs; one is selected at a time. A tap on another tab asks the
 * listener (which may refuse), a tap on the selected one is reported as a repeat.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppAdapter

/**
 * @param fixed true spreads the tabs over the width (a grid of [count] columns); false lets them
 *              scroll in one row, [count] being kept for the grid form only.
 */
class TabAdapter(context: Context, private val count: Int, private val fixed: Boolean) : AppAdapter<String>(context) {

    interface Listener {
        fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean

        fun onTabSelectedRepeat(recyclerView: RecyclerView?, position: Int) {}
    }

    private var listener: Listener? = null
    private var selected = 0

    init {
        setOnItemClickListener { recyclerView, _, position ->
            if (position == selected) {
                listener?.onTabSelectedRepeat(recyclerView, position)
            } else if (listener?.onTabSelected(recyclerView, position) != false) {
                selectTab(position)
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun addTab(title: String) = addItem(title)

    fun selectTab(position: Int) {
        if (position == selected) {
            return
        }
        val old = selected
        selected = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        if (fixed) GridLayoutManager(context, count)
        else LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = TabViewHolder()

    inner class TabViewHolder : BaseViewHolder(R.layout.tab_item) {

        override fun bind(position: Int) {
            val view = itemView as TextView
            view.text = getItem(position)
            view.isSelected = position == selected
        }
    }
}
