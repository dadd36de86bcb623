package com.torvero.wzx.ui.main

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.getBitmap
import com.cytevia.just.utlis.kt.addPrefixPath
import com.hyphenate.chat.EMClient
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.RxBusType
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.chat.ease.EaseConfig
import com.torvero.wzx.ui.chat.ease.OnLoginCallBack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.jetbrains.anko.startActivity

/**
 * 主界面：首页、通知、消息、我的四个标签（[HomeFragment]、[DealFragment]、[MessageFragment]、[MeFragment]，
 * 在 fl_content 中切换），标签上显示未读数量
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * 未登录时转到登录页并返回 true（调用方就此停下），已登录返回 false
         */
        @JvmStatic
        fun clickLogin(): Boolean {
            if (App.sApp.id != 0) return false
            StackManager.currentActivity()?.startActivity<LoginActivity>()
            return true
        }
    }

    /**
     * 聊天的未读消息数，即消息标签的数量
     */
    var number = 0

    private val tabs by lazy { intArrayOf(R.id.tv_tab_home, R.id.tv_tab_deal, R.id.tv_tab_message, R.id.tv_tab_me) }

    /**
     * 当前显示的标签（[tabs] 中的下标，从 0 起）
     */
    var currentIndex = -1
        private set

    override fun setContentViewRes(): Int = R.layout.activity_main

    override fun hideTitle(): Boolean = true

    override fun initView() {
        super.initView()
        tabs.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { toOtherFragment(index + 1) } }
        toOtherFragment(1)
    }

    override fun initData() {
        super.initData()
        //聊天服务器（重新打开应用时登录）
        if (!EMClient.getInstance().isLoggedInBefore) {
            EaseConfig.loginChat(object : OnLoginCallBack {
                override fun onCallBack(state: Boolean) {
                    if (state) refreshNotifyCount()
                }
            })
        }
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
                .subscribe({ refreshNotifyCount() }, { it.printStackTrace() })
                .also { mCompositeDisposable.add(it) }
        subject(RxBusType.commonMessageNum).retryWhen(MainActivityInitDataInlinedRegisterClosure4)
                .subscribe({ refreshNotifyCount() }, { it.printStackTrace() })
                .also { mCompositeDisposable.add(it) }
        refreshNewCount(0)
        refreshNotifyCount()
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
     * 消息标签：聊天的未读数；通知标签：通知列表（type 2）的未读数，回调在它上面加的 [number] 由 extra 减去
     */
    fun refreshNotifyCount() {
        number = EMClient.getInstance().chatManager().allConversations.values.sumBy { it.unreadMsgCount }
        showNum(number)
        HttpManager.getMissNotifyCount(2)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MainActivityRefreshNotifyCountInlinedRequestSucceedClosure(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityRefreshNotifyCountInlinedRequestSucceedClosure2(this, this, this, 1, -number))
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
     * 切换到第 [number] 个标签（1 首页，2 通知，3 消息，4 我的）：第一次切到时加入 fl_content，其余的隐藏
     */
    fun toOtherFragment(number: Int) {
        val index = number - 1
        if (index !in tabs.indices) return
        tabs.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == index }
        if (index == currentIndex) return
        val transaction = supportFragmentManager.beginTransaction()
        tabs.indices.forEach { i ->
            val fragment = supportFragmentManager.findFragmentByTag(tag(i))
            if (i != index && fragment != null && !fragment.isHidden) transaction.hide(fragment)
        }
        val target = supportFragmentManager.findFragmentByTag(tag(index))
        if (target == null) {
            transaction.add(R.id.fl_content, newFragment(index), tag(index))
        } else {
            transaction.show(target)
        }
        transaction.commitNowAllowingStateLoss()
        currentIndex = index
    }

    /**
     * 切到消息标签的第 [index] 页：0 粉丝，1 关注
     */
    fun toMessageFragment(index: Int) {
        toOtherFragment(3)
        (supportFragmentManager.findFragmentByTag(tag(2)) as? MessageFragment)?.showType(index)
    }

    private fun tag(index: Int) = "main_tab_$index"

    private fun newFragment(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> DealFragment()
        2 -> MessageFragment()
        else -> MeFragment()
    }
}
