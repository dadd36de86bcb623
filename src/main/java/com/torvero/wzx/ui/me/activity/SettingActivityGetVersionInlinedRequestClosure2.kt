/*
 * Handles the response of the version check started from the settings screen. onSubscribe hands
 * the disposable to the helper. onNext closes the loading dialog and either passes the update
 * fields read from the JSON data to upgradeVersion or reports that the app is already up to date.
 * onComplete and onError also close the dialog, and onError turns the exception type into a user
 * message.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.getInt
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.getVersionCode
import com.cytevia.just.utlis.kt.upgradeVersion
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * 描述：版本更新
 *
 */
class SettingActivityGetVersionInlinedRequestClosure2(private val helper: RequestHelper?, val activity: SettingActivity) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        if (this.disposable != null && !this.disposable!!.isDisposed) {
            this.disposable!!.dispose()
        }
    }

    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        val resultData = t as ResultData<*>?

        if (resultData == null || resultData.code != 1 || resultData.data == null) {
            activity.showToast("已经是最新版本了")
        } else {
            val data = resultData.data as JsonObject
            // When "code" is missing, the installed version code is used instead.
            val version = data.getInt("code", activity.getVersionCode())
            val name = data.getString("version")
            val intro = data.getString("content", "暂无")
            val url: String = data.getString("path", "")
            val date = data.getString("created", "")
            val md5 = data.getString("md5")
            // Only a force value of exactly 1 marks the update as forced; the default 0 and any
            // other value do not.
            val force = data.getInt("force", 0)
            activity.upgradeVersion(55, version, name, md5, intro, force == 1, url, date, SettingActivityGetVersionInlinedRequestLambda2x1(this))
        }
    }

    override fun onError(t: Throwable) {
        helper ?: return
        helper.dismissLoadDialog()
        var msg = t.message
        // The exception type picks the message: parse errors, connect failures and timeouts, and
        // HTTP errors each get a fixed text, while any other error keeps t.message.
        if (t is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (t is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }

        // Every error shows the already-latest toast and then the error message from above.
        activity.showToast("已经是最新版本了")
        helper.showToast(msg)

        t.printStackTrace()

    }
}
