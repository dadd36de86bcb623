/*
 * Shows chat settings for the single peer named by the "userId" extra. upUi loads that peer's
 * profile over HTTP, fills in the portrait and name, and stores the result in mUserBean. The
 * complaint and do-not-disturb handlers read that field through checkNull, so they depend on the
 * asynchronous load. Every tappable view gets a throttled click stream. Clearing history empties
 * the local conversation, posts "upMessage" on RxBus and finishes with RESULT_OK.
 */
package com.torvero.wzx.ui.chat

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.activity.ComplainActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity
import retrofit2.HttpException

class ChatMessageActivity : BaseActivity() {
    /**
     * Read from the intent once, on first access. upUi returns early when it is null or empty, and
     * both upUi and the profile click parse it with toInt().
     */
    val userId by lazy { intent.getStringExtra("userId") }
    /**
     * Set only by a response with succeedCode in upUi, so it stays null until that request
     * finishes.
     */
    var mUserBean: UserBean? = null

    /**
     * Local flag that starts true; each tap on the do-not-disturb row flips it and swaps the icon,
     * and nothing here saves or sends it.
     */
    var disturbing = true
    override fun initView() {
        super.initView()
        setTitle("聊天信息")
        // The request is asynchronous, so the handlers wired below can fire while mUserBean is
        // still null.
        upUi()
        val viewById = findViewById<View>(R.id.layout_msg)
        viewById.isEnabled = true
        RxView.clicks(viewById)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    startActivity<SeeUserInformationActivity>("id" to userId!!.toInt())
                }

        val layoutComplaint = findViewById<View>(R.id.tv_complaint)
        layoutComplaint.isEnabled = true
        RxView.clicks(layoutComplaint)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The complaint screen gets type 0 plus the nickname and id taken from the
                    // loaded profile, not from userId.
                    mUserBean.checkNull(this) {
                        startActivity<ComplainActivity>("titleString" to "投诉",
                                "type" to 0,
                                "name" to it.nickName,
                                "userId" to it.id)
                    }
                }
        val viewClear = findViewById<View>(R.id.tv_clear)
        viewClear.isEnabled = true
        RxView.clicks(viewClear)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Nothing is cleared unless the dialog reports ok as true.
                    showPopupWindow(MessageWindow(this)
                            .setMassage("清除记录?") { ok ->
                                if (ok) {
                                    // Passing true as the last argument asks for the conversation
                                    // to be created if absent, so clearAllMessages always has a
                                    // target.
                                    EMClient.getInstance().chatManager().getConversation(userId, EaseCommonUtils.getConversationType(1), true).clearAllMessages()
                                    RxBus.getInstance().post("upMessage", 1)

                                    showToast("清除成功")
                                    // The result is set before finish so the caller receives
                                    // RESULT_OK.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            })
                }
        val viewDisturbing = findViewById<View>(R.id.tv_disturbing)
        viewDisturbing.isEnabled = true
        RxView.clicks(viewDisturbing)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    mUserBean.checkNull(this) {
                        disturbing = !(disturbing)
                        val tvDisturbing = findViewById<TextView>(R.id.tv_disturbing)
                        // After the flip, true selects c25_icon1 and false selects c25_icon2.
                        val drawableEnd = if (disturbing) R.mipmap.c25_icon1 else R.mipmap.c25_icon2
                        // Zeros in the start, top and bottom slots clear those drawables; only the
                        // end drawable is shown.
                        tvDisturbing.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableEnd, 0)
                    }
                }
    }

    private fun upUi() {
        if (userId.isNullOrEmpty()) return
        val helper: RequestHelper = this
        HttpManager.getUserInfo(userId!!.toInt())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { helper.showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<UserBean>> {
                    var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // Hands the disposable to the helper's cancelRequest as soon as the
                        // subscription starts.
                        helper.cancelRequest(d)
                    }

                    override fun onNext(data: ResultData<UserBean>) {
                        helper.dismissLoadDialog()
                        // interceptResultData sees the code first; when it returns true, the
                        // response is neither applied nor shown as a toast.
                        if (interceptResultData(data.code)) return
                        if (data.code == succeedCode) {
                            mUserBean = data.data
                            findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(mUserBean?.headPic)
                            setText(R.id.tv_name, mUserBean?.nickName)
                        } else {
                            helper.showToast(data.msg)
                        }
                    }

                    override fun onError(t: Throwable) {
                        helper.dismissLoadDialog()
                        // Known network and parsing failures map to fixed messages; any other
                        // error shows its own message, which may be null.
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
                        // Disposes the stored subscription once the single response has completed.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }
                })
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_chat_message
    }
}
