/*
 * A dialog with a default theme that inflates a progress layout when constructed; setMessage
 * writes into its message view and does nothing when that view is missing.
 */
package com.cytevia.just.custom

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.cytevia.just.R

/**
 * 加载框：转圈和一行提示
 */
class ProgressDialog(context: Context, theme: Int = R.style.Theme_ProgressDialog) : Dialog(context, theme) {

    init {
        setContentView(R.layout.just_dialog_progress)
    }

    fun setMessage(msg: CharSequence?) {
        findViewById<TextView>(R.id.just_progress_message)?.text = msg
    }
}
