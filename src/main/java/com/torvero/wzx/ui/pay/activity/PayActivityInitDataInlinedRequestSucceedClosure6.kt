/*
 * Handles one request that returns a UserBean and uses it to set PayActivity's title and, for some
 * order types, its price. On a success code it stores the bean, marks the activity ready, chooses
 * a title from activity.type, and writes it to ttv_title. Codes that interceptResultData lets
 * through and that are not succeedCode toast data.msg via msgHelper. helper manages the loading
 * dialog, request registration and error toasts, and onComplete disposes the stored Disposable if
 * it is still active.
 */
package com.torvero.wzx.ui.pay.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setTwoTextViewLeft
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class PayActivityInitDataInlinedRequestSucceedClosure6(
    private val helper: RequestHelper?,
    private val msgHelper: RequestHelper?,
    private val activity: PayActivity
) : Observer<Any> {

    private var disposable: Disposable? = null
    fun getDisposable(): Disposable? {
        return disposable
    }
    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msg = t.message
        // Known parsing, connection, timeout and HTTP exceptions get fixed texts; any other
        // Throwable shows its own message.
        when (t){
            is JsonSyntaxException -> msg="数据解析出错！"
            is ConnectException -> msg="网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg="网络异常，请检查您的网络状态！"
            is HttpException -> msg="服务器异常，请稍后重试！"
        }
        helper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable=d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable!=null){
            if (!disposable!!.isDisposed){
                disposable?.dispose()
            }
        }
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()
        val data = o as ResultData<*>?
        if (data!=null&&!interceptResultData(data.code)){
            if (data.code == succeedCode) {
                val bean = data.data as UserBean?
                activity.userBean = bean
                activity.isReady=true
                // This default title is kept when activity.type matches none of the branches
                // below, for example type 2 or 5.
                var name="1元查看"
                when (activity.type) {
                    // Branches 1, 3 and 4 build the title from the user's nickname, so they expect
                    // data.data to be a non-null UserBean.
                    1 -> name = "提问${bean!!.nickName}的红包"
                    3 -> {
                        name = "${bean!!.nickName.defaultString()}订阅月费"
                        // The price comes from the teacher's fee; if teacher or subscribeFee is
                        // null, univalence becomes -1.0, which is passed straight to setMoney.
                        activity.univalence = bean.teacher?.subscribeFee?: -1.0
                        activity.setMoney(activity.univalence)
                    }
                    4 -> {
                        name = "${bean!!.nickName.defaultString()}交流月费"
                        activity.univalence = bean.teacher?.communicateFee?: -1.0
                        activity.setMoney(activity.univalence)
                    }
                    7 -> name = "QA查看"
                    8 -> name = "视频"
                    9 -> name = "音频"
                    10 -> name = "学习资料"
                    11, 12 -> name = "直播讲解"
                }
                activity.setTwoTextViewLeft(R.id.ttv_title,name)
            } else msgHelper!!.showToast(data.msg)
        }
    }
}
