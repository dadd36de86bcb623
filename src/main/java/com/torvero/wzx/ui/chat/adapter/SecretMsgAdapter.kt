/*
 * Binds NotifyBean messages into a chat-style list, using a right-side layout for messages whose
 * senderId equals the current app user's id and a left-side layout for all others. Both layouts go
 * through the same bind, which shows the sender's name, avatar, time and text, rewrites link spans
 * so taps open WebViewActivity, and lays out up to nine pictures in three rows of three through
 * setImage. Loading is driven by JustAdapter state. Binding the footer starts a load while the
 * footer is shown and nothing is loading. setLoadData appends results and hides the footer,
 * reRefreshing clears the loading flags, and pull-to-refresh loads the next page.
 */
package com.torvero.wzx.ui.chat.adapter

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.just.activity.WebViewActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.base.NullableAdapter
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.isWebUrl
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.invisible
import com.cytevia.just.utlis.kt.isLocalPath
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.kt.visible
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import org.jetbrains.anko.startActivity

/**
 * The base layout item_secret_msg is also the one inflated for VIEW_LEFT. Every layout used here
 * must contain each id that bind looks up, because bind never checks the view type.
 */
class SecretMsgAdapter : JustAdapter<NotifyBean>(R.layout.item_secret_msg) {
    companion object {
        /**
         * View type for messages from other users; inflates item_secret_msg.
         */
        const val VIEW_LEFT = 1
        /**
         * View type for the current user's own messages; inflates item_secret_msg_right.
         */
        const val VIEW_RIGHT = 2
    }

    /**
     * Text returned by getNoDataString; it stays empty until hintString(...) is called.
     */
    private var hintString = ""

