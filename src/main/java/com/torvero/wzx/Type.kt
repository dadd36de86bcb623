/*
 * Integer codes for post kinds, message kinds and list layouts. The groups reuse the same numbers,
 * so a value only has meaning next to the field it was read from.
 */
package com.torvero.wzx

object Type {
    // 动态类型
    const val ISSUE = -1                    //  -1 自增类型
    const val POST = 1
    const val QUESTION = 2
    const val QA = 3
    const val GALLERY = 3
    const val ARTICLE = 4
    const val KNOWLEDGE = 6
    const val BOOK = 7
    const val ACTIVITY = 8
    const val FORWARD = 9
    const val LIVE = 11

    // 消息类型
    const val TEXT = 1
    const val VIDEO = 2
    /**
     * Layout codes are a separate set: for example, LAYOUT_WEB is 5 and LAYOUT_AUDIO is 6.
     */
    const val LAYOUT_ISSUE = -1
    const val LAYOUT_UNDEFINED = 1
    const val LAYOUT_VIDEO = 2
    const val LAYOUT_MULTI_IMAGE = 3
    const val LAYOUT_SINGLE_IMAGE = 4
    const val LAYOUT_AUDIO = 6
    const val LAYOUT_WEB = 5
    const val LAYOUT_BOOK = 7
    const val LAYOUT_QA = 10
    const val LAYOUT_LIVE = 11
    const val SUGGESTION = 5
}
