/*
 * Binds bought records into order-list rows and opens the order details screen when a row is
 * tapped. Each bind sets the title, type label, amount and date, and makes next_iv visible. The
 * click handler checks the record type to decide whether to navigate.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.View
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toRetain
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.BoughtRecordBean
import com.torvero.wzx.ui.me.activity.order.OrderDetailsActivity
import com.torvero.wzx.utils.getPayString
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class OrderListAdapter : JustAdapter<BoughtRecordBean>(R.layout.item_order_list) {

    override fun bind(itemView: View, data: BoughtRecordBean, position: Int) {
        itemView.isEnabled = true
        RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Only the listed type codes open details, so a record of type 5 or 6 ignores the tap.
            // The screen is started from StackManager's current activity, with the record's number
            // as the orderNo extra.
            when (data.type) {
                1, 2, 3, 4, 7, 8, 9, 10, 11, 12 -> {
                    StackManager.currentActivity().startActivity<OrderDetailsActivity>("orderNo" to data.no)
                }
            }
        }

        setText(itemView, id = R.id.tv_name, text = data.title.defaultString(""))
        setText(itemView, id = R.id.order_type_tv, text = data.type.getPayString())
        setText(itemView, R.id.tv_money, "¥ ${data.symbol}${data.amount.toRetain()}元")//总金额
        setText(itemView,R.id.tv_time,"${data.createTime.toTimeByString("yyyy-MM-dd")}")
        itemView.visibility(R.id.next_iv,true)
    }

}
