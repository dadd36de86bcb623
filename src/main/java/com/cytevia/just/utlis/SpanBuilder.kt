/*
 * Wraps a copy of the text in one SpannableString, lets chained calls attach color, absolute size
 * and bold spans over index ranges, and build returns it.
 */
package com.cytevia.just.utlis

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 给一段文字的各部分设置颜色、大小、粗体
 */
class SpanBuilder(text: CharSequence) {

    private val span = SpannableString(text)

    /**
     * start and end are character offsets with end exclusive; EXCLUSIVE_EXCLUSIVE keeps text
     * inserted later at either edge outside the span.
     */
    fun color(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder {
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun size(start: Int, end: Int, sizeSp: Int): SpanBuilder {
        // true makes sizeSp a size in scaled pixels rather than raw pixels.
        span.setSpan(AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun bold(start: Int, end: Int): SpanBuilder {
        span.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Returns the same span object, so calls made after build still change it.
     */
    fun build(): CharSequence = span
}
