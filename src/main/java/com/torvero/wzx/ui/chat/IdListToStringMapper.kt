/*
 * Joins a list of user ids into a comma-separated string by stripping spaces and brackets from
 * List.toString, logging the raw form first.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.loge
import io.reactivex.functions.Function

internal object IdListToStringMapper : Function<List<Int>, String> {
    // turns "[1, 2, 3]" into "1,2,3"
    override fun apply(t: List<Int>): String {
        t.toString().loge()
        // An empty list becomes "", which SaveGroupObserver reads as no members selected.
        return t.toString().replace(" ", "")
                .replace("[", "")
                .replace("]", "")
    }
}
