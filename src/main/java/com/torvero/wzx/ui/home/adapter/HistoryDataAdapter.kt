/*
 * Binds each search-history record into a row, showing its keyword and sending taps on either the
 * text or the delete icon to the adapter's itemClick callback, with the tapped view's id telling
 * the two apart.
 */
package com.torvero.wzx.ui.home.adapter

import android.view.View
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.SearchRecord
import java.util.concurrent.TimeUnit

class HistoryDataAdapter  : JustAdapter<SearchRecord>(R.layout.item_history){
    override fun bind(itemView: View, data: SearchRecord, position: Int) {
        itemView.let {
            val tv = it.findViewById<View>(R.id.tv_data)
            tv?.apply {
                isEnabled = true
                // throttleFirst passes the first click and drops others within 500 ms, so a quick
                // double tap fires itemClick once.
                RxView.clicks(tv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        itemClick?.invoke(tv.id, position, data)
                    }
            }
        }

        itemView.let {
            val tv = it.findViewById<View>(R.id.iv_delete)
            tv?.apply {
                isEnabled = true
                RxView.clicks(tv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Same callback and arguments as the text tap; only the id differs.
                        itemClick?.invoke(tv.id, position, data)
                    }
            }
        }


        itemView.setText(R.id.tv_data, data.keyword)
    }
}
