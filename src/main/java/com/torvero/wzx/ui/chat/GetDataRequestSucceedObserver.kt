/*
 * Handles the group-detail response for OperationUserActivity. It closes the load dialog, turns
 * failures into toast messages and, on a success code, fills the activity's adapter with the
 * group's members minus the current user. onSubscribe stores the Disposable and passes it to
 * helper.cancelRequest, and onComplete disposes it if it is still live. Errors and successful
 * results go through helper, while a non-success code is shown through toastHelper.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.bean.GroupDetailBean
import com.torvero.wzx.bean.UserCareBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class GetDataRequestSucceedObserver(
        private val helper: RequestHelper?,
        private val toastHelper: RequestHelper,
        private val activity: OperationUserActivity,
        private val pageNum: Int
) : Observer<Any?> {

    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var message = t.message
        // Parsing, connection, timeout and HTTP failures each get a fixed message; any other
        // throwable keeps its own message.
        when (t) {
            is JsonSyntaxException -> message = "数据解析出错！"
            is ConnectException -> message = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
            is HttpException -> message = "服务器异常，请稍后重试！"
        }
        helper.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(o: Any?) {
        helper!!.dismissLoadDialog()
        // When interceptResultData returns true for the code, this observer does nothing further.
        val succeed = o as ResultData<GroupDetailBean>?
        if (succeed != null && !interceptResultData.invoke(succeed.code)) {
            // The flag pageNum == 1 is passed to setLoadData, so page 1 is loaded differently from
            // later pages.
            if (succeed.code == succeedCode) {
                // 群成员列表中去掉当前用户
                activity.operationUserAdapter.setLoadData(succeed.data.userGroupRels.filter { it.userId != App.sApp.id }
                        .map { UserCareBean.getUserCareBean(it.userId, it.headPic, it.nickName) }, pageNum == 1)
                return
            }
            toastHelper.showToast(succeed.msg)
        }
    }


}
