/*
 * Shows a row of navigation items, each an icon with an optional title, and tracks which one is
 * selected. The adapter registers itself as its own click listener at construction. When a
 * selection listener is set, it can veto a click by returning false; otherwise the clicked
 * position becomes selected. Changing the selection rebinds every row, so only the selected
 * position shows its icon and title as selected.
 */
package app.gallery

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseAdapter.OnItemClickListener
import com.peldavex.ai.app.AppAdapter
import com.hjq.shape.view.ShapeTextView
import com.peldavex.ai.R

class HomeNavigationAdapter(context: Context)
    : AppAdapter<HomeNavigationAdapter.HomeNavigationItem>(context)
    , OnItemClickListener
{
    var selectedPosition: Int = 0
        set(value)
        {
            field = value
            // All rows are rebound because both the previously selected row and the newly selected
            // row change state.
            notifyDataSetChanged()
        }

    var onNavigationItemSelectedListener: OnNavigationItemSelectedListener? = null

    init
    {
        setOnItemClickListener(this)
    }

    // The span count is read from itemCount when this runs, so all items that exist then fit side
    // by side in one row.
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager
    {
        // Vertical grid with one column per item.
        return GridLayoutManager(context, itemCount, GridLayoutManager.VERTICAL, false)
    }

    class HomeNavigationItem(val icon: Drawable?, val title: String?)

    inner class HomeNavigationViewHolder : BaseViewHolder
    (
        R.layout.home_navigation_item
    )
    {
        private val imageView: ImageView?
            by lazy { findViewById<ImageView>(R.id.iv_home_navigation_icon) }

        val titleView: ShapeTextView?
            by lazy { findViewById<ShapeTextView>(R.id.tv_home_navigation_title) }

        override fun bind(position: Int)
        {
            val item: HomeNavigationItem = getItem(position)
            this.imageView?.setImageDrawable(item.icon)
            this.imageView?.isSelected = selectedPosition == position
            val title: String? = item.title
            // A missing or empty title hides the title view, leaving only the icon.
            if (title == null || title.isEmpty())
            {
                this.titleView?.visibility = View.GONE
            }
            else
            {
                this.titleView?.text = item.title
                this.titleView?.isSelected = selectedPosition == position
                this.titleView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
    : HomeNavigationViewHolder
    {
        return HomeNavigationViewHolder()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int)
    {
        // With no listener every click selects; with one, its return value decides.
        if (this.onNavigationItemSelectedListener == null)
        {
            selectedPosition = position
        }
        else
        {
            if (this.onNavigationItemSelectedListener == null ||
                this.onNavigationItemSelectedListener!!.onNavigationItemSelected(position))
            {
                selectedPosition = position
            }
        }
    }

    interface OnNavigationItemSelectedListener
    {
        // Return true to accept the new position, or false to keep the current selection.
        fun onNavigationItemSelected(position: Int): Boolean
    }
}
