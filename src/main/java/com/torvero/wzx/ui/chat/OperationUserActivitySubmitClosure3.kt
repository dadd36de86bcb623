/*
 * RxJava mapping function that logs an Int list, then returns it as one comma-joined string.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.loge

import io.reactivex.functions.Function

/**
 * 将 ID 列表转换为逗号分隔的字符串
 *
 * 例如：[1, 2, 3] -> "1,2,3"
 */
object OperationUserActivitySubmitClosure3 : Function<List<Int>, String> {

    override fun apply(list: List<Int>): String {
        loge(list.toString())
        // Strips every space and bracket from the List.toString output instead of joining the
        // elements one by one.
        return list.toString().replace(" ", "").replace("[", "").replace("]","")
    }
}
