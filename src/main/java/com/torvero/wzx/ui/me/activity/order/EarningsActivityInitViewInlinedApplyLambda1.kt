/*
 * Item decoration that groups earnings records under a title built from the month of each record's
 * createTime.
 */
package com.torvero.wzx.ui.me.activity.order

import android.content.Context
import com.cytevia.just.custom.SuspendDecoration
import com.cytevia.just.utlis.kt.toTimeByString
import com.torvero.wzx.bean.TradeRecordBean
import java.util.ArrayList

class EarningsActivityInitViewInlinedApplyLambda1(
    context: Context,
    private val activity: EarningsActivity,
    private val data: ArrayList<TradeRecordBean>,
) :
    SuspendDecoration(context) {

    /**
     * Both positions are formatted with a month-only pattern and compared as strings, so records
     * from the same month of different years fall into one group.
     */
    override fun isSameGroup(priorGroupId: Int, nowGroupId: Int): Boolean {
        val priorBean = data.run { this[priorGroupId] }.createTime.toTimeByString("MM月")
        val nowBean = data.run { this[nowGroupId] }.createTime.toTimeByString("MM月")
        return priorBean == nowBean
    }

    override fun showTitle(position: Int): String {
        return data.run { this[position] }.createTime.toTimeByString("MM月")
    }
}
