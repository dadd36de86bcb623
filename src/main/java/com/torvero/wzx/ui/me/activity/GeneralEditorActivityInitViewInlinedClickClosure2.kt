package com.torvero.wzx.ui.me.activity

import android.view.View
import android.widget.Toast
import com.cytevia.just.utlis.kt.getTextViewString
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class GeneralEditorActivityInitViewInlinedClickClosure2<T>(private val view: View, private val activity: GeneralEditorActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        val content = activity.getTextViewString(R.id.et_content)
        if (content.isEmpty()) {
            Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show()
        } else {
            activity.distribute(content)
        }
    }

}
