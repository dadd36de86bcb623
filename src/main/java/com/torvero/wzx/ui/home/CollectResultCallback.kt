package com.torvero.wzx.ui.home

/**收藏/取消收藏成功：选中状态已在 CheckBox 上，不需要再做什么
 */
internal object CollectResultCallback : () -> Unit {
    override fun invoke() {
    }
}
