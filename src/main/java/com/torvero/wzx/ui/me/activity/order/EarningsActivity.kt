/*
 * Shows the wallet screen: the balance, an optional fee-settings button, recharge and withdraw
 * buttons, and a paged pull-to-refresh list of trade records. A page-1 load first re-fetches user
 * info through UserInfoObserver, which redraws the balance and then requests the first trade page
 * for myEarningsAdapter. Later pages request the trade list directly. The observers reach back
 * into this activity for the adapter and the balance view.
 */
package com.torvero.wzx.ui.me.activity.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.dp2px
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toRetain
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.TradeRecordBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.MyEarningsAdapter
import com.torvero.wzx.ui.pay.activity.setting.CostSettingActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class EarningsActivity : BaseActivity() {
    /**
     * Read by TradeRecordObserver through outer.activity to deliver each loaded page.
     */
    internal val myEarningsAdapter = MyEarningsAdapter()

    override fun initView() {
        super.initView()
        setTitle("我的钱包")
        // Uses the cached user bean before any request returns; a null bean throws here.
        setText(R.id.tv_money,"¥${App.sApp.userBean!!.money.toRetain()}")
        //开启收费且类型为2时显示费用设置入口
        if (App.sApp.userBean?.teacher?.feeStatus == 1 && App.sApp.userBean!!.type == 2) {
            setRightText("费用设置") {
                startActivity<CostSettingActivity>()
            }.apply {
                background = resources.getDrawable(R.drawable.shape_ff9300_360, null)
                setTextColor(Color.parseColor("#ffffff"))
                textSize = 14f
                setPadding(dp2px(6), dp2px(4), dp2px(6), dp2px(4))
                // The cast assumes the right-text view sits in a RelativeLayout; any other parent
                // type throws ClassCastException.
                this.layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    setMargins(dp2px(5), dp2px(5), dp2px(5), dp2px(5))
                }
            }
        }
        // The refresh and load-more callback passes its argument to getData as the page number, so
        // a pull-to-refresh that passes 1 reloads the balance as well.
        val dataList = myEarningsAdapter.setSwipeRefreshLayout(findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout) {
            getData(it)
        }.dataList
        (findViewById<View>(R.id.rv_content) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@EarningsActivity)
            adapter = this@EarningsActivity.myEarningsAdapter

            // The decoration gets the adapter's own dataList, so it sees the records currently
            // shown.
            addItemDecoration(EarningsActivityInitViewInlinedApplyLambda1(this@EarningsActivity, this@EarningsActivity, dataList))
        }
        // Only item_layout clicks are handled, opening the details screen with the record's id
        // under the "id" extra; other view ids are ignored.
        myEarningsAdapter.setItemClick { pictureResId, position, bean ->
            when (pictureResId) {
                R.id.item_layout -> {
                    startActivity<EarningsDetailsActivity>("id" to bean.id)
                }
            }
        }
        //充值
        findViewById<View>(R.id.tv_recharge).run {
            isEnabled = true
            // throttleFirst drops repeat taps within 500 ms of the first, so a double tap fires
            // once.
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(EarningsActivityInitViewInlinedClickClosure<Any>(this,this@EarningsActivity))
        }
        //提现
        findViewById<View>(R.id.tv_withdrawals).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(EarningsActivityInitViewInlinedClickClosure2<Any>(this,this@EarningsActivity))
        }


    }

    override fun initData() {
        super.initData()
        getData(1)
    }

     /**
      * Page 1 chains user info then trade records, so the balance and the list refresh together;
      * other pages fetch only trade records.
      */
     private fun getData(pageNum: Int){
         if (pageNum==1){
             HttpManager.getUserInfo(App.sApp.id).subscribeOn(Schedulers.io()).doOnSubscribe(UserInfoDialogConsumer<ResultData<UserBean>>(this,false)).observeOn(AndroidSchedulers.mainThread()).subscribe(UserInfoObserver(this,this,this@EarningsActivity,pageNum))
         }else {
             // Passing true to TradeListDialogConsumer shows the loading dialog when the request
             // subscribes.
             HttpManager.getTradeRecordList(pageNum).subscribeOn(Schedulers.io()).doOnSubscribe(TradeListDialogConsumer<ResultData<PageBean<TradeRecordBean>>>(this,true)).observeOn(AndroidSchedulers.mainThread()).subscribe(EarningsActivityGetDataInlinedRequestSucceedClosure4(this, this, this@EarningsActivity, pageNum))
         }
    }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request code 55 reloads from page 1, refreshing both the balance and the
        // list.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
            getData(1)
        }
    }
    override fun setContentViewRes(): Int {
        return R.layout.activity_my_earnings
    }
}
