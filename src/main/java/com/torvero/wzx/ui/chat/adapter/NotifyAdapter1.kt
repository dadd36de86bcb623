package com.torvero.wzx.ui.chat.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.NotifyActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class NotifyAdapter1 : JustAdapter<NotifyBean>(R.layout.item_chat_list1) {
    private var noDataString: CharSequence = "暂时没有数据"
    @SuppressLint("CheckResult")
    override fun bind(itemView: View, data: NotifyBean, position: Int) {



        itemView.findViewById<View>(R.id.tv_delete)?.also {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(NotifyAdapter1BindInlinedClickClosure<Any>(it, this, data, position))
        }


        when (data.type) {
            1 -> {
                itemView.findViewById<View>(R.id.layout_content)?.also {
                    it.isEnabled = true
                    RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        if (data.isRead==0) {
                            val observable = HttpManager.updateReadStatus(data.id)
                            val helper = StackManager.currentActivity() as RequestHelper
                            observable.subscribeOn(Schedulers.io())
                                    .doOnSubscribe { helper.showLoadDialog() }
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                                        var disposable: Disposable? = null

                                        override fun onComplete() {
                                            helper.dismissLoadDialog()
                                            if (disposable != null && !disposable!!.isDisposed) {
                                                disposable?.dispose()
                                            }
                                        }

                                        override fun onSubscribe(d: Disposable) {
                                            disposable = d
                                            helper.cancelRequest(d)
                                        }

                                        override fun onNext(value: Any) {
                                            helper.dismissLoadDialog()
                                            val t = value as ResultData<*>?
                                            if (t == null) {
                                                data.isRead=1
                                                RxBus.getInstance().post("messageNum",0)
                                            } else {
                                                if (interceptResultData(t.code)) {
                                                    data.isRead=1
                                                    RxBus.getInstance().post("messageNum",0)
                                                    return
                                                }
                                                if (t.code == 1) {
                                                    t.data
                                                    data.isRead=1
                                                    RxBus.getInstance().post("messageNum",0)
                                                } else {
                                                    helper.showToast(t.msg)
                                                    data.isRead=1
                                                    RxBus.getInstance().post("messageNum",0)
                                                }
                                            }
                                        }

                                        override fun onError(t: Throwable) {
                                            helper.dismissLoadDialog()
                                            var message = t.message
                                            when (t) {
                                                is JsonSyntaxException -> message = "数据解析出错！"
                                                is ConnectException -> message = "网络异常，请检查您的网络状态！"
                                                is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
                                                is HttpException -> message = "服务器异常，请稍后重试！"
                                            }
                                            data.isRead=1
                                            RxBus.getInstance().post("messageNum",0)
                                            helper.showToast(message)
                                            t.printStackTrace()
                                        }
                                    })
                            visibility(itemView, R.id.tv_num, false)
                        }

                        StackManager.currentActivity().startActivity<NotifyActivity>("id" to data.id)
                    }
                }

                (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(R.mipmap.d12_icon1)
                setText(itemView, R.id.tv_name, "系统消息")

                visibility(itemView, R.id.tv_num, data.isRead==0)
                setText(itemView,R.id.tv_time,data.createTime.toTimeByString())
                setText(itemView,R.id.tv_content, Html.fromHtml(data.content.defaultString()))

            }
            2 -> {

                (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)

                visibility(itemView, R.id.tv_num, data.isRead==0)
                setText(itemView,R.id.tv_time,data.createTime.toTimeByString())
                setText(itemView,R.id.tv_content,data.content.defaultString())
                when (data.action) {
                    1 -> {
                        setText(itemView, R.id.tv_name, "评论消息")
                    }
                    2 -> {
                        setText(itemView, R.id.tv_name, "${data.nickName}的回复")
                    }
                    3 ->

                        setText(itemView, R.id.tv_name, "${data.nickName}的提问")
                    4 -> {
                        setText(itemView, R.id.tv_name, "${data.nickName}的回答")
                    }
                    6 -> {
                        setText(itemView, R.id.tv_name, "${data.nickName}群消息")
                    }
                    7,8 -> {
                        (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(R.mipmap.d12_icon1)
                        setText(itemView, R.id.tv_name, "系统消息")
                    }
                    else->{
                        setText(itemView, R.id.tv_name, data.nickName.defaultString())
                    }
                }

                itemView.findViewById<View>(R.id.layout_content)?.also {
                    it.isEnabled = true
                    RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(NotifyAdapter1BindInlinedApplyLambda2(it, itemView, data))
                }
            }
            3 -> {

                (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)
                setText(itemView, R.id.tv_name, data.nickName)
                visibility(itemView, R.id.tv_num, data.isRead==0)
                setText(itemView,R.id.tv_content,data.content.defaultString())
                setText(itemView,R.id.tv_time,data.createTime.toTimeByString())
                itemView.findViewById<View>(R.id.layout_content)?.also {
                    it.isEnabled = true
                    RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(NotifyAdapter1BindInlinedApplyLambda3(it, itemView, data))
                }
            }
        }

    }

    fun setNoDataString(msg: CharSequence): NotifyAdapter1 {
        this.noDataString = msg
        return this
    }

    override fun getNoDataString(): CharSequence? {
        return this.noDataString
    }

    override fun getNotDataLayout(): Int {
        return R.layout.item_main_no_data
    }
}
