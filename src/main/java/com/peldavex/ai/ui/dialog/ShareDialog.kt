/*
 * Shows an invite card for sharing. The caller fills the card from default, chat, AI or plot data.
 * Each time the dialog is shown, it fetches the invite code and share link, caches them, fills in
 * the invite and reward texts and draws a QR code of the link. The save button, after a click
 * throttle and a permission request, renders the card view to a bitmap and inserts it into the
 * system image gallery. The bind methods and setResultCallback return the builder for chaining.
 */
package com.peldavex.ai.ui.dialog

import android.content.Context
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import base.BaseDialog
import com.peldavex.ai.bean.ChatInfoBean
import com.peldavex.ai.extendedfunction.dpToPx
import com.peldavex.ai.extendedfunction.setRichText
import com.peldavex.ai.extendedfunction.toImageUrl
import com.peldavex.ai.http.api.AiInfoApi
import com.peldavex.ai.http.api.PlotInfoApi
import com.peldavex.ai.http.api.ShareUrlApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.ClickThrottle
import com.peldavex.ai.other.PermissionCallback
import com.peldavex.ai.util.ToastUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.bugly.crashreport.CrashReport
import ui.UiManage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import image.ImageLoader
import util.QrCodeEncoder
import capture.ViewBitmapCapture
import com.peldavex.ai.R

class ShareDialog {

    class Builder(context: Context) : BaseDialog.BaseDialogBuilder<Builder>(context) {

        val mParentView by lazy { findViewById<View>(R.id.sllParent) }
        val mNameView by lazy { findViewById<TextView>(R.id.tvName) }
        private val mContentView by lazy { findViewById<TextView>(R.id.tvContent) }
        val mAvatarView by lazy { findViewById<ImageView>(R.id.ivAvatar) }
        val mImageView by lazy { findViewById<ImageView>(R.id.ivImage) }
        val mUserCodeView by lazy { findViewById<TextView>(R.id.tvUserCode) }
        val mQrCodeView by lazy { findViewById<ImageView>(R.id.ivQrCode) }
        val mUserCodeNumView by lazy { findViewById<TextView>(R.id.tvUserCodeNum) }
        private val mNumView by lazy { findViewById<TextView>(R.id.tvNum) }


        /**
         * Set through setResultCallback; it is invoked with true only after a successful gallery
         * insert and is not invoked on failure.
         */
        private var resultCallback:((Boolean) -> Unit)?=null
        var aiInfo: AiInfoApi.Bean? = null

        init {
            setContentView(R.layout.share_dialog)
            setOnClickListener(R.id.sllBtnSave)
            setBackgroundDrawableResId(UiManage.Companion.dialogBackgroundRes())

            // The share data is requested on every show, so the invite code, texts and QR code are
            // refreshed each time the dialog appears.
            setOnShowListener {
                requestShareUrl()
            }
        }


        private fun requestShareUrl(){
            // On a request failure the error message is toasted and the dialog closes 400 ms
            // later; a response that is not a success, or that has no data, leaves the card
            // unfilled and the dialog open.
            EasyHttp.post(getDialog())
                .api(ShareUrlApi())
                .request(object : OnHttpListener<HttpData<ShareUrlApi.Bean>> {

                    override fun onHttpFail(throwable: Throwable) {
                        ToastUtils.toast(throwable.message)
                        postDelayed({
                            dismiss()
                        }, 400)
                    }

                    override fun onHttpSuccess(result: HttpData<ShareUrlApi.Bean>) {
                        if (result.isRequestSuccess) {
                            result.data?.let {
                                // The invite code and share URL are stored in AppCache as well as
                                // shown on the card.
                                AppCache.setInviteCode(it.invite_code) //邀请码
                                AppCache.setShareUrl(it.share_url)

                                mUserCodeView?.text = formatString(R.string.tv_invite_code_string,it.invite_code)
                                mUserCodeNumView?.let { iv->
                                    setRichText(iv,formatString(R.string.share_string,it.reward_love_num))
                                }
                                // With reward_love_num of 5 the counter reads "+5".
                                mNumView?.text = "+${it.reward_love_num}"

                                generateQrCode(it.share_url) //生成二维码

                                show()
                            }
                        }
                    }
                })
        }

        fun generateQrCode(shareUrl:String?){
            // Encoding runs on the IO dispatcher in the dialog's lifecycle scope, and only the
            // bitmap assignment returns to the main thread; with no dialog nothing is launched,
            // and a null bitmap leaves the QR view unchanged.
            getDialog()?.lifecycleScope?.launch(Dispatchers.IO) {
                // The QR side is 58 dp converted to pixels for the current display.
                val bitMap = QrCodeEncoder.createQrCode(shareUrl, dpToPx(58,context))
                withContext(Dispatchers.Main) {
                    if (bitMap != null) {
                        //生成成功
                        mQrCodeView?.setImageBitmap(bitMap)
                    }
                }
            }
        }

