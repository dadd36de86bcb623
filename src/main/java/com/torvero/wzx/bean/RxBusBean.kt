/*
 * Wraps one mutable Int position in a data class.
 */
package com.torvero.wzx.bean

data class RxBusBean (
    var position:Int
)
