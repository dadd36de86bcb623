/*
 * Shows each DictBean as a tappable tag, keeping its selected state on the bean so a rebind
 * restores it from data.select.
 */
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
        // Styling is reapplied on every bind, since a recycled view would otherwise keep the look
        // of its previous item.
        tvFlag.showSelected(data.select.isSelect())
        tvFlag.setOnClickListener {
            // Toggle the selection and restyle the tag to match the new state
            tvFlag.showSelected(data.select.select())
        }
    }

    /**
     * Selected tags get the filled background with white text, and unselected ones get the
     * outlined background with color_ff8200 text.
     */
    private fun TextView.showSelected(selected: Boolean) {
        setBackgroundResource(if (selected) R.drawable.ff8200_round_5_fill else R.drawable.ff8200_round_5)
        setTextColor(context.getColorKt(if (selected) R.color.color_ffffff else R.color.color_ff8200))
    }
}
