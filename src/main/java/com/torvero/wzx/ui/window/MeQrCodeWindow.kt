/*
 * Shows a popup with the signed-in user's nickname and a QR code for their profile URL, plus
 * buttons that share that profile and a long-press that saves the code to the gallery. The QR
 * bitmap is encoded at 180 px and, when an avatar is available, with the avatar as its centre
 * logo. The avatar is cached in App.sApp.icon, so only the first opening needs to load it; later
 * openings encode the logo version at once. qRCodeBitmap is shared between drawing and the
 * long-press saver, which always saves whichever bitmap was drawn last.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.cytevia.just.activity.ScanQrActivity
import com.cytevia.just.base.BasePopupWindow
import com.cytevia.just.base.ImageViewJust
import com.hyphenate.easeui.SaveImageUtils
import com.cytevia.just.utlis.getBitmap
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.rxPermissionsWrite
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.runUI
import com.cytevia.ushare_java.UMShare
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import java.util.concurrent.TimeUnit

class MeQrCodeWindow(private val ctx: Activity) : BasePopupWindow(ctx) {

    /**
     * Null until initView encodes the first code; replaced when the avatar version is drawn, so a
     * save after that picks up the logo version.
     */
    private var qRCodeBitmap: Bitmap? = null

    override fun initView(view: View) {
        super.initView(view)

        setText(view, R.id.tv_name, App.sApp.userBean!!.nickName.defaultString(""))

        // The QR URL uses -1 as the last argument, while each share button passes its own channel
        // number there instead.
        val url= App.sApp.getUserUrl(App.sApp.userBean?.type!!,App.sApp.id,-1)
        // Without a cached avatar a plain code is shown at once, so the window is not empty while
        // the avatar loads, then redrawn once it arrives.
        if (App.sApp.icon == null) {
            qRCodeBitmap = ScanQrActivity.syncEncodeQRCode(url, 180)
            view.findViewById<ImageViewJust>(R.id.iv_qr_code).setImage(qRCodeBitmap!!)
            visibility(
                view,
                R.id.iv_qr_code,
                true
            )
            // Once the avatar is loaded, cache it and redraw the QR code with it as the logo
            getBitmap(App.sApp.userBean!!.headPic) {
                // The cache write and the redraw are posted through runUI rather than done
                // directly in the load callback.
                runUI {
                    App.sApp.icon = it
                    visibility(
                        view,
                        R.id.iv_qr_code,
                        true
                    )
                    qRCodeBitmap = ScanQrActivity.syncEncodeQRCode(url, 180,App.sApp.icon)
                    view.findViewById<ImageViewJust>(R.id.iv_qr_code).setImage(qRCodeBitmap!!)
                }
            }
        } else {
            visibility(
                view,
                R.id.iv_qr_code,
                true
            )
            qRCodeBitmap = ScanQrActivity.syncEncodeQRCode(url, 180,App.sApp.icon)
            view.findViewById<ImageViewJust>(R.id.iv_qr_code).setImage(qRCodeBitmap!!)
        }


        view.findViewById<View>(R.id.iv_close)?.apply {
            isEnabled = true
            // throttleFirst lets only the first tap in each 500 ms pass, so a double tap can't
            // dismiss or share twice.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { dismiss() }
        }
        view.findViewById<View>(R.id.tv_wx)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Sharing starts only inside the write-permission callback. The same number goes
                // to UMShare.share and to getUserUrl, so each button's link is built with its own
                // channel value; the title reads "Share <nickname>'s personal homepage".
                ctx.rxPermissionsWrite {
                    UMShare.share(
                        ctx,
                        1,
                        "分享${App.sApp.userBean!!.nickName}的个人主页",
                        App.sApp.userBean!!.headPic,
                        App.sApp.getUserUrl(App.sApp.userBean?.type!!,App.sApp.id,1)
                    )
                }
            }
        }
        view.findViewById<View>(R.id.tv_pyq)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                ctx.rxPermissionsWrite {
                    UMShare.share(
                        ctx,
                        2,
                        "分享${App.sApp.userBean!!.nickName}的个人主页",
                        App.sApp.userBean!!.headPic,
                        App.sApp.getUserUrl(App.sApp.userBean?.type!!,App.sApp.id,2)
                    )
                }
            }
        }
        view.findViewById<View>(R.id.tv_qq)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                ctx.rxPermissionsWrite {
                    UMShare.share(
                        ctx,
                        0,
                        "分享${App.sApp.userBean!!.nickName}的个人主页",
                        App.sApp.userBean!!.headPic,
                        App.sApp.getUserUrl(App.sApp.userBean?.type!!,App.sApp.id,0)
                    )
                }
            }
        }
        view.findViewById<View>(R.id.tv_sina)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                ctx.rxPermissionsWrite {
                    UMShare.share(
                        ctx,
                        3,
                        "分享${App.sApp.userBean!!.nickName}的个人主页",
                        App.sApp.userBean!!.headPic,
                        App.sApp.getUserUrl(App.sApp.userBean?.type!!,App.sApp.id,3)
                    )
                }
            }
        }
        // Saving also waits for write permission, and the file is named with the current time in
        // milliseconds. Nothing is saved while qRCodeBitmap is null. Returning true consumes the
        // long press.
        view.findViewById<View>(R.id.iv_qr_code).setOnLongClickListener {
            ctx.rxPermissionsWrite {
                qRCodeBitmap?.let { it1 ->
                    SaveImageUtils.saveBmp2Gallery(
                        ctx,
                        it1, System.currentTimeMillis().toString()
                    )
                }
            }
            true
        }
    }

    /**
     * Supplies the layout that BasePopupWindow inflates into the view passed to initView.
     */
    override fun setContentRes(): Int = R.layout.window_me_qr_code
}
