package com.torvero.wzx.ui.window

import android.graphics.Bitmap
import com.torvero.wzx.App

/**
 * 分享用的头像：下载完成后保存到 App.icon
 */
internal object ShareWindowInitViewClosure : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            App.sApp.icon = bitmap
        }
    }
}
