/*
 * Shows a popup with the current user's nickname, a QR code for the user's URL, and four share
 * buttons. initView fills the layout once. It encodes the URL that getUserUrl returns for argument
 * -1 and overlays App.sApp.icon when that shared cache is set. Each share button asks for write
 * permission before calling UMShare.share. Each button passes the same number to UMShare.share and
 * to getUserUrl, so the shared link matches that number.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.view.View
import com.cytevia.just.activity.ScanQrActivity
import com.cytevia.just.base.BasePopupWindow
import com.cytevia.just.base.ImageViewJust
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

class QrCodeWindow(val ctx: Activity) : BasePopupWindow(ctx) {
    override fun setContentRes(): Int {
        return R.layout.window_qr_code
    }

    override fun initView(view: View) {
        super.initView(view)
        // App.sApp.userBean and its type must be non-null for the whole window, because every use
        // here and in the click handlers goes through !!.
        setText(view, R.id.tv_name, App.sApp.userBean!!.nickName.defaultString(""))
        val task = App.sApp.getUserUrl(App.sApp.userBean?.type!!, App.sApp.id, -1)
        // With no cached icon, a plain code shows at once, then the head picture is loaded and the
        // code is re-encoded with it. Storing the bitmap in App.sApp.icon lets later windows take
        // the else branch directly.
        if (App.sApp.icon == null) {
            view.findViewById<ImageViewJust>(R.id.iv_qr_code).setImage(ScanQrActivity.syncEncodeQRCode(task, 180))
            visibility(view, R.id.iv_qr_code, true)
            App.sApp.userBean!!.headPic.getBitmap { bitmap ->
                runUI {
                    App.sApp.icon = bitmap
                    visibility(view, R.id.iv_qr_code, true)
                    view.findViewById<ImageViewJust>(R.id.iv_qr_code).setImage(ScanQrActivity.syncEncodeQRCode(task, 180, App.sApp.icon))
                }
            }
        } else {
            visibility(view, R.id.iv_qr_code, true)
            view.findViewById<ImageViewJust>(R.id.iv_qr_code).setImage(ScanQrActivity.syncEncodeQRCode(task, 180, App.sApp.icon))
        }

        view.findViewById<View>(R.id.iv_close)?.clicks {
            dismiss()
        }
        view.findViewById<View>(R.id.tv_wx)?.clicks {
            // The share call only runs inside the rxPermissionsWrite block, after the write
            // permission request.
            ctx.rxPermissionsWrite {
                UMShare.share(ctx, 1, "分享${App.sApp.userBean!!.nickName}的个人主页",
                    App.sApp.userBean!!.headPic, App.sApp.getUserUrl(App.sApp.userBean?.type!!, App.sApp.id, 1))
            }
        }
        view.findViewById<View>(R.id.tv_pyq)?.clicks {
            ctx.rxPermissionsWrite {
                UMShare.share(ctx, 2, "分享${App.sApp.userBean!!.nickName}的个人主页",
                    App.sApp.userBean!!.headPic, App.sApp.getUserUrl(App.sApp.userBean?.type!!, App.sApp.id, 2))
            }
        }
        view.findViewById<View>(R.id.tv_qq)?.clicks {
            ctx.rxPermissionsWrite {
                UMShare.share(ctx, 0, "分享${App.sApp.userBean!!.nickName}的个人主页",
                    App.sApp.userBean!!.headPic, App.sApp.getUserUrl(App.sApp.userBean?.type!!, App.sApp.id, 0))
            }
        }
        view.findViewById<View>(R.id.tv_sina)?.clicks {
            ctx.rxPermissionsWrite {
                UMShare.share(ctx, 3, "分享${App.sApp.userBean!!.nickName}的个人主页",
                    App.sApp.userBean!!.headPic, App.sApp.getUserUrl(App.sApp.userBean?.type!!, App.sApp.id, 3))
            }
        }
    }

    // Enables the view and handles its clicks, ignoring repeats within 500 ms
    private inline fun View.clicks(crossinline action: (View) -> Unit) {
        isEnabled = true
        val target = this
        // throttleFirst passes the first click and drops any others in the next 500 ms, so a
        // double tap shares or dismisses only once.
        RxView.clicks(target).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe { action(target) }
    }
}
