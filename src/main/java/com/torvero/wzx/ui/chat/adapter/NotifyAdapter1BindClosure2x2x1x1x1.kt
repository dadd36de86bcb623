/*
 * Supplies an OnResultCallback whose onResult ignores the success flag.
 */
package com.torvero.wzx.ui.chat.adapter

import com.torvero.wzx.ui.chat.ease.OnResultCallback

internal object NotifyAdapter1BindClosure2x2x1x1x1 : OnResultCallback {

    override fun onResult(success: Boolean) {
    }

}
