/*
 * Glue between Retrofit Observable<ResultData<T>> calls and screens that implement RequestHelper.
 * requestSubscribe runs the request on the io scheduler, delivers on the main thread, drives the
 * loading dialog, lets interceptResultData swallow special codes, and passes on only results whose
 * code equals succeedCode. requestSucceed and requestSucceedShowMessage unwrap the data on top of
 * it. errorFilter instead turns non-success results into errors for chained requests, and
 * errorMessage later maps their messages to user text.
 */
package com.cytevia.just.utlis.kt

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 接口成功时的 code
 */
const val succeedCode = 1

/**
 * 拦截返回码（如登录过期），返回 true 表示已被拦截、不再往下处理
 */
var interceptResultData: Int.() -> Boolean = { false }

/**
 * Java-facing setter. The lambda is global and replaces any earlier one, and every
 * requestSubscribe consults it on each result before the success check.
 */
@JvmName("interceptResultDataWith")
fun setInterceptResultData(intercept: (Int) -> Boolean) {
    interceptResultData = intercept
}

/**
 * 网络错误转为提示语
 */
fun Throwable.errorMessage(): String? = when (this) {
    is JsonSyntaxException -> "数据解析出错！"
    is ConnectException -> "网络异常，请检查您的网络状态！"
    is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
    is HttpException -> "服务器异常，请稍后重试！"
    else -> message
}

/**
 * 在 io 线程请求、主线程回调；[showLoad] 时显示加载框；成功的结果交给 [result]，失败时提示
 */
fun <T> Observable<ResultData<T>>.requestSubscribe(helper: RequestHelper?, showLoad: Boolean = false,
                                                  mRequest: RequestHelper? = helper,
                                                  result: (ResultData<T>) -> Unit) {
    // The loading dialog is shown when the subscription starts; observeOn moves every callback
    // below onto the main thread.
    subscribeOn(Schedulers.io())
            .doOnSubscribe { if (showLoad) helper?.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<T>> {
                var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // helper receives the Disposable through cancelRequest.
                    helper?.cancelRequest(d)
                }

                override fun onNext(t: ResultData<T>) {
                    // The dialog is dismissed before interception or dispatch, so an intercepted
                    // code leaves no dialog open.
                    helper?.dismissLoadDialog()
                    if (t.code.interceptResultData()) return
                    // mRequest defaults to helper and is used only for the server message on a
                    // non-success code; passing null silences those toasts while helper still
                    // handles the dialog.
                    if (t.code == succeedCode) result(t) else mRequest?.showToast(t.msg)
                }

                override fun onError(e: Throwable) {
                    // With a null helper, the error ends here without a toast or a log.
                    helper ?: return
                    helper.dismissLoadDialog()
                    helper.showToast(e.errorMessage())
                    e.printStackTrace()
                }

                override fun onComplete() {
                    helper?.dismissLoadDialog()
                    // Disposes the subscription's own Disposable once the stream completes.
                    disposable?.let { if (!it.isDisposed) it.dispose() }
                }
            })
}

/**
 * 请求成功时把数据交给 [succeed]
 */
fun <T> Observable<ResultData<T>>.requestSucceed(helper: RequestHelper?, showLoad: Boolean = false, succeed: (T) -> Unit) {
    // Non-success codes are still toasted by requestSubscribe; succeed receives only the data.
    requestSubscribe(helper, showLoad) { succeed(it.data) }
}

/**
 * 请求成功时把数据交给 [succeed]，并提示服务器的消息
 */
fun <T> Observable<ResultData<T>>.requestSucceedShowMessage(helper: RequestHelper?, showMessage: Boolean = true, succeed: (T) -> Unit) {
    // No loading dialog is shown here; when showMessage is true, the server msg is toasted after
    // succeed runs.
    requestSubscribe(helper) {
        succeed(it.data)
        if (showMessage) helper?.showToast(it.msg)
    }
}

/**
 * 取出成功结果的数据，失败的结果转为错误（消息为服务器的 msg）
 */
fun <T> Observable<ResultData<T>>.errorFilter(): Observable<T> = flatMap {
    // Example: code 0 with msg "x" becomes Exception("x"), and errorMessage returns "x" for it
    // because a plain Exception falls to the message branch.
    if (it.code == succeedCode) Observable.just(it.data) else Observable.error(Exception(it.msg))
}

/**
 * 成功的结果交给 [next] 继续请求，失败的结果转为错误
 */
fun <T, R> Observable<ResultData<T>>.errorFilter(next: (T?) -> Observable<R>): Observable<R> = flatMap {
    // next receives the possibly null data and returns the follow-up request, whose items continue
    // downstream.
    if (it.code == succeedCode) next(it.data) else Observable.error(Exception(it.msg))
}

@JvmName("errorFilterOf")
fun <T, R> errorFilter(observable: Observable<ResultData<T>>, next: (T?) -> Observable<R>): Observable<R> =
        observable.errorFilter(next)
