/*
 * Result callback that ignores the outcome, whether succeeded or not.
 */
package com.torvero.wzx.ui.chat.adapter

import com.torvero.wzx.ui.chat.ease.OnResultCallback

internal object NotifyAdapterBindClosure3x2x1x1x1 : OnResultCallback {
    override fun onResult(succeeded: Boolean) {
        // no-op
    }
}
