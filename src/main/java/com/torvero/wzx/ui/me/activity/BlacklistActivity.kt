package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.requestSucceedShowMessage
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.BlacklistBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.BlacklistAdapter
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 黑名单：分页列出拉黑的用户，点击查看其主页，可移出黑名单
 */
class BlacklistActivity : BaseActivity() {

    private val blacklistAdapter by lazy {
        BlacklistAdapter().setSwipeRefreshLayout(findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout) {
            loadData(it)
        }
    }

    override fun setContentViewRes(): Int = R.layout.activity_blacklist

    override fun initView() {
        super.initView()
        setTitle("黑名单")
        (findViewById<View>(R.id.rv_content) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@BlacklistActivity)
            adapter = blacklistAdapter
        }
        blacklistAdapter.setItemClick { viewId, position, data ->
            when (viewId) {
                //移出黑名单
                R.id.tv_remove -> showPopupWindow(MessageWindow(this).setMassage("确定将${data.nickName}移出黑名单?") {
                    if (it) remove(position, data)
                })
                else -> startActivity<SeeUserInformationActivity>("id" to data.id)
            }
        }
    }

    override fun initData() {
        super.initData()
        loadData(1)
    }

    private fun remove(position: Int, data: BlacklistBean) {
        HttpManager.deleteUserBlacklist(data.id).requestSucceedShowMessage(this) { _: Any? ->
            blacklistAdapter.removeAt(position)
            setResult(Activity.RESULT_OK)
        }
    }

    private fun loadData(page: Int) {
        HttpManager.userBlacklist(page).subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<PageBean<BlacklistBean>>?> {
                private var disposable: Disposable? = null
                override fun onComplete() {
                    dismissLoadDialog()
                    disposable.takeIf { it?.isDisposed == false }?.dispose()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    cancelRequest(d)
                }

                override fun onNext(data: ResultData<PageBean<BlacklistBean>>?) {
                    dismissLoadDialog()
                    if (data != null && !interceptResultData(data.code)) {
                        if (data.code == succeedCode) {
                            blacklistAdapter.setLoadData(data.data?.list, page == 1)
                        } else {
                            blacklistAdapter.reRefreshing()
                            showToast(data.msg)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoadDialog()
                    blacklistAdapter.reRefreshing()
                    showToast(
                        when (e) {
                            is JsonSyntaxException -> "数据解析出错！"
                            is ConnectException -> "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                            is HttpException -> "服务器异常，请稍后重试！"
                            else -> e.message
                        }
                    )
                    e.printStackTrace()
                }
            })
    }
}
