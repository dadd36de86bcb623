/*
 * Handles, on the main thread, the result of the first-communication-order request that
 * FlockAdapterBindInlinedApplyLambda2 starts for type 1 users. A success code with data chains a
 * joinGroup request for outer.group, handled by FirstOrderJoinObserver. Success without data shows
 * a toast, and other codes show the server's msg. Errors are mapped to user-facing toasts, and the
 * loading dialog shown at subscription is dismissed on next, error or completion.
 */
package com.torvero.wzx.ui.me.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class FirstOrderObserver(private val helper: RequestHelper,private val requestHelper: RequestHelper,
val outer:FlockAdapterBindInlinedApplyLambda2):Observer<Any>{

    /**
     * Set in onSubscribe so that onComplete can dispose the subscription; it stays null until
     * subscription.
     */
    var disposable: Disposable? = null

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        //解除引用关系，释放资源
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        //管理请求
        helper.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        helper.dismissLoadDialog()
        // A null result skips all handling, and a value that is not a ResultData throws
        // ClassCastException here.
        val result = t as ResultData<*>?
        result?.let {
            // When interceptResultData accepts the code, onNext returns without a toast or a
            // follow-up request.
            if (interceptResultData(result.code)) return
            if (result.code == succeedCode) {
                val data = result.data
                if (data == null) {
                    // Success with null data means the user has no IM chat account, so no join is
                    // attempted.
                    ToastUtils.showToast(outer.itemView.context,"对不起，您暂时还没有IM聊天账号，如果有交流月费（1对1辅导）的消费记录，才会拥有IM聊天账号")
                }else{
                    // The first dialog was already dismissed above, and JoinGroupLoadConsumer
                    // shows a new one for this second request.
                    val joinGroup = HttpManager.joinGroup(2, outer.group.owner, outer.group.id.toString())
                    // Throws ClassCastException if the activity on top of the stack does not
                    // implement RequestHelper.
                    val activityHelper = StackManager.currentActivity() as RequestHelper
                    joinGroup
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(JoinGroupLoadConsumer(activityHelper, true))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FirstOrderJoinObserver(activityHelper, activityHelper, this))
                }
            } else {
                // Non-success codes show the server's msg through requestHelper, whereas errors
                // are shown through helper.
                requestHelper.showToast(result.msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msgText = e.message
        // ConnectException and SocketTimeoutException give the same network message; any other
        // exception type keeps e.message, which may be null.
        when (e) {
            is JsonSyntaxException -> {
                msgText = "数据解析出错！"
            }

            is ConnectException -> {
                msgText = "网络异常，请检查您的网络状态！"
            }
            is SocketTimeoutException -> {
                msgText = "网络异常，请检查您的网络状态！"
            }

            is HttpException -> {
                msgText = "服务器异常，请稍后重试！"
            }

        }

        helper.showToast(msgText)
        e.printStackTrace()
    }
}