    /**
     * Runs for every row of both view types. A recycled row keeps the visibility state of the
     * message it last showed, so the picture grid below is reset before being filled.
     */
    override fun bind(itemView: View, data: NotifyBean, position: Int) {
        itemView.findViewById<TextView>(R.id.mSecretMsgUserName).run {
            text = "${data.nickName}"
        }
        itemView.findViewById<TextView>(R.id.mSecretMsgContent).run {
            text = data.content
        }
        itemView.findViewById<TextView>(R.id.mSecretMsgTime).run {
            text = data.createTime.toTimeByString()
        }
        itemView.findViewById<ImageViewJust>(R.id.mSecretMsgAvatar).run {
            setImageRound().setImage(data.headPic)
        }
        itemView.visibility(R.id.mSecretMsgJob, data.userType == 2)
        // The content view is collapsed for an empty content string, so a row with only pictures
        // has no blank text line.
        itemView.findViewById<TextView>(R.id.mSecretMsgContent).visibility(data.content.isNotEmpty())

        // Runs only when the TextView holds a Spannable; plain text is left untouched. Span ranges
        // are read from the original text because the copy in ssb has all its spans removed,
        // including any that are not links.
        itemView.findViewById<TextView>(R.id.mSecretMsgContent).text.let {
            if (it is Spannable) {
                val end = it.length
                val spans = it.getSpans(0, end, URLSpan::class.java)
                val ssb = SpannableStringBuilder(it)
                // Without this, each original URLSpan would stay on the same range beside the new
                // MyURLSpan, and both would react to a tap.
                ssb.clearSpans() //should clear old spans
                for (span in spans) {
                    val url = span.url
                    // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a link's end join the link,
                    // but not text inserted at its start.
                    ssb.setSpan(
                        MyURLSpan(url),
                        it.getSpanStart(span),
                        it.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                // Assigning the builder sends link taps to MyURLSpan.onClick instead of URLSpan's
                // default handling.
                itemView.findViewById<TextView>(R.id.mSecretMsgContent).text = ssb
            }
        }

        // The name and the avatar both open the sender's profile, passing senderId under the key
        // "id".
        itemView.findViewById<TextView>(R.id.mSecretMsgUserName).setOnClickListener {
            StackManager.currentActivity().startActivity<SeeUserInformationActivity>(
                "id" to data.senderId
            )
        }

        itemView.findViewById<ImageViewJust>(R.id.mSecretMsgAvatar).setOnClickListener {
            StackManager.currentActivity().startActivity<SeeUserInformationActivity>(
                "id" to data.senderId
            )
        }

        //图片
        itemView.findViewById<LinearLayout>(R.id.ll_1).gone()
        // All three rows start hidden, so a recycled row shows no pictures unless a case below
        // turns a row on. A count of zero or above nine matches no case and leaves every row
        // hidden.
        itemView.findViewById<LinearLayout>(R.id.ll_2).gone()
        itemView.findViewById<LinearLayout>(R.id.ll_3).gone()
        // Cells that a case may hide are made visible again. iv_1, iv_4 and iv_7 start each shown
        // row and are never hidden, so they need no reset.
        itemView.findViewById<ImageViewJust>(R.id.iv_2).visible()
        itemView.findViewById<ImageViewJust>(R.id.iv_3).visible()
        itemView.findViewById<ImageViewJust>(R.id.iv_5).visible()
        itemView.findViewById<ImageViewJust>(R.id.iv_6).visible()
        itemView.findViewById<ImageViewJust>(R.id.iv_8).visible()
        itemView.findViewById<ImageViewJust>(R.id.iv_9).visible()

        // pictureUrl is parsed here only to get the count; setImage parses it again for each cell
        // from dataList[position].
        data.pictureUrl.let {
            if(it?.isNotEmpty() == true){
                data.pictureUrl.parseStringList().apply{
                    // The count picks the grid shape: 1–3 images fill row one, 4–6 add row two,
                    // and 7–9 add row three. Example: 5 images show ll_1 and ll_2, fill iv_1 to
                    // iv_5 and set iv_6 invisible.
                    when(this.size){
                        // Unused cells in row one are set gone, which removes their space. The
                        // cases for rows two and three set unused cells invisible instead, which
                        // keeps their space.
                        1->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            // Inside apply, this call resolves to the adapter's setImage, since
                            // the list has no such method. position lets it read the same message
                            // from dataList.
                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            itemView.findViewById<ImageViewJust>(R.id.iv_2).gone()
                            itemView.findViewById<ImageViewJust>(R.id.iv_3).gone()
                        }
                        2->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            itemView.findViewById<ImageViewJust>(R.id.iv_3).gone()
                                    }
                        3->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)

                        }
                        4 ->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_2).visible()
                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)
                            setImage(3,itemView.findViewById<ImageViewJust>(R.id.iv_4),position)
                            itemView.findViewById<ImageViewJust>(R.id.iv_5).invisible()
                            itemView.findViewById<ImageViewJust>(R.id.iv_6).invisible()
                        }
                        5 ->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_2).visible()
                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)
                            setImage(3,itemView.findViewById<ImageViewJust>(R.id.iv_4),position)
                            setImage(4,itemView.findViewById<ImageViewJust>(R.id.iv_5),position)
                            itemView.findViewById<ImageViewJust>(R.id.iv_6).invisible()
                        }
                        6 ->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_2).visible()
                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)
                            setImage(3,itemView.findViewById<ImageViewJust>(R.id.iv_4),position)
                            setImage(4,itemView.findViewById<ImageViewJust>(R.id.iv_5),position)
                            setImage(5,itemView.findViewById<ImageViewJust>(R.id.iv_6),position)
                        }
                        7 ->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_2).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_3).visible()

                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)
                            setImage(3,itemView.findViewById<ImageViewJust>(R.id.iv_4),position)
                            setImage(4,itemView.findViewById<ImageViewJust>(R.id.iv_5),position)
                            setImage(5,itemView.findViewById<ImageViewJust>(R.id.iv_6),position)
                            setImage(6,itemView.findViewById<ImageViewJust>(R.id.iv_7),position)
                            itemView.findViewById<ImageViewJust>(R.id.iv_8).invisible()
                            itemView.findViewById<ImageViewJust>(R.id.iv_9).invisible()
                        }
                        8 ->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_2).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_3).visible()

                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)
                            setImage(3,itemView.findViewById<ImageViewJust>(R.id.iv_4),position)
                            setImage(4,itemView.findViewById<ImageViewJust>(R.id.iv_5),position)
                            setImage(5,itemView.findViewById<ImageViewJust>(R.id.iv_6),position)
                            setImage(6,itemView.findViewById<ImageViewJust>(R.id.iv_7),position)
                            setImage(7,itemView.findViewById<ImageViewJust>(R.id.iv_8),position)
                            itemView.findViewById<ImageViewJust>(R.id.iv_9).invisible()
                        }
                        9 ->{
                            itemView.findViewById<LinearLayout>(R.id.ll_1).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_2).visible()
                            itemView.findViewById<LinearLayout>(R.id.ll_3).visible()

                            setImage(0,itemView.findViewById<ImageViewJust>(R.id.iv_1),position)
                            setImage(1,itemView.findViewById<ImageViewJust>(R.id.iv_2),position)
                            setImage(2,itemView.findViewById<ImageViewJust>(R.id.iv_3),position)
                            setImage(3,itemView.findViewById<ImageViewJust>(R.id.iv_4),position)
                            setImage(4,itemView.findViewById<ImageViewJust>(R.id.iv_5),position)
                            setImage(5,itemView.findViewById<ImageViewJust>(R.id.iv_6),position)
                            setImage(6,itemView.findViewById<ImageViewJust>(R.id.iv_7),position)
                            setImage(7,itemView.findViewById<ImageViewJust>(R.id.iv_8),position)
                            setImage(8,itemView.findViewById<ImageViewJust>(R.id.iv_9),position)
                        }
                    }
                }
            }
        }
    }

    /**
     * Precondition: index must be below the number of parsed pictures for dataList[position], or
     * urlList[index] throws. bind only passes indexes below the count it matched. The URL list is
     * rebuilt on every call.
     */
    fun setImage(index:Int,view: ImageViewJust,position: Int){
        var urlList=dataList[position].pictureUrl.parseStringList().map { it.addPrefixPath() }
        var url=urlList[index]
        view.setImage(
            url.isLocalPath().let {
                when {
                    it -> url
                    url.isWebUrl() -> url
                    else -> url.addPrefixPath()
                }
            },
            false
        )
        // Each cell's listener gets its own index together with the same full prefixed list.
        view.setOnClickListener(SecretMsgAdapterSetImageClosure(index,urlList))
    }

    override fun getItemViewTypeLike(position: Int): Int {
        // Only an exact match between senderId and App.sApp.id gives VIEW_RIGHT; every other
        // message gets VIEW_LEFT.
        return if (dataList[position].senderId == App.sApp.id)VIEW_RIGHT else VIEW_LEFT
    }

    /**
     * Any view type other than VIEW_RIGHT falls back to the left layout.
     */
    override fun onCreateViewHolderLike(parent: ViewGroup, viewType: Int): JustViewHolder {
        return if (viewType==VIEW_RIGHT) {
            JustViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_secret_msg_right, parent, false))
        } else {
            JustViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_secret_msg, parent, false))
        }
    }

    /**
     * Stores load as loading for the footer-triggered load. It is also stored as loadMore, but
     * only when canLoadMore is true.
     */
    override fun setSwipeRefreshLayout(
        srRefresh: SwipeRefreshLayout, canLoadMore: Boolean,
        load: (page: Int) -> Unit
    ): JustAdapter<NotifyBean> {
        mSrRefresh = srRefresh
        this.loading = load
        if (canLoadMore) {
            this.loadMore = load
        }
        mSrRefresh?.setOnRefreshListener {
            // Pull-to-refresh advances page by one before loading, whereas the footer path resets
            // page to 1.
            page++
            loadData(load)
        }
        return this
    }

    /**
     * Holds the footer's y position as of the last footer-triggered load.
     */
    var footerSize = 0f

    /**
     * Binding the footer is what starts a load. Nothing happens while the refresh spinner runs.
     * Otherwise a load starts only when the footer is shown and isLoading is false, which stops
     * repeated binds from launching overlapping loads.
     */
    override fun onBindViewHolderLike(holder: NullableAdapter.FooterHolder, position: Int) {
        holder.itemView.visibility = if (hideFootView) View.GONE else View.VISIBLE
        if (mSrRefresh?.isRefreshing == true) return
        //非空，加载更多
        if (!hideFootView && !isLoading) {
            footerSize = holder.itemView.y
            page = 1
            isLoading = true
            loading?.let { loadData(it) }
        }
    }

    /**
     * hideFootView becomes true after every call, whatever datas holds, so the footer stops
     * triggering loads after the first result. Example: clear=true with three items empties the
     * list, notifies, appends three items and notifies again; null datas with clear=false only
     * hides the footer.
     */
    override fun setLoadData(datas: List<NotifyBean>?, clear: Boolean, more: Boolean): JustAdapter<NotifyBean> {
        if (clear) {
            dataList.clear()
            this.notifyDataSetChanged()
        }
        datas?.let {
            dataList.addAll(it)
        }
        hideFootView = true
        this.notifyDataSetChanged()
        return this
    }

    /**
     * Called when a load ends, to allow the next one: it clears isLoading, resets the refresh flag
     * and stops the spinner.
     */
    override fun reRefreshing() {
        isLoading = false
        setRefreshFlag(false)
        mSrRefresh?.isRefreshing = false
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    fun hintString(hintString: String): SecretMsgAdapter {
        this.hintString = hintString
        return this
    }

    /**
     * Returns an empty string when no hint was set.
     */
    override fun getNoDataString(): CharSequence? = hintString


    /**
     * Replaces URLSpan in message text so that a tap opens WebViewActivity from the current
     * activity, with the link passed under the key "url".
     */
    private class MyURLSpan(url: String) : ClickableSpan() {
        private var mUrl:String = url
        override fun onClick(widget: View?) {
            // The colour string has a zero alpha byte, so the tapped TextView's background becomes
            // fully transparent before the web page opens.
            widget?.setBackgroundColor(Color.parseColor("#00000000"));
            loge(mUrl)
            StackManager.currentActivity().startActivity<WebViewActivity>(
                "url" to mUrl
            )
        }
    }
}
