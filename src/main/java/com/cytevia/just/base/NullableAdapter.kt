/*
 * A RecyclerView adapter base that adds two rows to the subclass's items: a no-data row when the
 * subclass count is zero and showNoData is set, and otherwise a footer after the last item.
 * Subclasses supply counts, types, holders and binding through the ...Like methods, which see only
 * real item positions. This class maps positions to the two reserved view types and, in a grid,
 * makes both extra rows span the full width.
 */
package com.cytevia.just.base

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytevia.just.R

/**
 * 可以为空的列表适配器：数据项由子类的 ...Like 方法给出；加载过数据仍没有数据时显示空布局
 * （[getNotDataLayout]，文字为 [getNoDataString]），有数据时末尾多一项底部（[FooterHolder]，加载更多）
 */
abstract class NullableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Reserved type values at the bottom of the Int range. Types from getItemViewTypeLike must
         * differ from them, or onCreateViewHolder builds the wrong holder; the default type is 0.
         */
        const val TYPE_NO_DATA = Int.MIN_VALUE
        const val TYPE_FOOTER = Int.MIN_VALUE + 1
    }

    /**
     * 加载过数据：此后没有数据时显示空布局
     */
    protected var showNoData = false

    abstract fun getItemCountLike(): Int

    open fun getItemViewTypeLike(position: Int): Int = 0

    abstract fun onCreateViewHolderLike(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * 绑定数据项
     */
    abstract fun onBindViewHolderLike(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * 绑定底部
     */
    open fun onBindViewHolderLike(holder: FooterHolder, position: Int) {
    }

    /**
     * 空布局，其中第一个 TextView 显示 [getNoDataString]
     */
    open fun getNotDataLayout(): Int = R.layout.just_item_no_data

    open fun getNoDataString(): CharSequence? = "暂时没有数据"

    override fun getItemCount(): Int {
        val count = getItemCountLike()
        // Example: 0 items gives 0 rows before any load and 1 no-data row after; 5 items give 6
        // rows, the last being the footer.
        return if (count == 0) (if (showNoData) 1 else 0) else count + 1
    }

    override fun getItemViewType(position: Int): Int {
        val count = getItemCountLike()
        return when {
            // With zero items the only possible row is the no-data row.
            count == 0 -> TYPE_NO_DATA
            // The position equal to the item count is the footer, one past the last item.
            position == count -> TYPE_FOOTER
            else -> getItemViewTypeLike(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_NO_DATA -> NoDataHolder(inflater.inflate(getNotDataLayout(), parent, false))
            TYPE_FOOTER -> FooterHolder(inflater.inflate(R.layout.just_item_footer, parent, false))
            else -> onCreateViewHolderLike(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches by holder class: NoDataHolder gets the text, FooterHolder picks the footer
        // overload, and any other holder picks the item overload.
        when (holder) {
            is NoDataHolder -> holder.textView?.text = getNoDataString()
            is FooterHolder -> onBindViewHolderLike(holder, position)
            else -> onBindViewHolderLike(holder, position)
        }
    }

    /**
     * 网格列表中空布局和底部占满一行
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only grid managers need span changes, and the manager must already be set when the
        // adapter is attached for this to take effect.
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        // The existing lookup is kept and used for ordinary items, so a span lookup set earlier
        // still applies.
        val lookup = manager.spanSizeLookup
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (getItemViewType(position)) {
                TYPE_NO_DATA, TYPE_FOOTER -> manager.spanCount
                else -> lookup.getSpanSize(position)
            }
        }
    }

    /**
     * 列表底部（加载更多）
     */
    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 空布局
     */
    class NoDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Depth-first search of the inflated layout for the first TextView; null when the layout
         * has none, and then no text is set.
         */
        val textView: TextView? = findText(itemView)

        private fun findText(view: View): TextView? = when (view) {
            is TextView -> view
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
    }
}
