/*
 * Shows only each FAQ entry's title in an item_question row, and binds no click handling.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.View
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.R
import com.torvero.wzx.bean.FaqBean

class QuestionAdapter : JustAdapter<FaqBean>(R.layout.item_question) {
    override fun bind(itemView: View, data: FaqBean, position: Int) {
        setText(itemView, R.id.tv_title, data.title)
    }
}
