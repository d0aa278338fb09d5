/*
 * Builds a bottom-sheet menu. The builder inflates R.layout.menu_dialog, binds a MenuAdapter to
 * its RecyclerView, and fills it with Info rows through setItems or one of the two preset menus. A
 * tap on a row or on the cancel button first dismisses the dialog and then reports to the optional
 * MenuListener. Row taps pass the row's label text rather than its position. MenuAdapter draws
 * each Info with an optional icon, a separator above every row but the first, and a red label for
 * the delete entry.
 */
package com.peldavex.ai.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import base.BaseAdapter
import base.BaseDialog
import base.BottomDialog
import com.peldavex.ai.app.AppAdapter
import ui.AnimAction
import com.peldavex.ai.R

class MenuDialog {

    /**
     * 菜单对话框
     */
    class MenuDialogBuilder(context: Context) : BaseDialog.BaseDialogBuilder<MenuDialogBuilder>(context), BaseAdapter.OnItemClickListener {

        /**
         * Created once in init; setItems replaces its data, and onItemClick reads labels back from
         * it.
         */
        private var adapter: MenuAdapter? = null

        private val recyclerView: RecyclerView? by lazy { findRecyclerView() }

        private var listener: MenuListener? = null

        init {
            uiLayout = R.layout.menu_dialog
            uiAnimStyle = AnimAction.bottomAnim()
            uiGravity = Gravity.BOTTOM
            // Registers the cancel button by id so its clicks reach onClick below.
            setOnClickListener(R.id.tvBtnCancel)
            adapter = MenuAdapter(getContext()).apply {
                setOnItemClickListener(this@MenuDialogBuilder)
            }
            recyclerView?.adapter = adapter
        }

        fun setListener(listener: MenuListener?) : MenuDialogBuilder {
            this@MenuDialogBuilder.listener = listener
            return this
        }

        /**
         * Replaces whatever rows the adapter held before.
         */
        fun setItems(list: List<Info>) : MenuDialogBuilder {
            adapter?.setData(list)
            return this
        }

        // 仅含删除项的菜单
        fun setDeleteItemOnly() : MenuDialogBuilder {
            // 设置菜单内容
            val top: String = context.getString(R.string.dialog_delete)

            // A single row, so bind treats it as position 0 without a separator and draws it red
            // as the delete label.
            val items = arrayOf(
                Info(name = top),
            )

            setItems(items.asList())

            return this
        }

        // 未固定/已固定/删除
        fun setPinnedItems(boolean: Boolean) : MenuDialogBuilder {
            // 设置菜单内容
            val top: String = context.getString(if (boolean) R.string.fragment_unpinned else R.string.fragment_top)
            val deleteItem : String = context.getString(R.string.dialog_delete)

            // The first row is R.string.fragment_unpinned when boolean is true and
            // R.string.fragment_top when false; delete is always the second row, so bind draws it
            // red.
            val items = arrayOf(
                Info(name = top),
                Info(name = deleteItem),
            )

            setItems(items.asList())

            return this
        }

        private fun findRecyclerView(): RecyclerView? {
            return findViewById(R.id.rvList)
        }

        /**
         * Only the cancel button is registered, so other ids fall through; the dialog is dismissed
         * before onCancel runs.
         */
        override fun onClick(view: View) {
            if (view.id == R.id.tvBtnCancel) {
                dismiss()
                listener?.onCancel(getDialog())
            }
        }

        /**
         * Passes the label, not the position, so listeners tell rows apart by comparing text with
         * the same string resources; the label is null if no adapter exists.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            dismiss()
            listener?.onItemSelected(getDialog(), adapter?.getItem(position)?.getLabel())
        }

        /**
         * The peek height is half the screen height in pixels; a 2400 px display gives a 1200 px
         * collapsed sheet.
         */
        override fun createDialog(context: Context, themesId: Int): BaseDialog {
            return BottomDialog(context, themesId).apply {
                getBehavior().setPeekHeight(this@MenuDialogBuilder.getResources().displayMetrics.heightPixels / 2)
            }
        }
    }

    /**
     * An iconId of 0 means no icon: bind hides the ImageView for it.
     */
    data class Info(@DrawableRes private val iconId: Int = 0, private val name: String = "") {
        fun getIconResource() = iconId
        fun getLabel() = name
    }

    /**
     * onCancel has an empty default, so implementers need only onItemSelected.
     */
    interface MenuListener {
        /**
         * 菜单框消失
         */
        fun onCancel(dialog: BaseDialog?) {}
        /**
         * 选择菜单
         */
        fun onItemSelected(dialog: BaseDialog?, text: String?)
    }

    /**
     * 菜单适配器
     */
    class MenuAdapter(context: Context) : AppAdapter<Info>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            return MenuViewHolder()
        }

        /**
         * Each holder finds its views lazily on the first bind.
         */
        inner class MenuViewHolder : BaseViewHolder(R.layout.menu_dialog_item) {
            private val iconView: ImageView? by lazy { findIconView() }
            val nameView: TextView? by lazy { findNameView() }
            private val lineView: View? by lazy { findLineView() }

            private fun findIconView(): ImageView? {
                return findViewById(R.id.ivIcon)
            }

            private fun findNameView(): TextView? {
                return findViewById(R.id.tvName)
            }

            private fun findLineView(): View? {
                return findViewById(R.id.vLine)
            }

            @SuppressLint("SetTextI18n")
            override fun bind(position: Int) {
                val item: Info = getItem(position)
                // Hiding the line on row 0 keeps separators only between rows.
                if (position == 0) {
                    lineView?.visibility = View.GONE
                } else {
                    lineView?.visibility = View.VISIBLE
                }
                // 设置图标
                if (item.getIconResource() != 0) {
                    iconView?.setImageResource(item.getIconResource())
                    iconView?.visibility = View.VISIBLE
                } else {
                    iconView?.visibility = View.GONE
                }
                // 设置文本
                nameView?.text = item.getLabel()
                // The color depends on text equality with R.string.dialog_delete, so any row whose
                // label equals that string is drawn red, whichever menu built it.
                if (item.getLabel() == context.getString(R.string.dialog_delete)) {
                    nameView?.setTextColor(ContextCompat.getColor(context, R.color.cr_ef4444))
                } else {
                    nameView?.setTextColor(ContextCompat.getColor(context, R.color.common_text_color))
                }
            }
        }
    }
}
