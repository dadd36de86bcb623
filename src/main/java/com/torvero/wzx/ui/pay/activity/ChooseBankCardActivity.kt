/*
 * Shows the user's bank cards in a list and returns the tapped card to the caller as a Parcelable
 * extra under "UserBankBean" with RESULT_OK. initData loads the cards through
 * HttpManager.getUserBank. A long press asks for confirmation in a MessageWindow; if the user
 * confirms, deleteUserBank is called and the row is removed locally on the success code. The add
 * button opens AddBankCardActivity, and any RESULT_OK that comes back reloads the list. Each
 * request runs on the io scheduler, shows a loading dialog on subscribe, and delivers results on
 * the main thread, where the dialog is dismissed.
 */
package com.torvero.wzx.ui.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBankBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.pay.adapter.ChooseBankCardAdapter
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.getNameString

import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult

import retrofit2.HttpException

class ChooseBankCardActivity : BaseActivity() {

    /**
     * Built lazily so that intent is read on first use. The adapter gets the id of the card passed
     * in under "UserBankBean", or -1 when no card or no id was passed.
     */
    internal val chooseBankCardAdapter by lazy {
        val id=intent.getParcelableExtra<UserBankBean>("UserBankBean")?.id?:-1
        ChooseBankCardAdapter(id)
    }

    override fun initView() {
        super.initView()
        setTitle("选择银行卡")
        with(findViewById<View>(R.id.rv_content) as RecyclerView){
            layoutManager= LinearLayoutManager(this@ChooseBankCardActivity)
            adapter=chooseBankCardAdapter
            isNestedScrollingEnabled=false
        }

        with(find<View>(R.id.tv_add_bankcard)){
            isEnabled=true
            // throttleFirst keeps only the first click in each 500 ms window, so a quick double
            // tap opens AddBankCardActivity once.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Request code 55. onActivityResult checks only resultCode, not this code.
                startActivityForResult<AddBankCardActivity>(55)
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        // The tapped item is cast to Parcelable and sent back under the same "UserBankBean" key
        // this screen reads its preselected card from.
        chooseBankCardAdapter.setItemClick{view,position,item->
            setResult(Activity.RESULT_OK,Intent().putExtra("UserBankBean",item as Parcelable))
            finish()
        }

        chooseBankCardAdapter.setItemLongClick{view,position,item->
            showPopupWindow(MessageWindow(this).setMassage("确认删除${item.getNameString()}?"){
                // it is the answer from the confirmation window. When it is false, no request is
                // sent.
                if (it) {
                    with(HttpManager.deleteUserBank(item.id)) {
                        subscribeOn(Schedulers.io())
                            .doOnSubscribe {
                                showLoadDialog()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<ResultData<Any>> {
                                // Kept so that onComplete can dispose the subscription if it is
                                // still live.
                                var disposable: Disposable? = null

                                override fun onSubscribe(d: Disposable) {
                                    disposable = d
                                    // The subscription is also handed to the base class's
                                    // cancelRequest.
                                    cancelRequest(d)
                                }

                                override fun onError(t: Throwable) {
                                    dismissLoadDialog()
                                    var msg: String?
                                    msg = t.message
                                    // Known failure types get a fixed message. Any other throwable
                                    // shows its own message, which may be null.
                                    when (t) {
                                        is JsonSyntaxException -> msg = "数据解析出错！"
                                        is java.net.ConnectException -> msg = "网络异常，请检查您的网络状态！"
                                        is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                                        is HttpException -> msg = "服务器异常，请稍后重试！"
                                    }
                                    showToast(msg)
                                    t.printStackTrace()
                                }

                                override fun onComplete() {
                                    dismissLoadDialog()
                                    if (null != disposable && !disposable!!.isDisposed) {
                                        disposable?.dispose()
                                    }
                                }

                                override fun onNext(result: ResultData<Any>) {
                                    dismissLoadDialog()
                                    // interceptResultData sees the code first. When it returns
                                    // true, nothing else happens here; otherwise the success code
                                    // removes the row, and any other code just shows the server
                                    // message.
                                    if (result != null && !interceptResultData(result.code)) {
                                        if (result.code == succeedCode) {
                                            result.msg.defaultString("")
                                            // position is the one captured when the long press
                                            // happened, so the row is dropped from the adapter
                                            // without reloading the list.
                                            chooseBankCardAdapter.removeAt(position)
                                            showToast(result.msg)
                                        }else
                                            showToast(result.msg)
                                    }

                                }

                            })
                    }
                }
            })

        }
    }

    override fun initData() {
        super.initData()
        with(HttpManager.getUserBank()){
            subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoadDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<ArrayList<UserBankBean>>> {
                    // Kept so that onComplete can dispose the subscription if it is still live.
                    var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        cancelRequest(d)
                    }

                    override fun onError(t: Throwable) {
                        dismissLoadDialog()
                        var msg: String?
                        msg = t.message
                        // Same mapping as in the delete observer: fixed texts for parse,
                        // connection, timeout and HTTP failures, and the throwable's own message
                        // otherwise.
                        when (t) {
                            is JsonSyntaxException -> msg = "数据解析出错！"
                            is java.net.ConnectException -> msg = "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                            is HttpException -> msg = "服务器异常，请稍后重试！"
                        }
                        showToast(msg)
                        t.printStackTrace()
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        if (null != disposable && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }
                    override fun onNext(data: ResultData<ArrayList<UserBankBean>>) {
                        dismissLoadDialog()
                        // The code goes through interceptResultData first. On the success code the
                        // adapter's whole data set is replaced by the returned list; other codes
                        // only show the message.
                        if (data != null && !interceptResultData(data.code)) {
                            if (data.code == succeedCode) {
                                val list = data.data
                                chooseBankCardAdapter.setNewData(list)

                            }else
                                showToast(data.msg)
                        }

                    }

                })
        }
    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    override fun setContentViewRes(): Int = R.layout.activity_choose_bank_card

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK triggers a full reload, whatever the request code, so a card added in
        // AddBankCardActivity shows up in the list.
        if(resultCode== Activity.RESULT_OK) {
            with(HttpManager.getUserBank()) {
                // Same io and main-thread chain and loading dialog as initData, but the observer
                // is ChooseBankCardActivityOnActivityResultInlinedRequestSucceedClosure2, which is
                // given this activity three times.
                subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoadDialog()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChooseBankCardActivityOnActivityResultInlinedRequestSucceedClosure2(
                        this@ChooseBankCardActivity, this@ChooseBankCardActivity, this@ChooseBankCardActivity))
            }
        }
    }
}
