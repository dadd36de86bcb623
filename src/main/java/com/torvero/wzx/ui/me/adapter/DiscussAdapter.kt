/*
 * Binds evaluation rows through the shared upEvaluate extension and gives JustAdapter the
 * empty-list text and layout.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.View
import com.cytevia.just.base.JustAdapter
import com.torvero.wzx.R
import com.torvero.wzx.bean.DiscussBean
import com.torvero.wzx.ui.main.adapter.upEvaluate

/**
 * 评价列表适配器
 */
class DiscussAdapter : JustAdapter<DiscussBean>(R.layout.item_discuss) {


    override fun bind(itemView: View, data: DiscussBean, position: Int) {
        itemView.upEvaluate(data)
    }

    private var noDataString: CharSequence = "暂时没有数据"

    /**
     * Returns this so a caller can chain it after construction; getNoDataString then reports the
     * new text.
     */
    fun setNoDataString(msg: CharSequence): DiscussAdapter {
        noDataString = msg
        return this
    }

    override fun getNoDataString(): CharSequence? = noDataString

    override fun getNotDataLayout(): Int = R.layout.item_main_no_data
}
