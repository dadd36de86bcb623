/*
 * A paged list adapter on top of NullableAdapter: rows come from dataList, each inflated from one
 * layout and filled by the subclass's bind. A refresh gesture resets page to 1 and calls the load
 * callback, and binding a visible footer increments page and calls the load-more callback. The
 * caller hands each result back through setLoadData, which replaces or appends data, decides
 * whether the footer shows, and clears isLoading and refreshFlag; until that or reRefreshing runs,
 * no further footer load starts. Click and long-click lambdas are attached to each bound row.
 */
package com.cytevia.just.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 列表适配器：每项为布局 [layoutRes]，由 [bind] 显示 [dataList] 中的数据；
 * 下拉刷新（[setSwipeRefreshLayout]）与滑到底部加载更多（[setLoadMore]）按页 [page] 请求，
 * 请求结果交给 [setLoadData]；点击、长按交给 [setItemClick]、[setItemLongClick]
 */
abstract class JustAdapter<T>(private val layoutRes: Int) : NullableAdapter() {

    /**
     * Backing list for the rows; getItemCountLike counts it, so code that edits it directly has to
     * notify the adapter itself.
     */
    @JvmField
    val dataList = ArrayList<T>()

    /**
     * 当前页，从 1 开始
     */
    @JvmField
    var page = 1

    /**
     * 隐藏底部：没有更多数据
     */
    @JvmField
    var hideFootView = true

    /**
     * 正在请求
     */
    var isLoading = false

    /**
     * 点击：(控件 id, 位置, 数据)
     */
    @JvmField
    var itemClick: ((viewId: Int, position: Int, data: T) -> Unit)? = null

    /**
     * 长按：(控件 id, 位置, 数据)
     */
    @JvmField
    var itemLongClick: ((viewId: Int, position: Int, data: T) -> Unit)? = null

    protected var mSrRefresh: SwipeRefreshLayout? = null

    /**
     * 刷新时的请求
     */
    protected var loading: ((page: Int) -> Unit)? = null

    /**
     * 加载更多的请求
     */
    protected var loadMore: ((page: Int) -> Unit)? = null

    /**
     * 搜索词，子类按它标出搜索结果
     */
    protected var searchString = ""

    /**
     * Set while a pull-to-refresh request runs; the footer bind checks it, so a load-more request
     * does not start during a refresh.
     */
    private var refreshFlag = false

    /**
     * Fills one row; position is the index in dataList.
     */
    abstract fun bind(itemView: View, data: T, position: Int)

    /**
     * 下拉刷新时从第 1 页请求；[canLoadMore] 时滑到底部请求下一页
     */
    open fun setSwipeRefreshLayout(srRefresh: SwipeRefreshLayout, canLoadMore: Boolean = true,
                                   load: (page: Int) -> Unit): JustAdapter<T> {
        mSrRefresh = srRefresh
        loading = load
        // One callback serves both paths: it receives 1 on refresh and the incremented page on
        // load-more.
        loadMore = if (canLoadMore) load else null
        srRefresh.setOnRefreshListener {
            setRefreshFlag(true)
            // Reset before loadData so the callback receives page 1.
            page = 1
            loadData(load)
        }
        return this
    }

    /**
     * 滑到底部时请求下一页
     */
    fun setLoadMore(load: (page: Int) -> Unit): JustAdapter<T> {
        loadMore = load
        return this
    }

    /**
     * 以当前页请求
     */
    protected fun loadData(load: (page: Int) -> Unit) {
        // Marks the request as running before calling out, so a footer bind during the call does
        // not start a second one.
        isLoading = true
        load(page)
    }

    protected fun setRefreshFlag(refresh: Boolean) {
        refreshFlag = refresh
    }

    /**
     * 请求结束：收起刷新
     */
    open fun reRefreshing() {
        // Clears both guards the footer bind checks, so the next time the footer appears it can
        // load again; also stops the refresh spinner.
        isLoading = false
        setRefreshFlag(false)
        mSrRefresh?.isRefreshing = false
    }

