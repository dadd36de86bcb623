package com.torvero.wzx.ui.chat.adapter

import android.text.Html
import android.view.View
import android.widget.TextView

import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.NotifyActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity
import org.json.JSONArray

import retrofit2.HttpException

/**
 * Binds one chat-list row; data.type picks the layout: 1 is a system notice, 2 an interaction
 * notice, 3 a conversation that can be pinned.
 */
class NotifyAdapter : JustAdapter<NotifyBean>(R.layout.item_chat_list) {

    override fun bind(itemView: View, data: NotifyBean, position: Int) {
        // Each click stream is throttled to its first tap per 500 ms so a double tap fires the
        // handler once.
        itemView.findViewById<View>(R.id.tv_delete)?.apply {
            isEnabled = true
            //防重复点击
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(NotifyAdapterBindInlinedClickClosure<Any>(this, this@NotifyAdapter, data, position))
        }
        itemView.findViewById<View>(R.id.tv_top)?.apply {
            isEnabled = true
            //防重复点击
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(NotifyAdapterBindInlinedClickClosure2<Any>(this, this@NotifyAdapter, data))
        }
        // Types other than 1, 2 and 3 get only the delete and pin handlers; no text or image is
        // set.
        when (data.type) {
            1 -> {
                itemView.findViewById<View>(R.id.layout_content)?.apply {
                    isEnabled = true
                    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        if (data.isRead == 0) {
                            // The current activity must implement RequestHelper, or this cast
                            // throws.
                            val helper = StackManager.currentActivity() as RequestHelper
                            // Only unread notices call the server. The notice screen opens either
                            // way, without waiting for the reply.
                            HttpManager.updateReadStatus(data.id)
                                    .subscribeOn(Schedulers.io())
                                    .doOnSubscribe { helper.showLoadDialog() }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<ResultData<Any>> {
                                        var disposable: Disposable? = null
                                        override fun onError(t: Throwable) {
                                            helper.dismissLoadDialog()
                                            // Unlisted errors show the raw exception message,
                                            // which may be null.
                                            var s: String? = t.message
                                            when (t) {
                                                is JsonSyntaxException -> {
                                                    s = "数据解析出错！"
                                                }
                                                is ConnectException -> {
                                                    s = "网络异常，请检查您的网络状态！"
                                                }
                                                is SocketTimeoutException -> {
                                                    s = "网络异常，请检查您的网络状态！"
                                                }
                                                is HttpException -> {
                                                    s = "服务器异常，请稍后重试！"
                                                }
                                            }
                                            // A failed request still counts the notice as read and
                                            // posts the unread count as 0, the same as every
                                            // success branch.
                                            data.isRead = 1
                                            RxBus.getInstance().post("commonMessageNum", 0)
                                            helper.showToast(s)
                                            t.printStackTrace()
                                        }

                                        override fun onComplete() {
                                            helper.dismissLoadDialog()
                                            if (disposable != null && !disposable!!.isDisposed) {
                                                disposable!!.dispose()
                                            }
                                        }

                                        override fun onSubscribe(d: Disposable) {
                                            // Kept so onComplete can dispose it.
                                            this.disposable = d;
                                            helper.cancelRequest(d);
                                        }

                                        override fun onNext(t: ResultData<Any>) {
                                            helper.dismissLoadDialog()
                                            // Every reply, whether null, intercepted, code 1 or
                                            // any other code, ends with the notice read and the
                                            // count posted as 0. Only a code other than 1 also
                                            // shows the server message.
                                            if (t == null) {
                                                data.isRead = 1
                                                RxBus.getInstance().post("commonMessageNum", 0)
                                                return
                                            }
                                            if (interceptResultData(t.code)) {
                                                data.isRead = 1
                                                RxBus.getInstance().post("commonMessageNum", 0)
                                                return
                                            }
                                            if (t.code == 1) {
                                                data.isRead = 1
                                                RxBus.getInstance().post("commonMessageNum", 0)
                                            } else {
                                                helper.showToast(t.msg)
                                                data.isRead = 1
                                                RxBus.getInstance().post("commonMessageNum", 0)
                                            }
                                        }
                                    })
                            // Hides the unread badge straight away instead of waiting for the
                            // server reply.
                            visibility(itemView, R.id.tv_num, false)
                        }
                        StackManager.currentActivity().startActivity<NotifyActivity>("id" to data.id)
                    }

                }
                (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(R.mipmap.d12_icon1)//头像
                setText(itemView, R.id.tv_name, "系统消息")//昵称
                visibility(itemView, R.id.tv_num, data.isRead == 0)
                setText(itemView, R.id.tv_time, data.createTime.toTimeByString())
                setText(itemView, R.id.tv_content, android.text.Html.fromHtml(data.content.defaultString()))
            }
            2 -> {
                (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)//头像
                visibility(itemView, R.id.tv_num, data.isRead == 0)
                setText(itemView, R.id.tv_time, data.createTime.toTimeByString())
                setText(itemView, R.id.tv_content, data.content.defaultString())
                when (data.action) {//通知操作类型
                    1 -> setText(itemView, R.id.tv_name, "评论消息")//昵称
                    2 -> setText(itemView, R.id.tv_name, data.nickName + "的回复")//昵称
                    3 -> setText(itemView, R.id.tv_name, data.nickName + "的提问")//昵称
                    4 -> setText(itemView, R.id.tv_name, data.nickName + "的回答")//昵称
                    6 -> setText(itemView, R.id.tv_name, data.nickName + "群消息")//昵称
                    // Actions 7 and 8 replace the sender avatar with the system icon.
                    7, 8 -> {
                        (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(R.mipmap.d12_icon1)//头像
                        setText(itemView, R.id.tv_name, "系统消息")//昵称
                    }
                    else -> setText(itemView, R.id.tv_name, data.nickName.defaultString())
                }
                itemView.findViewById<View>(R.id.layout_content)?.apply {
                    isEnabled = true
                    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(NotifyAdapterBindInlinedApplyLambda2(this, itemView, data))
                }
            }
            3 -> {
                if (data.isTop) {
                    // The literal backslash-n in the string is turned into a real line break, so
                    // the label shows on two lines.
                    itemView.findViewById<TextView>(R.id.tv_top).text = "取消\\n置顶".replace("\\n", "\n")
                } else {
                    itemView.findViewById<TextView>(R.id.tv_top).text = "置顶"
                }
                (itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)//头像
                setText(itemView, R.id.tv_name, data.nickName)
                visibility(itemView, R.id.tv_num, data.isRead == 0)
                // An empty message body is shown as the placeholder "[图片]".
                setText(itemView, R.id.tv_content, if (data.content.defaultString().isNotEmpty()) data.content.defaultString() else "[图片]")
                setText(itemView, R.id.tv_time, data.createTime.toTimeByString())
                itemView.findViewById<View>(R.id.layout_content)?.apply {
                    isEnabled = true
                    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(NotifyAdapterBindInlinedApplyLambda3(this, itemView, data))
                }
            }
        }

    }

