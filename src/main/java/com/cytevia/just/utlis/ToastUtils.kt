/*
 * Shows a short toast through the application context and ignores null or empty messages.
 */
package com.cytevia.just.utlis

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

object ToastUtils {

    @JvmStatic
    fun showToast(context: Context, msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
