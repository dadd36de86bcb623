package com.torvero.wzx.ui.window

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import com.cytevia.just.JustApplication
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.rxPermissionsWrite
import com.cytevia.ushare_java.UMShare
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 分享到 QQ
 */
class ShareWindowInitViewInlinedApplyLambda9(val view: View, val window: ShareWindow) : Consumer<Any> {

    override fun accept(t: Any?) {
        rxPermissionsWrite(window.ctx) {
            if (window.postId > 0) {
                //上传分享次数
                val requestHelper = StackManager.currentActivity() as RequestHelper
                HttpManager.updateShareCount(window.postId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(ShareWindowInitViewInlinedApplyLambda8x1x1<Any>(requestHelper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ShareWindowInitViewInlinedApplyLambda8x1x2(requestHelper))
                if (TextUtils.isEmpty(window.title) && window.homeBean != null) {
                    if (!TextUtils.isEmpty(window.homeBean!!.title)) {
                        window.title = window.homeBean!!.title
                    } else if (!TextUtils.isEmpty(window.homeBean!!.content)) {
                        window.title = window.homeBean!!.content
                    }
                }
                //分享链接
                UMShare.share(window.ctx, 0,
                        window.title,
                        BitmapFactory.decodeResource(JustApplication.instance.resources, R.mipmap.logo),
                        App.sApp.getUrl(window.postId, 0))
            } else if (window.userBean != null) {
                //分享个人主页
                UMShare.share(window.ctx, 0,
                        "分享${window.name}的个人主页",
                        window.userBean?.headPic,
                        App.sApp.getUserUrl(window.userBean?.type!!, window.userId, 0))
            }
        }
    }
}
