/*
 * An edit text that keeps an emoji-stripping InputFilter among its filters: init appends one, and
 * the setFilters override adds it again whenever a caller's array lacks one, so replacing the
 * filters does not drop it.
 */
package com.cytevia.just.custom

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import com.cytevia.just.view.emoji.EmojiManager

/**
 * 不能输入表情（emoji）的输入框：输入中的表情字符被去掉，其余照常
 */
class FilterEmojiEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = android.support.v7.appcompat.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        filters = filters + EmojiFilter()
    }

    override fun setFilters(filters: Array<out InputFilter>?) {
        val list = filters?.toMutableList() ?: mutableListOf()
        // The duplicate check means init's append, which also passes through this override, leaves
        // exactly one filter.
        if (list.none { it is EmojiFilter }) list.add(EmojiFilter())
        super.setFilters(list.toTypedArray())
    }

    /**
     * 去掉表情字符；没有表情时不改动输入
     */
    private class EmojiFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val text = source.subSequence(start, end).toString()
            var hasEmoji = false
            val result = StringBuilder()
            var i = 0
            // Steps by code point rather than by char, so both chars of a surrogate pair are
            // tested together and dropped together.
            while (i < text.length) {
                val codePoint = text.codePointAt(i)
                if (EmojiManager.isEmoji(codePoint)) hasEmoji = true else result.appendCodePoint(codePoint)
                i += Character.charCount(codePoint)
            }
            // Null tells the framework to accept the input unchanged; a returned string replaces
            // it, and any spans on the source are lost.
            return if (hasEmoji) result.toString() else null
        }
    }
}
