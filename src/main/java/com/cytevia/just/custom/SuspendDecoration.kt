/*
 * An item decoration that reserves a title band above the first item of each group and pins the
 * current group's title at the top of the list. Subclasses decide grouping by comparing adjacent
 * positions and supply each title. getItemOffsets makes the gap, onDraw paints the titles into the
 * gaps, and onDrawOver paints the pinned title last so it covers the items. Only data positions
 * get titles, so with a JustAdapter the footer and no-data rows are skipped.
 */
package com.cytevia.just.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import com.cytevia.just.base.JustAdapter

/**
 * 分组标题：每组第一项上方显示 [showTitle]，列表顶部悬停当前组的标题（下一组的标题到来时被顶上去）；
 * 相邻两项是否同组由 [isSameGroup] 判断
 */
abstract class SuspendDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    /**
     * Sizes in dp and sp are converted to pixels once; e.g. at density 2 the band is 60px tall and
     * the text starts 30px in.
     */
    private val titleHeight = (30 * density).toInt()
    private val titlePadding = 15 * density

    private val backgroundPaint = Paint().apply { color = 0xFFF2F3F4.toInt() }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF666666.toInt()
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }

    /**
     * 第 [priorGroupId] 项与第 [nowGroupId] 项同组
     */
    abstract fun isSameGroup(priorGroupId: Int, nowGroupId: Int): Boolean

    /**
     * 第 [position] 项所在组的标题
     */
    abstract fun showTitle(position: Int): String

    /**
     * 数据项数（不计空布局和底部）
     */
    private fun dataCount(parent: RecyclerView): Int {
        val adapter = parent.adapter ?: return 0
        // With a JustAdapter only dataList counts; other adapters use their full item count.
        return (adapter as? JustAdapter<*>)?.dataList?.size ?: adapter.itemCount
    }

    /**
     * Position 0 always starts a group; any later item starts one when the item before it is in
     * another group.
     */
    private fun isGroupFirst(position: Int): Boolean = position == 0 || !isSameGroup(position - 1, position)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Positions outside the data range, including NO_POSITION (-1) for a view being removed,
        // get no gap.
        if (position in 0 until dataCount(parent) && isGroupFirst(position)) outRect.set(0, titleHeight, 0, 0)
        else outRect.set(0, 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = dataCount(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until count || !isGroupFirst(position)) continue
            // The band sits directly above the child's top margin, filling the gap getItemOffsets
            // reserved.
            val bottom = child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin
            drawTitle(c, parent, bottom - titleHeight, showTitle(position))
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = dataCount(parent)
        // The first laid-out child decides the pinned title; nothing is drawn when the list is
        // empty.
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position !in 0 until count) return
        var top = parent.paddingTop
        // 下一组的标题把悬停的标题顶上去
        if (position + 1 < count && !isSameGroup(position, position + 1) && first.bottom < top + titleHeight) {
            top = first.bottom - titleHeight
        }
        drawTitle(c, parent, top, showTitle(position))
    }

    private fun drawTitle(c: Canvas, parent: RecyclerView, top: Int, title: String) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        c.drawRect(left, top.toFloat(), right, (top + titleHeight).toFloat(), backgroundPaint)
        val metrics = textPaint.fontMetrics
        // Centers the text vertically: the font's top is negative, so (height - bottom - top) / 2
        // puts the baseline in the middle of the band.
        val baseline = top + (titleHeight - metrics.bottom - metrics.top) / 2
        c.drawText(title, left + titlePadding, baseline, textPaint)
    }
}
