package com.torvero.wzx.ui.me.adapter

/**
 * 申请加入群的提示：选择“加入”时按用户类型申请加入
 */
class FlockAdapterBindInlinedApplyLambda1x1(private val outer: FlockAdapterBindInlinedApplyLambda1) : (Boolean) -> Unit {
    override fun invoke(join: Boolean) {
        if (join) {
            FlockAdapterBindInlinedApplyLambda2(outer.view, outer.itemView, outer.adapter, outer.group).accept(join)
        }
    }
}