    /**
     * 请求的结果：[isRefresh] 时替换原有数据，否则接在后面；[isMore] 为还有下一页（默认有数据就有）
     */
    open fun setLoadData(datas: List<T>?, isRefresh: Boolean = false,
                         isMore: Boolean = !datas.isNullOrEmpty()): JustAdapter<T> {
        // A refresh replaces the data and resets page; any other result is appended.
        if (isRefresh) {
            dataList.clear()
            page = 1
        }
        datas?.let { dataList.addAll(it) }
        // From now on an empty list shows the no-data row instead of nothing.
        showNoData = true
        // Example: a page of 10 items with a load-more callback keeps the footer visible; an empty
        // page, or no load-more callback, hides it, which stops further footer-triggered loads.
        hideFootView = !isMore || loadMore == null
        reRefreshing()
        notifyDataSetChanged()
        return this
    }

    /**
     * 换成新数据（[isRefresh] 为 false 时接在后面）
     */
    @Suppress("UNCHECKED_CAST")
    fun setNewData(datas: List<*>?, isRefresh: Boolean = true): JustAdapter<T> =
            setLoadData(datas as List<T>?, isRefresh)

    fun getDataList(): ArrayList<T> = dataList

    fun removeAt(position: Int) {
        // Positions out of range are ignored instead of throwing.
        if (position !in dataList.indices) return
        dataList.removeAt(position)
        // A full refresh also rebinds the rows after the removed one, whose click lambdas captured
        // their old positions.
        notifyDataSetChanged()
    }

    fun removeAll() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun setPage(page: Int): JustAdapter<T> {
        this.page = page
        return this
    }

    fun setHideFootView(hide: Boolean): JustAdapter<T> {
        hideFootView = hide
        return this
    }

    fun setSearchStr(searchStr: String?): JustAdapter<T> {
        searchString = searchStr ?: ""
        return this
    }

    fun setItemClick(click: (viewId: Int, position: Int, data: T) -> Unit): JustAdapter<T> {
        itemClick = click
        return this
    }

    fun setItemLongClick(click: (viewId: Int, position: Int, data: T) -> Unit): JustAdapter<T> {
        itemLongClick = click
        return this
    }

    open fun itemClick(viewId: Int, position: Int, data: T) {
        itemClick?.invoke(viewId, position, data)
    }

    open fun itemLongClick(viewId: Int, position: Int, data: T) {
        itemLongClick?.invoke(viewId, position, data)
    }

    override fun getItemCountLike(): Int = dataList.size

    override fun onCreateViewHolderLike(parent: ViewGroup, viewType: Int): JustViewHolder =
            JustViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    /**
     * 设置了点击、长按时整项可点，再交给 [bind]
     */
    override fun onBindViewHolderLike(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        // Listeners are set only when a lambda exists, and they capture this binding's position
        // and data; it.id is the id of the row's root view.
        if (itemClick != null) holder.itemView.setOnClickListener { itemClick(it.id, position, data) }
        if (itemLongClick != null) holder.itemView.setOnLongClickListener {
            itemLongClick(it.id, position, data)
            true
        }
        bind(holder.itemView, data, position)
    }

    /**
     * 底部出现时请求下一页；没有更多时隐藏
     */
    override fun onBindViewHolderLike(holder: FooterHolder, position: Int) {
        // A hidden footer still takes a row position but no space.
        holder.itemView.visibility = if (hideFootView) View.GONE else View.VISIBLE
        // Binding the footer is what triggers load-more; it is skipped when there are no more
        // pages, a request is running, or a refresh is under way.
        if (hideFootView || isLoading || refreshFlag) return
        val more = loadMore ?: return
        // isLoading is set here and not only in loadData because the load is posted; a rebind
        // before the post runs would otherwise start a second request. Example: after page 1, the
        // footer binds, page becomes 2 and the load-more callback gets 2.
        isLoading = true
        page++
        holder.itemView.post { loadData(more) }
    }

    class JustViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
