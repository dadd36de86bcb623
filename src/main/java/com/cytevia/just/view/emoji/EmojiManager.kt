/*
 * Holds an application context set by init and classifies single code points as emoji-related
 * using fixed ranges.
 */
package com.cytevia.just.view.emoji

import android.content.Context

/**
 * 表情：识别输入中的 emoji 字符
 */
object EmojiManager {

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        // Only the application context is kept.
        this.context = context.applicationContext
    }

    /**
     * 是否为 emoji（及其修饰符、变体选择符）
     */
    @JvmStatic
    fun isEmoji(codePoint: Int): Boolean = codePoint in 0x1F000..0x1FAFF || codePoint in 0x2600..0x27BF ||
            codePoint in 0xFE00..0xFE0F || codePoint == 0x200D || Character.getType(codePoint) == Character.SURROGATE.toInt()
}
