/*
 * Binds one trade record per item_my_earnings row, showing its type label, the symbol before the
 * formatted amount with a 元 suffix, and the time followed by a tip. Taps on the row layout are
 * passed to the adapter's itemClick callback.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.View
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toRetain
import com.cytevia.just.utlis.kt.toTimeByString
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.TradeRecordBean
import java.util.concurrent.TimeUnit

class MyEarningsAdapter  : JustAdapter<TradeRecordBean>(R.layout.item_my_earnings) {
    override fun bind(
        itemView: View,
        data: TradeRecordBean,
        position: Int
    ) {

        setText(itemView,R.id.tv_status,data.typeString)

        setText(itemView,R.id.tv_price,"${data.symbol} ${data.amount.toRetain()}元")

        setText(itemView,R.id.tv_time,"${data.createTime.toTimeByString("yyyy-MM-dd HH:mm")}" + "  ${data.typeStringTip}")

        itemView.findViewById<View>(R.id.item_layout)?.let {
            it.isEnabled = true
            // throttleFirst lets the first click through and drops any others within the next 500
            // ms, so a quick double tap calls itemClick once with this row's position and record.
            RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                itemClick?.invoke(R.id.item_layout, position, data)
                }
             }

    }


    }
