/*
 * Binds expert list rows: the name with search-keyword highlighting, one statistic picked by the
 * sort mode, a star rating, a round portrait and a follow toggle. setOrderBy and setSearchResult
 * only store state that bind reads, so they affect rows bound after the call. A follow tap calls
 * deleteCare or saveCare depending on the bean's current care flag and runs the request on the IO
 * scheduler. It reports progress and results through the foreground activity, which must implement
 * RequestHelper, and rewrites the label only on success. Tapping anywhere else on the row opens
 * SeeUserInformationActivity for that expert.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View
import android.widget.RatingBar
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.matcherSearchText
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.ExpertBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class ExpertAdapter : JustAdapter<ExpertBean>(R.layout.item_expert) {
    private var mNoDataString: CharSequence = "暂时没有数据"
    private var mOrderBy: Int = 1//1-粉丝数 2-提问费 3-好评率
    private var mKeyword: String = ""


    override fun getNoDataString(): CharSequence?  = "暂时没有数据"

    /**
     * Stores the mode for the next binds; this method triggers no rebind itself.
     */
    fun setOrderBy(orderBy: Int) {
        mOrderBy = orderBy
    }

    /**
     * The keyword is handed to matcherSearchText together with each nickname in bind.
     */
    fun setSearchResult(mKeyword: String) {
        this.mKeyword = mKeyword
    }

    override fun bind(itemView: View, data: ExpertBean, position: Int) {
        itemView.setText(R.id.tv_name, data.nickName.matcherSearchText(mKeyword))

        // Only modes 1 to 3 write tv_fans; any other value leaves whatever text the recycled view
        // already held.
        when (mOrderBy) {
            1 -> {
                itemView.setText(R.id.tv_fans,
                    "粉丝：" + data.caredCount
                )
            }
            2 -> {
                itemView.setText(R.id.tv_fans,
                    "提问费：￥" + data.questionFee
                )
            }
            3 -> {
                // evaluate is treated as a score out of 5 and scaled to a truncated percent, for
                // example 4.33 gives 433 / 5 = 86.6, shown as 86%.
                val rid = (data.evaluate.toDouble()*100/5).toInt()
                itemView.setText(R.id.tv_fans,
                    "好评率：$rid%"
                )
            }
        }
        itemView.setText(R.id.tv_isCare,
            if (data.care.isSelect) {
                "已关注"
            } else {
                "关注"
            }
        )
        // The same evaluate value drives the star bar directly, so it shows the raw score rather
        // than the percent.
        itemView.findViewById<RatingBar>(R.id.rb_grade).rating=data.evaluate.toFloat()
        // The safe call skips the follow wiring when the layout has no tv_isCare; throttleFirst
        // drops further taps for 500 ms after one is accepted.
        itemView.findViewById<View>(R.id.tv_isCare)?.apply {
            isEnabled=true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // The bean's flag decides the direction: a followed expert is unfollowed,
                // otherwise followed.
                if (data.care.isSelect) {
                    val observable = HttpManager.deleteCare(data.id)
                    // The cast throws unless the foreground activity implements RequestHelper,
                    // which supplies the dialog, toast and request-tracking calls.
                    val helper = StackManager.currentActivity() as RequestHelper
                    // Subscribing on io keeps the network call off the main thread, observing on
                    // main lets the callbacks touch views, and doOnSubscribe raises the load
                    // dialog before the request starts.
                    observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { helper.showLoadDialog() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResultData<Any>> {
                            var disposable: Disposable? = null

                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                                // The disposable is handed to the activity's cancelRequest along
                                // with being kept for onComplete.
                                helper.cancelRequest(d)
                            }

                            override fun onNext(result: ResultData<Any>) {
                                helper.dismissLoadDialog()
                                // Results whose code interceptResultData claims get no further
                                // handling here; otherwise only succeedCode changes state, and any
                                // other code just shows the server message.
                                if (!interceptResultData(result.code)) {
                                    if (result.code == succeedCode) {
                                        result.msg.defaultString("")
                                        // Updating the bean as well as the label keeps the follow
                                        // state right when this row is bound again.
                                        data.care.isSelect=false
                                        itemView.setText(R.id.tv_isCare,
                                            if (data.care.isSelect) {
                                                "已关注"
                                            } else {
                                                "关注"
                                            }
                                        )
                                        helper.showToast(result.msg)
                                    } else {
                                        helper.showToast(result.msg)
                                    }
                                }
                            }

                            override fun onError(t: Throwable) {
                                helper.dismissLoadDialog()
                                // Maps known failures to fixed messages: a parse error, a network
                                // error for connect failures and timeouts, or a server error for
                                // HTTP errors; anything else falls back to the exception's own
                                // message.
                                val message = when (t) {
                                    is JsonSyntaxException -> "数据解析出错！"
                                    is ConnectException -> "网络异常，请检查您的网络状态！"
                                    is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                                    is HttpException -> "服务器异常，请稍后重试！"
                                    else -> t.message
                                }
                                helper.showToast(message)
                                t.printStackTrace()
                            }

                            // The dialog is dismissed here too, so it closes whether or not onNext
                            // ran.
                            override fun onComplete() {
                                helper.dismissLoadDialog()
                                if (disposable != null && !disposable!!.isDisposed) {
                                    disposable?.dispose()
                                }
                            }
                        })
                } else {
                    val observable = HttpManager.saveCare(data.id)
                    val helper = StackManager.currentActivity() as RequestHelper
                    observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { helper.showLoadDialog() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResultData<Any>> {
                            var disposable: Disposable? = null

                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                                helper.cancelRequest(d)
                            }

                            override fun onNext(result: ResultData<Any>) {
                                helper.dismissLoadDialog()
                                if (!interceptResultData(result.code)) {
                                    if (result.code == succeedCode) {
                                        result.msg.defaultString("")
                                        // Mirror of the unfollow branch: success marks the expert
                                        // followed and the label switches to 已关注.
                                        data.care.isSelect=true
                                        itemView.setText(R.id.tv_isCare,
                                            if (data.care.isSelect) {
                                                "已关注"
                                            } else {
                                                "关注"
                                            }
                                        )
                                        helper.showToast(result.msg)
                                    } else {
                                        helper.showToast(result.msg)
                                    }
                                }
                            }

                            override fun onError(t: Throwable) {
                                helper.dismissLoadDialog()
                                val message = when (t) {
                                    is JsonSyntaxException -> "数据解析出错！"
                                    is ConnectException -> "网络异常，请检查您的网络状态！"
                                    is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                                    is HttpException -> "服务器异常，请稍后重试！"
                                    else -> t.message
                                }
                                helper.showToast(message)
                                t.printStackTrace()
                            }

                            override fun onComplete() {
                                helper.dismissLoadDialog()
                                if (disposable != null && !disposable!!.isDisposed) {
                                    disposable?.dispose()
                                }
                            }
                        })

                }
            }
        }


        // A row tap opens the profile screen from the current activity, passing the expert's type
        // and id as extras, with the same 500 ms throttle.
        itemView.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                StackManager.currentActivity().startActivity<SeeUserInformationActivity>(
                    "type" to data.type,
                    "id" to data.id
                )
            }
        }
        // The portrait is switched to round drawing before the headPic image is loaded.
        itemView.findViewById<ImageViewJust>(R.id.iv_portrait)
            .setImageRound()
            .setImage(data.headPic)
    }

    override fun getNotDataLayout(): Int = R.layout.item_main_no_data
}
