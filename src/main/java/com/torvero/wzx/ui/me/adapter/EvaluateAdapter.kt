package com.torvero.wzx.ui.me.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.getColorKt
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.R
import com.torvero.wzx.bean.DictBean

class EvaluateAdapter : JustAdapter<DictBean>(R.layout.item_evaluate) {
    override fun bind(itemView: View, data: DictBean, position: Int) {
        itemView.setText(R.id.tv_item_flag, data.name)
        val tvFlag = itemView.findViewById<TextView>(R.id.tv_item_flag)
        tvFlag.setBackgroundResource(if (data.select.isSelect()) R.drawable.ff8200_round_5_fill else R.drawable.ff8200_round_5)
        tvFlag.setTextColor(tvFlag.context.getColorKt(if (data.select.isSelect()) R.color.color_ffffff else R.color.color_ff8200))
        (itemView.findViewById<View>(R.id.tv_item_flag) as TextView).setOnClickListener {
            if (it is TextView) {
                // Toggle the selection and restyle the tag to match the new state
                val bl = data.select.select()
                it.setBackgroundResource(if (bl) R.drawable.ff8200_round_5_fill else R.drawable.ff8200_round_5)
                it.setTextColor(it.context.getColorKt(if (data.select.isSelect()) R.color.color_ffffff else R.color.color_ff8200))

            }
        }
    }
}
