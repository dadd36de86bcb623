/*
 * Deletes one notification on the server when a click event arrives, then updates the list and the
 * unread count. accept builds the delete request, runs it on an IO thread and handles results on
 * the main thread in an anonymous observer. The current activity, cast to RequestHelper, owns the
 * loading dialog, the toasts and request cancellation. Every outcome, whether success, rejection
 * or error, ends by posting 0 under "messageNum" on RxBus and removing the row at the captured
 * position.
 */
package com.torvero.wzx.ui.chat.adapter

import android.view.View
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * position is fixed when the closure is built and is passed unchanged to removeAt when the
 * response arrives.
 */
class NotifyAdapter1BindInlinedClickClosure<T> constructor(private val view: View, private val adapter: NotifyAdapter1, private val bean: NotifyBean, private val position: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        val observable = HttpManager.deleteNotify(bean.id)
        // The current activity shows the loading dialog and toasts for this request
        val helper = StackManager.currentActivity() as RequestHelper
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(NotifyAdapter1BindInlinedClickLambda1x1(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<Any>?> {
                    // Kept so that onComplete can dispose the subscription received in
                    // onSubscribe.
                    var disposable: Disposable? = null

                    override fun onError(t: Throwable) {
                        helper.dismissLoadDialog()
                        // Starts from the exception's own message, which may be null; the when
                        // swaps in a fixed text for the four listed types and keeps the original
                        // for any other throwable.
                        var message = t.message
                        when (t) {
                            is JsonSyntaxException -> message = "\u6570\u636e\u89e3\u6790\u51fa\u9519\uff01"
                            is ConnectException -> message = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff01"
                            is SocketTimeoutException -> message = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff01"
                            is HttpException -> message = "\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01"
                        }
                        // The error path also resets the count and removes the row.
                        RxBus.getInstance().post("messageNum", 0)
                        adapter.removeAt(position)
                        helper.showToast(message)
                        t.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // Hands the disposable to the helper so that it can cancel this request.
                        helper.cancelRequest(d)
                    }

                    override fun onComplete() {
                        helper.dismissLoadDialog()
                        // Checks isDisposed first so that an already cancelled subscription is not
                        // disposed again.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }

                    // All four branches end in the same reset and removal. A null result is
                    // handled like success, and only the last branch shows the server's msg. For
                    // example, code 1 removes the row silently, while another code that
                    // interceptResultData does not catch toasts msg first.
                    override fun onNext(t: ResultData<Any>?) {
                        helper.dismissLoadDialog()
                        if (t == null) {
                            RxBus.getInstance().post("messageNum", 0)
                            adapter.removeAt(position)
                        } else if (interceptResultData(t.code)) {
                            RxBus.getInstance().post("messageNum", 0)
                            adapter.removeAt(position)
                        } else if (t.code == 1) {
                            t.data
                            RxBus.getInstance().post("messageNum", 0)
                            adapter.removeAt(position)
                        } else {
                            helper.showToast(t.msg)
                            RxBus.getInstance().post("messageNum", 0)
                            adapter.removeAt(position)
                        }
                    }
                })
    }

}