    private var noDataString: CharSequence = "暂时没有数据"
    /**
     * Full unsorted list; initListData rebuilds dataList from it each time.
     */
    val listData = ArrayList<NotifyBean>()

    //修改空布局内容
    fun setNoDataString(msg: CharSequence): NotifyAdapter {
        // Returns this so it can be chained.
        this.noDataString = msg
        return this
    }

    //获取空布局内容
    override fun getNoDataString(): CharSequence? = noDataString

    //空布局id
    override fun getNotDataLayout(): Int = R.layout.item_main_no_data

    /**
     * Puts pinned conversations first, in the order of the saved id array, then the rest in
     * listData order. Example: saved [7,3], rows with other party 3, 5, 7 give 7, 3, 5, with 7 and
     * 3 marked isTop.
     */
    fun initListData(isMore: Boolean = true) {
        // Each entry must be an integer, or getInt throws. A missing key gives an empty array, so
        // nothing is pinned.
        val msg = JSONArray(SPUtils.instance().getString("NotifyAdapterData", "[]"))
        val temData = ArrayList<NotifyBean>()
        dataList.clear()
        dataList.addAll(listData)
        for (i in 0 until msg.length()) {
            for (j in 0 until dataList.size)
                // The other party is the sender when the current user received the row, otherwise
                // the receiver.
                if (App.sApp.id == dataList[j].receiverId) {//比较当前登录  接收者的ID
                    if (msg.getInt(i) == dataList[j].senderId) {
                        temData.add(dataList[j])
                        // Only the first matching row is pinned for each id. An id with no
                        // matching row is skipped.
                        break;
                    }
                } else {
                    if (msg.getInt(i) == dataList[j].receiverId) {
                        temData.add(dataList[j])
                        break;
                    }
                }
        }
        for (i in temData.indices) {
            for (j in 0 until dataList.size)
                if (temData[i].id == dataList[j].id) {
                    temData[i].isTop = true
                    // Removes the pinned row so it appears only once after addAll below.
                    dataList.remove(dataList[j])
                    break;
                }
        }
        temData.addAll(dataList)
        setLoadData(temData, true, isMore)
    }
}
