/*
 * A screen for adding a bank card. On start it loads dictionary group 3 and keeps the entries both
 * as beans and as a list of names. The bank-name row hands those names to PickerViewActivity under
 * request code 55, and the chosen name comes back through onActivityResult into tv_bank_name. The
 * confirm button checks five fields in order and sends them with saveUserBank. On success it sets
 * RESULT_OK and finishes. Both network calls go through the private request extension, which shows
 * and dismisses a loading dialog, moves work to the io thread and turns failures into toasts.
 */
package com.torvero.wzx.ui.pay.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytevia.just.activity.PickerViewActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.jakewharton.rxbinding2.view.RxView
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.DictBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.utils.kt.checkCardId
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivityForResult
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AddBankCardActivity : BaseActivity() {

    /**
     * Names of the dictionary entries, in the same order as data, since initData appends both from
     * one response. If the picker opens before that response arrives, it gets an empty list.
     */
    val list = ArrayList<String>()
    val data = ArrayList<DictBean>()

    override fun initView() {
        super.initView()
        setTitle("添加银行卡")

        findViewById<View>(R.id.ll_bankname).apply {
            isEnabled = true
            // throttleFirst keeps only the first click in each 500 ms window, so a quick double
            // tap opens the picker once.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        // Request code 55 is the only code onActivityResult acts on.
                        startActivityForResult<PickerViewActivity>(55, "list" to list)
                    }

                })
        }

        findViewById<View>(R.id.tv_true).apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        add()
                    }

                })
        }
    }

    /**
     * Fields are checked top to bottom, and the first that fails stops the method, so at most one
     * toast is shown per tap.
     */
    fun add() {
        var username = getTextViewString(R.id.et_username)
        var idcard = getTextViewString(R.id.et_idcard)
        var number = getTextViewString(R.id.et_bank_number)
        var bankname = getTextViewString(R.id.tv_bank_name)
        var address = getTextViewString(R.id.et_bank_address)

        if (username.isEmpty()) {
            showToast("请输入持卡人姓名")
            return
        }
        if (!checkCardId(idcard)) {

            return
        }
        if (number.isEmpty()) {
            showToast("请输入银行卡卡号")
            return
        }
        if (bankname.isEmpty()) {
            showToast("请选择所属银行")
            return
        }
        if (address.isEmpty()) {
            showToast("请输入开户银行")
            return
        }

        // With showMessage true, the server's message is also toasted on success, after setResult
        // and finish have already run.
        HttpManager.saveUserBank(
            bankname,
            number,
            username,
            idcard,
            address
        )
            .request(this, true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
    }

    override fun initData() {
        super.initData()
        // showMessage is false, so a successful load is silent. The response is appended without
        // clearing, so each call adds its entries again.
        HttpManager.getDictByGroup(3).request(this, false) {
            var data = it.data

            this.data.addAll(data)

            data.forEach {
                list.add(it.name)
            }
        }
    }

    /**
     * Runs the request on the io thread with a loading dialog, delivers the result on the main thread
     * and calls [onSucceed] when the server reports success; failures are shown as toasts.
     */
    private fun <T> Observable<ResultData<T>>.request(
        helper: RequestHelper,
        showMessage: Boolean,
        onSucceed: (ResultData<T>) -> Unit
    ) {
        subscribeOn(Schedulers.io())
            .doOnSubscribe { helper.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<T>> {
                var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    helper.cancelRequest(d)
                }

                // A null result is ignored but still closes the dialog. When interceptResultData
                // returns true for the code, neither onSucceed nor any toast runs.
                override fun onNext(result: ResultData<T>?) {
                    helper.dismissLoadDialog()
                    if (result != null) {
                        if (!interceptResultData(result.code)) {
                            // A success code calls onSucceed first and toasts second. Any other
                            // code only toasts result.msg.
                            if (result.code == succeedCode) {
                                onSucceed(result)
                                if (showMessage) {
                                    helper.showToast(result.msg)
                                }
                            } else {
                                helper.showToast(result.msg)
                            }
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    helper.dismissLoadDialog()
                    var message = t.message
                    // A timeout, for example, maps to the network message. Exception types not
                    // listed keep t.message, which may be null.
                    when (t) {
                        is JsonSyntaxException -> message = "数据解析出错！"
                        is ConnectException -> message = "网络异常，请检查您的网络状态！"
                        is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
                        is HttpException -> message = "服务器异常，请稍后重试！"
                    }
                    helper.showToast(message)
                    t.printStackTrace()
                }

                // On a normal single-item response, dismissLoadDialog runs twice, once in onNext
                // and once here.
                override fun onComplete() {
                    helper.dismissLoadDialog()
                    disposable?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker returns a result other than RESULT_OK, so the bank name field
        // stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                55 -> {
                    data?.apply {
                        val name = getStringExtra("name").defaultString("")
                        setText(R.id.tv_bank_name, name)
                        // The position is only logged. getIntExtra gives -1 when the picker did
                        // not send one.
                        loge(getIntExtra("position", -1))
                    }
                }
            }
        }
    }

    /**
     * Layout inflated by BaseActivity. It must contain every view id looked up above.
     */
    override fun setContentViewRes(): Int {
        return R.layout.activity_add_bank_card
    }

}
