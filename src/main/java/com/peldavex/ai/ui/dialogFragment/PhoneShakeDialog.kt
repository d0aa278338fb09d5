/*
 * Shows a centered dialog with one role's avatar, nickname, age, gender icon, introduction and
 * tags, all taken from the ShakeApi.Bean passed to newInstance. The action button first follows
 * the role through AiFollowAiApi. When that succeeds, follow() recolors the button and relabels it
 * with the shake_go string. The click handler reads that label back, so the next tap opens
 * ChatActivity for the role and closes the dialog. follow() and the click handler need btnAddFriend,
 * ivAddFriend and tvAddFriend to be assigned in onViewCreated first. A listener set through
 * setOnDismissListener runs after every dismissal.
 */
package com.peldavex.ai.ui.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.ai.chat.ChatActivity
import com.peldavex.ai.event.AppEvent
import com.peldavex.ai.event.StateHelper
import com.peldavex.ai.http.api.AiFollowAiApi
import com.peldavex.ai.http.api.ShakeApi
import com.peldavex.ai.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.toast.Toaster
import image.ImageLoader
import adapter.ShakeAdapter
import com.peldavex.ai.R

class PhoneShakeDialog : DialogFragment() {
    /**
     * Set only by newInstance. When it is null, every profile view keeps its layout default and
     * the follow request sends a null aiId.
     */
    private var bean: ShakeApi.Bean? = null
    private var onDismissListener: (() -> Unit)? = null
    private lateinit var btnAddFriend : ShapeConstraintLayout
    private lateinit var ivAddFriend : ImageView
    private lateinit var tvAddFriend: TextView

    companion object {
        fun newInstance(bean: ShakeApi.Bean?): PhoneShakeDialog {
            val fragment = PhoneShakeDialog()
            bean?.let { fragment.bean = it }
            return fragment
        }
    }

    /**
     * 关注
     */
    fun follow(){
        // Posts the follow request with this fragment as the request owner. The views change only
        // when the response reports success, so after a failure the button keeps its original look
        // and the next tap sends the request again.
        EasyHttp.post(this).api(
            AiFollowAiApi().apply {
                setAiId(bean?.id?.toString())
            }).request(object : HttpCallbackProxy<HttpData<Any>>(requireContext() as OnHttpListener<*>?) {
            override fun onHttpSuccess(result: HttpData<Any>) {
                if (result.isSuccess) {
                    Toaster.show(this@PhoneShakeDialog.getString(R.string.role_details_add_succeed))

                    // Posts the followed id as a change_square_by_id key-value event and calls
                    // StateHelper.changeFollow() before updating this dialog's own button.
                    AppEvent.KeyValueEvent("change_square_by_id",bean?.id?.toString().orEmpty()).post()
                    StateHelper.changeFollow()

                    // After these three updates the label equals shake_go, which the click handler
                    // below treats as meaning the role is already followed.
                    btnAddFriend.shapeDrawableBuilder?.setSolidColor(ContextCompat.getColor(this@PhoneShakeDialog.requireContext(), R.color.cr_07C160))?.intoBackground()
                    ivAddFriend.setImageResource(R.drawable.go_chat_icon)
                    tvAddFriend.text = getString(R.string.shake_go)
                }
            }
        })
    }

    // 提供设置监听的方法
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 在 inflate 时直接传入 container
        return inflater.inflate(R.layout.dialog_phone_shake, container, false)
    }

    // 在 onDismiss 方法中触发回调
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling, whether the dialog closed from the close button,
        // from the chat hand-off or by any other route.
        onDismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // 设置 Dialog 的宽度为屏幕宽度的 89%，高度自适应
        dialog?.window?.apply {
            // For example, a 1080-pixel-wide screen gives a window 961 pixels wide, since 1080 ×
            // 0.89 = 961.2 and toInt truncates it. The transparent window background leaves only
            // the layout's own drawn background visible.
            val width = (resources.displayMetrics.widthPixels * 0.89).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 关闭按钮 - 使用 lazy 加载
        val closeBtn by lazy { view.findViewById<ShapeConstraintLayout>(R.id.btnChange) }
        // 头像 - 使用 lazy 加载
        val headImage by lazy { view.findViewById<ImageView>(R.id.imgLayout) }
        // 性别 - 使用 lazy 加载
        val genderIcon by lazy { view.findViewById<ImageView>(R.id.ivSex) }
        // 昵称 - 使用 lazy 加载
        val nickname by lazy { view.findViewById<TextView>(R.id.tvNickname) }
        // 年龄标签 - 使用 lazy 加载
        val ageText by lazy { view.findViewById<TextView>(R.id.tvAgeText) }
        // 角色简介 - 使用 lazy 加载
        val tvIntroduction by lazy { view.findViewById<TextView>(R.id.tvIntroduction) }
        // 添加好友按钮
        btnAddFriend = view.findViewById<ShapeConstraintLayout>(R.id.btnAddFriend)!!
        // These are lateinit fields rather than local lazies because follow() updates them after
        // its request returns.
        ivAddFriend = view.findViewById<ImageView>(R.id.ivAddFriend)!!
        tvAddFriend = view.findViewById<TextView>(R.id.tvAddFriend)!!
        // 标签列表 - 使用 lazy 加载
        val rvTag by lazy { view.findViewById<RecyclerView>(R.id.recyclerView) }
        // 设置标签布局管理器
        val tagLayoutManager = LinearLayoutManager(requireContext())
        // Tags scroll in a single horizontal row.
        tagLayoutManager.orientation = RecyclerView.HORIZONTAL
        rvTag?.layoutManager = tagLayoutManager
        val tagAdapter = ShakeAdapter()
        rvTag?.adapter = tagAdapter
        // 正确处理 bean 为 null 的情况
        bean?.let { bean ->
            // 加载角色头像
            ImageLoader.load(requireContext(),headImage, bean.head_image)
            // 角色昵称
            nickname?.text = bean.nickname
            // 角色简介
            tvIntroduction?.text = bean.introduction
            // 年龄标签
            ageText?.text = if (bean.age == "-1") {
                " 未知"
            } else {
                // Reached for any age string other than "-1", which shows as unknown instead.
                bean.age
            }
            // Sex "1" picks the man icon and "2" the woman icon; any other value falls through to
            // the other-genders icon.
            val iconRes = when(bean.sex){
                "1" -> R.drawable.sex_man_icon
                "2" -> R.drawable.sex_woman_icon
                else -> R.drawable.sex_other_genders_icon
            }
            genderIcon?.setImageResource(iconRes)
            // 角色标签
            tagAdapter.setList(bean.role_tags)
        }
        // 设置关闭按钮点击事件
        closeBtn?.setOnClickListener { dismiss() }
        // 设置添加好友按钮点击事件
        btnAddFriend.setOnClickListener{
            // The button label stands in for the follow state. Once follow() has set it to
            // shake_go, a tap opens ChatActivity with the role's id and the argument "2" and then
            // closes the dialog. Before that, a tap sends the follow request.
            if(tvAddFriend.text?.toString() == getString(R.string.shake_go)){
                ChatActivity.start(requireContext(),bean?.id?.toString(),"2")
                dismiss()
                return@setOnClickListener
            }
            follow()
        }
    }
}
