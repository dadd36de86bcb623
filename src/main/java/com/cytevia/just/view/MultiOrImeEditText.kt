/*
 * An EditText that keeps the IME action key shown on multiline input by adjusting the EditorInfo
 * it reports to the keyboard.
 */
package com.cytevia.just.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

/**
 * 多行输入框，键盘上仍显示 imeOptions 指定的动作键（如“发送”），而非换行键
 */
class MultiOrImeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = android.support.v7.appcompat.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // super fills outAttrs first, and TextView sets IME_FLAG_NO_ENTER_ACTION for multiline
        // text, so the flag has to be cleared afterwards.
        val connection = super.onCreateInputConnection(outAttrs)
        val action = outAttrs.imeOptions and EditorInfo.IME_MASK_ACTION
        // Only an explicit action is kept; with NONE or UNSPECIFIED, the flags stay as super set
        // them.
        if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            outAttrs.imeOptions = outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
        }
        return connection
    }
}
