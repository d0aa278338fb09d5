/*
 * Base of the app's RecyclerView adapters. Each holder inflates its own layout and binds itself
 * (bind). Clicks on a row and on its child views (by id) go to the listeners; the adapter
 * gives a RecyclerView without a layout manager the one from createLayoutManager.
 */
package base

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses supply getItemCount and onCreateViewHolder, and their holders are inner
 * BaseViewHolder instances so they can reach this adapter's listeners and its attached
 * RecyclerView.
 */
abstract class BaseAdapter(val context: Context) : RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int)
    }

    fun interface OnChildClickListener {
        fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int)
    }

    private var recyclerView: RecyclerView? = null

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Keyed by child view id; adding a second listener for the same id replaces the first.
     */
    private val childClickListeners = SparseArray<OnChildClickListener>()

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun addOnChildClickListener(@IdRes id: Int, listener: OnChildClickListener?) {
        childClickListeners.put(id, listener)
    }

    /**
     * Listeners are wired at each bind, so a listener set after a row was bound reaches that row
     * only once it is bound again.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(holder)
        }
        for (i in 0 until childClickListeners.size()) {
            // A child id that this row's layout does not contain is skipped.
            holder.findViewById<View>(childClickListeners.keyAt(i))?.setOnClickListener(holder)
        }
        holder.bind(position)
    }

    /**
     * Kept so that holders created later inflate against it and clicks can report it; it is null
     * again once detached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = createLayoutManager(context)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** The layout manager for a RecyclerView that has none. */
    open fun createLayoutManager(context: Context): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context)
    }

    /**
     * The layout is inflated with the attached RecyclerView as parent but not added to it; before
     * attachment the parent is null, so the root's XML layout params are not applied.
     */
    abstract inner class BaseViewHolder(@LayoutRes id: Int) :
        RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(id, recyclerView, false)),
        View.OnClickListener {

        abstract fun bind(position: Int)

        fun <V : View> findViewById(@IdRes id: Int): V? = itemView.findViewById(id)

        override fun onClick(view: View) {
            // bindingAdapterPosition is NO_POSITION while a row is being removed or waits for a
            // layout pass, and such clicks are dropped rather than reported with a stale index.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            // The row itself goes to the item listener; any other clicked view is matched by its
            // id against the child listeners.
            if (view === itemView) {
                itemClickListener?.onItemClick(recyclerView, view, position)
            } else {
                childClickListeners.get(view.id)?.onChildClick(recyclerView, view, position)
            }
        }
    }
}
