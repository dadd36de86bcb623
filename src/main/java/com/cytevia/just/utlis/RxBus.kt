/*
 * Delivers a value posted under a string key to the Subject a subscriber stored under that key in
 * maps; a key holding no Subject drops the value.
 */
package com.cytevia.just.utlis

import io.reactivex.subjects.Subject

/**
 * 事件总线：每个事件名对应一个 Subject，由订阅方登记在 [maps] 中，post 时发给它
 */
class RxBus {

    val maps = HashMap<String, Any>()

    fun post(key: String, value: Any) {
        (maps[key] as? Subject<Any>)?.onNext(value)
    }

    companion object {
        @JvmField
        val instance = RxBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