        fun checkPermissionAndSave() {
            var permissionsDialog: NotificationPermissionsDialog.NotificationPermissionsBuilder? = null
            // While READ_MEDIA_IMAGES is not granted, an explanation dialog is shown alongside the
            // system request; it is dismissed only when every requested permission is granted, so
            // a partial grant leaves it open.
            if (!XXPermissions.isGranted(context, Permission.READ_MEDIA_IMAGES)){
                permissionsDialog  = NotificationPermissionsDialog.NotificationPermissionsBuilder(context)
                permissionsDialog.setContent(getString(R.string.share_invite_content2))
                    .setTitle(getString(R.string.share_invite_content3_3))
                    .show()
            }

            // On Android 9 (API 28) and below the gallery write requests WRITE_EXTERNAL_STORAGE;
            // newer versions request READ_MEDIA_IMAGES instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                XXPermissions.with(context)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : PermissionCallback() {
                        override fun  onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (!allGranted) return
                            permissionsDialog?.dismiss()
                            saveQrCodeToAlbum()
                        }
                    })
            }else{
                XXPermissions.with(context)
                    .permission(Permission.READ_MEDIA_IMAGES)
                    .request(object : PermissionCallback() {
                        override fun  onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (!allGranted) return
                            permissionsDialog?.dismiss()
                            saveQrCodeToAlbum()
                        }
                    })
            }
        }

        private fun saveQrCodeToAlbum(){
            // The whole card under sllParent is captured and saved, not just the QR image, with a
            // title of "Share" plus the current milliseconds, so repeated saves differ by
            // timestamp.
            mParentView?.let {
                try {
                    // 保存失败时 insertImage 返回 null，toUri 会抛出异常
                    MediaStore.Images.Media.insertImage(
                        it.context.contentResolver,
                        ViewBitmapCapture.capture(it),
                        "Share" + System.currentTimeMillis(),
                        "Share"
                    ).toUri()
                    resultCallback?.invoke(true)
                    ToastUtils.toastSuccess(getString(R.string.share_invite_content4))
                }catch (e: Exception){
                    // Any failure, including a null insert result, is reported to Bugly and shown
                    // as a toast.
                    CrashReport.postCatchedException(e)
                    ToastUtils.toast(getString(R.string.share_invite_content5))
                }
            }
        }

        fun setResultCallback(callback: (Boolean) -> Unit): Builder {
            resultCallback = callback
            return this
        }

        override fun onClick(view: View) {
            // Rapid repeat taps are dropped, so a double tap cannot start two permission requests
            // and saves.
            if (ClickThrottle.isFastClick(view)) return
            when (view.id) {
                R.id.sllBtnSave -> {
                    //保存到本地相册
                    checkPermissionAndSave()
                }
            }
        }


        /** 绑定默认邀请信息 */
        fun bindInviteDefaults(): Builder {
            mNameView?.text = getString(R.string.app_name)
            mImageView?.setImageResource(R.drawable.invite_friends_img)
            mContentView?.text = getString(R.string.dialog_to_invite_content)
            return this
        }

        /** 绑定聊天信息 */
        fun bindChatInfo(bean: ChatInfoBean?): Builder {
            // A null bean leaves the card's current contents unchanged.
            if (bean != null) {
                // Only the first AI of the group is used, and its avatar fills both the avatar and
                // the large image; an empty or null list passes a null source to both loads.
                val chatGroupAiBean = bean.groupAiList?.getOrNull(0)
                mNameView?.text = bean.name
                ImageLoader.loadAvatar(context,mAvatarView,chatGroupAiBean?.avatar)
                ImageLoader.load(context,mImageView,chatGroupAiBean?.avatar)
                mContentView?.text = bean.description
            }
            return this
        }

        /** 绑定 Ai 用户信息 */
        fun bindAiInfo(bean: AiInfoApi.Bean?): Builder {
            // aiInfo is overwritten before the null check, so passing null clears it while the
            // views keep their contents.
            aiInfo = bean
            if (bean != null) {
                mNameView?.text = bean.name
                ImageLoader.loadAvatar(context,mAvatarView,bean.avatar)
                // The cover image is turned into a URL according to its cover type before loading.
                ImageLoader.load(context,mImageView,bean.coverImage.toImageUrl(bean.coverImageType))
                mContentView?.text = bean.description

            }
            return this
        }

        /** 绑定剧情信息 */
        fun bindPlotInfo(bean: PlotInfoApi.Bean?):Builder{
            if (bean != null){
                // The first AI of the plot supplies the avatar and image, while the title and
                // description come from the plot itself.
                val ai = bean.aiList?.getOrNull(0)
                mNameView?.text = bean.title
                ImageLoader.loadAvatar(context,mAvatarView,ai?.avatar)
                ImageLoader.load(context,mImageView, ai?.image)
                mContentView?.text = bean.description
            }
            return this
        }




    }


}
