/*
 * Dismisses the given dialog whenever the click stream emits, ignoring the event value and the
 * held view.
 */
package com.torvero.wzx.ui.home

import android.app.Dialog
import android.view.View

import io.reactivex.functions.Consumer

internal class EditLearningDataActivityShowBottomDialogInlinedClickClosure3(private val view: View, private val dialog: Dialog) : Consumer<Any> {
    /**
     * Declared because Consumer.accept throws Exception in its Java signature.
     */
    @Throws(Exception::class)
    override fun accept(v: Any) {
        view
        dialog.dismiss()
    }
}
