package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toRetain
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.TradeRecordBean
import com.torvero.wzx.net.http.HttpManager

/**
 * 交易记录详情：按 "id" 请求一条交易记录，显示类型、金额、状态、时间、说明和所属订单
 */
class EarningsDetailsActivity : BaseActivity() {

    private val id: Int by lazy { intent.getIntExtra("id", 0) }

    override fun setContentViewRes(): Int = R.layout.activity_earnings_details

    override fun initView() {
        super.initView()
        setTitle("账单详情")
    }

    override fun initData() {
        super.initData()
        HttpManager.getTradeRecordDetail(id).requestSucceed(this, true) {
            upUi(it)
        }
    }

    internal fun upUi(bean: TradeRecordBean?) {
        bean ?: return
        setText(R.id.tv_type, bean.typeString)
        setText(R.id.tv_money, "${bean.symbol} ${bean.amount.toRetain()}元")
        setText(R.id.tv_status, bean.typeStringTip)
        setText(R.id.tv_time, bean.createTime.toTimeByString("yyyy-MM-dd HH:mm"))
        setText(R.id.tv_des, bean.typeStringDetail)
        val order = bean.order
        visibility(R.id.ll_order, order != null)
        if (order != null) {
            setText(R.id.tv_order_title, order.title.defaultString("暂无"))
            setText(R.id.tv_order_no, order.no.defaultString(""))
        }
    }
}
