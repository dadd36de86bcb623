package com.torvero.wzx.ui.me.activity

import android.view.View
import io.reactivex.functions.Consumer

class GeneralEditorActivityInitViewInlinedClickClosure<T>(private val view: View, private val activity: GeneralEditorActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        activity.onBackPressed()
    }

}
