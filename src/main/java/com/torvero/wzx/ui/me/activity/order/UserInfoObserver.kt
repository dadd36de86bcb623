/*
 * Loads the user's profile and, on success, chains a request for one page of trade records for the
 * earnings screen. On a success code the user is stored in App.sApp, the formatted money is
 * written into tv_money, and getTradeRecordList(pageNum) is subscribed on the IO scheduler with
 * results on the main thread, handing this observer to TradeRecordObserver. On error or another
 * code, the adapter gets a null load flagged by whether pageNum is 1, and a toast is shown.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.toRetain
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.TradeRecordBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class UserInfoObserver(val helper: RequestHelper?,val toastHelper:RequestHelper?,
                       val activity: EarningsActivity,val pageNum:Int) : Observer<Any> {

    /**
     * Kept from onSubscribe so onComplete can dispose it if still active.
     */
    var disposable: Disposable? = null

    override fun onError(e: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msg: String? = e.message
        // Listed failure types swap the message for a fixed text; any other type keeps e.message,
        // which may be null.
        when (e) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        activity.myEarningsAdapter.setLoadData(null, pageNum == 1)
        helper.showToast(msg)
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        // The !! throws for a null helper here, unlike onError and onComplete, which return early.
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(t: Any?) {
        helper!!.dismissLoadDialog()
        if (t == null) return

        // Unchecked cast: the type argument is not checked at runtime.
        t as ResultData<UserBean>?
        if (interceptResultData(t.code)) return
        if (t.code == succeedCode) {
            App.sApp.userBean = t.data
            // The !! throws if the response data was null.
            activity.setText(R.id.tv_money,"¥${App.sApp.userBean!!.money.toRetain()}")
            HttpManager.getTradeRecordList(pageNum).subscribeOn(Schedulers.io())
                    .doOnSubscribe(TradeRecordDialogConsumer<ResultData<PageBean<TradeRecordBean>>>(activity,true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TradeRecordObserver(activity, activity, this@UserInfoObserver))
        } else {
            // A null toastHelper skips the toast, but the adapter still gets its null load.
            toastHelper?.showToast(t.msg)
            activity.myEarningsAdapter.setLoadData(null, pageNum == 1)
        }
    }
}
