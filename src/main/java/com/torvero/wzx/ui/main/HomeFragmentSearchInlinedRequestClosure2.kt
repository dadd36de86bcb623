/*
 * Observer for one page of the home list request. A result with code 1 loads its data into the
 * fragment's adapter. Any other result, or an error, ends loading for later pages or resets the
 * list on page 1. Page 1 data is also cached as JSON under the HOME_DATA preference key. The
 * loading dialog is dismissed on every path, and the subscription goes to the helper's
 * cancelRequest.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.SPUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.HomeBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class HomeFragmentSearchInlinedRequestClosure2(private val helper: RequestHelper?, private val fragment: HomeFragment,  private val page: Int, private val scrollToTop: Boolean) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onComplete() {
        // With a null helper, both the dialog dismissal and the dispose are skipped.
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable != null && disposable?.isDisposed != true) { disposable?.dispose() }
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(resultData: Any) {
        helper!!.dismissLoadDialog()
        val resultDatas = resultData as ResultData<*>?
        if (resultDatas != null && resultDatas.code == 1) {
            if (page == 1) {
                // Only the first page is cached, so loading a later page never overwrites the
                // stored JSON.
                SPUtils.instance().put("HOME_DATA", GsonBuilder().create().toJson(resultDatas.data)).apply()
            }
            // The second argument is true only on page 1; page 3, for example, passes false.
            fragment.contentAdapter.setLoadData(resultDatas.data as List<HomeBean>?, page == 1)
            RxBus.getInstance().post("newNum", 0)
            if (scrollToTop) fragment.scrollToTop()
        } else {
            if (page != 1) {
                // A failed later page is given an empty list rather than an error, ending paging
                // with a fixed toast.
                fragment.contentAdapter.setLoadData(ArrayList())
                fragment.showToast("加载完成")
            } else {
                fragment.contentAdapter.setNewData(null)
                fragment.showToast(resultDatas?.msg)
            }
        }
    }

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var message = t.message
        // The listed exception types replace the raw message with a fixed user-facing text; any
        // other type keeps t.message.
        when (t) {
            is JsonSyntaxException -> message = "数据解析出错！"
            is ConnectException -> message = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
            is HttpException -> message = "服务器异常，请稍后重试！"
        }
        // The same page split as a failed onNext: a later page gets an empty load, while page 1
        // gets setNewData(null).
        if (page != 1) { fragment.contentAdapter.setLoadData(ArrayList()); fragment.showToast("加载完成") } else { fragment.contentAdapter.setNewData(null); fragment.showToast(null) }
        helper.showToast(message)
        t.printStackTrace()
    }
}
