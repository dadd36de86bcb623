/*
 * Shows each DictBean's name as a row title with a left icon for its selection state, and redraws
 * that icon when the title is tapped.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.R
import com.torvero.wzx.bean.DictBean

/**
 * 投诉列表适配器
 */
class ComplainAdapter : JustAdapter<DictBean>(R.layout.item_complain) {


    override fun bind(itemView: View, data: DictBean, position: Int) {
        itemView.setText(R.id.tv_title, data.name)

        (itemView.findViewById<View>(R.id.tv_title) as TextView).apply {
            // The icon is set from the current state on every bind, not just on taps.
            showSelected(data.select.isSelect)
            setOnClickListener { view ->
                if (view is TextView) {
                    // Redraws using the Boolean that data.select.select() returns.
                    view.showSelected(data.select.select())
                }
            }
        }
    }

    //设置左边的图片
    private fun TextView.showSelected(selected: Boolean) {
        // Only the left slot gets a drawable; the zeros clear top, right and bottom.
        setCompoundDrawablesWithIntrinsicBounds(
                if (selected) R.mipmap.c17_icon1 else R.mipmap.c17_icon2,
                0, 0, 0)
    }


}
