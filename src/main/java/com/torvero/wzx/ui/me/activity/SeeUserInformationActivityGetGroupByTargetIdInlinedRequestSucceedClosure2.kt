/*
 * Handles a paged group request for SeeUserInformationActivity. onSubscribe stores the disposable
 * and passes it to helper.cancelRequest. onNext casts the value to
 * ResultData<PageBean<GroupBean>>, writes the total into tv_all and loads the list into
 * flockAdapter, or toasts the server message on a non-success code. onError and onComplete both
 * dismiss the loading dialog, and onComplete also disposes the stored subscription if it is still
 * active.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visible
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.GroupBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class SeeUserInformationActivityGetGroupByTargetIdInlinedRequestSucceedClosure2(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: SeeUserInformationActivity,
    private val page: Int
) : Observer<Any?> {
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onError(t: Throwable) {
        if (null == helper) {
            return
        }
        helper.dismissLoadDialog()
        var tips: String? = t.message
        // Known exception types replace the raw message with a fixed tip; any other type keeps
        // t.message, which can be null.
        when (t) {
            is JsonSyntaxException -> tips = "数据解析出错！"
            is ConnectException -> tips = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> tips = "网络异常，请检查您的网络状态！"
            is HttpException -> tips = "服务器异常，请稍后重试！"
        }
        helper.showToast(tips)
        t.printStackTrace()
    }

    override fun onComplete() {
        if (null == helper) {
            return
        }
        helper.dismissLoadDialog()
        if (null != disposable) {
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
            }
        }
    }

    override fun onNext(value: Any?) {
        helper!!.dismissLoadDialog()
        val resultData: ResultData<PageBean<GroupBean>>? =
            value as ResultData<PageBean<GroupBean>>?
        if (null == resultData || interceptResultData(resultData.code)) {
            return
        }

        if (resultData.code == succeedCode) {
            val data: PageBean<GroupBean> = resultData.data
            activity.setText(R.id.tv_all, "全部群(${data.total})")

            activity.mRvContent.visible()
            // The flag is true only for page 1; page 2 passes false.
            activity.flockAdapter.setLoadData(data.list, page == 1)
        } else {
            // Non-success codes show the server message through toastHelper rather than helper.
            toastHelper.showToast(resultData.msg)
        }
    }
}
