package com.torvero.wzx.ui.main

import android.view.View
import android.widget.TextView
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.getBitmap
import com.cytevia.just.utlis.kt.addPrefixPath
import com.hyphenate.chat.EMClient
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.RxBusType
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 主界面：首页、消息处理、聊天、我的四个标签，标签上显示未读数量
 */
class MainActivity : BaseActivity() {

    /**
     * 聊天的未读消息数，计入消息标签的数量
     */
    var number = 0

    private val tabs by lazy { intArrayOf(R.id.tv_tab_home, R.id.tv_tab_deal, R.id.tv_tab_message, R.id.tv_tab_me) }

    override fun setContentViewRes(): Int = R.layout.activity_main

    override fun hideTitle(): Boolean = true

    override fun initView() {
        super.initView()
        tabs.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { toOtherFragment(index) } }
        toOtherFragment(0)
    }

    override fun initData() {
        super.initData()
        //用户信息
        HttpManager.getUserInfo(App.sApp.id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MainActivityInitDataInlinedRequestSucceedClosure(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityInitDataInlinedRequestSucceedClosure2(this, this, this))
        getBitmap(App.sApp.userBean!!.headPic.addPrefixPath(), MainActivityInitDataClosure6)

        //新动态数量、发布后回到首页、消息数量、通用消息数量
        subject(RxBusType.newNum).retryWhen(MainActivityInitDataInlinedRegisterClosure)
                .subscribe(MainActivityInitDataInlinedDisposeClosure3(this, this))
        subject(RxBusType.homeData).retryWhen(MainActivityInitDataInlinedRegisterClosure2)
                .subscribe(MainActivityInitDataInlinedDisposeClosure4(this, this))
        subject(RxBusType.messageNum).retryWhen(MainActivityInitDataInlinedRegisterClosure3)
                .subscribe({ refreshNotifyCount(2, 2) }, { it.printStackTrace() })
                .also { mCompositeDisposable.add(it) }
        subject(RxBusType.commonMessageNum).retryWhen(MainActivityInitDataInlinedRegisterClosure4)
                .subscribe({ refreshNotifyCount(1, 1) }, { it.printStackTrace() })
                .also { mCompositeDisposable.add(it) }
        refreshNewCount(0)
        refreshNotifyCount(1, 1)
        refreshNotifyCount(2, 2)
    }

    /**
     * 事件总线上 [key] 的 Subject，没有则新建并登记
     */
    private fun subject(key: String): Subject<Any> {
        val maps = RxBus.instance.maps
        return maps[key] as? Subject<Any> ?: PublishSubject.create<Any>().also { maps[key] = it }
    }

    /**
     * 首页的新动态数量
     */
    fun refreshNewCount(offset: Int) {
        HttpManager.getNewMessageCount()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MainActivityRefreshNewCountInlinedRequestSucceedClosure(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityRefreshNewCountInlinedRequestSucceedClosure2(this, this, this, offset))
    }

    /**
     * 未读通知数量（[type] 类通知）加上聊天未读数：[kind] 1 通用消息，2 消息
     */
    fun refreshNotifyCount(kind: Int, type: Int, extra: Int = 0) {
        number = EMClient.getInstance().chatManager().allConversations.values.sumBy { it.unreadMsgCount }
        HttpManager.getMissNotifyCount(type)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MainActivityRefreshNotifyCountInlinedRequestSucceedClosure(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityRefreshNotifyCountInlinedRequestSucceedClosure2(this, this, this, kind, extra))
    }

    fun showHomeNum(num: Int) = showBadge(R.id.tv_num_home, num)

    fun commonMessageNum(num: Int) = showBadge(R.id.tv_num_deal, num)

    fun showNum(num: Int) = showBadge(R.id.tv_num_message, num)

    private fun showBadge(id: Int, num: Int) {
        findViewById<TextView>(id).apply {
            visibility = if (num > 0) View.VISIBLE else View.GONE
            text = if (num > 99) "99+" else num.toString()
        }
    }

    /**
     * 切换到第 [index] 个标签
     */
    fun toOtherFragment(index: Int) {
        tabs.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == index }
    }
}
