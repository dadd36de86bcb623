/*
 * Shows one notification's detail. It reads an id from the launching intent, fetches the detail
 * over HTTP on an I/O thread, and fills the title row and content view on the main thread. The
 * loading dialog opens when the request is subscribed and is dismissed on next, error or
 * completion. The subscription is handed to the activity's cancelRequest as soon as it starts.
 */
package com.torvero.wzx.ui.chat

import android.text.Html
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.setTwoTextViewLeft
import com.cytevia.just.utlis.kt.setText
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class NotifyActivity : BaseActivity() {

    /**
     * Lazy, so the extra is read at first use in initData; a missing extra gives 0, and that value
     * is still sent.
     */
    private val id: Int by lazy { intent.getIntExtra("id", 0) }

    override fun initView() {
        super.initView()
        setTitle("消息详情")
    }

    override fun initData() {
        super.initData()
        HttpManager.getNotifyDetail(id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoadDialog()}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<NotifyBean>> {
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Hands the subscription to the activity at subscribe time, before any result
                    // arrives.
                    this@NotifyActivity.cancelRequest(d)
                }

                override fun onError(throwable: Throwable) {
                    dismissLoadDialog()
                    // Keeps the throwable's own message, which may be null, for exception types
                    // not matched below; ConnectException and SocketTimeoutException share one
                    // text.
                    var msg = throwable.message
                    if (throwable is JsonSyntaxException) {
                        msg = "数据解析出错！"
                    } else if (throwable is ConnectException) {
                        msg = "网络异常，请检查您的网络状态！"
                    } else if (throwable is SocketTimeoutException) {
                        msg = "网络异常，请检查您的网络状态！"
                    } else if (throwable is HttpException) {
                        msg = "服务器异常，请稍后重试！"
                    }
                    showToast(msg)
                    throwable.printStackTrace()
                }

                override fun onComplete() {
                    dismissLoadDialog()
                    // Drops the subscription once the response stream has finished.
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

                override fun onNext(resultData: ResultData<NotifyBean>) {
                    dismissLoadDialog()
                    // Returning here when interceptResultData is true skips both the display and
                    // the failure toast.
                    if (interceptResultData(resultData.code))return
                    if (resultData.code == succeedCode) {
                        // A success code is taken to mean data is present; a null here throws
                        // inside onNext.
                        resultData.data!!.apply {
                            setTwoTextViewRight(R.id.ttv_title, createTime.toTimeByString())
                            setTwoTextViewLeft(R.id.ttv_title, title.defaultString("系统消息"))
                            // The content is passed through defaultString, then parsed as HTML
                            // into styled text before it is set on the view.
                            setText(R.id.webview_content, Html.fromHtml(content.defaultString()))
                        }
                    } else {
                        showToast(resultData.msg)
                    }
                }
            })
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_notify
    }
}
