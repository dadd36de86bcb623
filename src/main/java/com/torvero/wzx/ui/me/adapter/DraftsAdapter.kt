/*
 * Binds draft records to list rows, choosing each row's layout, label, picture and click target by
 * the draft's integer type. getItemViewTypeLike returns that type, so onCreateViewHolderLike can
 * fill the shared item_drafts layout's stub with the type-specific layout from
 * getDraftsSpecialRes. bind then sets the time, attaches a throttled click that opens the matching
 * editor, and fills the type-specific views. Screens are started from
 * StackManager.currentActivity() rather than from the row's own context.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.toTimeString
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.ui.home.EditActivity
import com.torvero.wzx.ui.home.EditLearningDataActivity
import com.torvero.wzx.ui.home.EditLiveDataActivity
import com.torvero.wzx.ui.home.QAEditActivity
import com.torvero.wzx.utils.getDraftsSpecialRes
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

/**
 * 草稿列表适配器
 */
class DraftsAdapter : JustAdapter<DraftsBean>(R.layout.item_drafts) {


    override fun bind(itemView: View, data: DraftsBean, position: Int) {

        // Type 4 drafts show a fixed drawable; every other type first loads data.url, which the
        // later type branches may replace with their own picture source.
        if (data.type == 4) {
            itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImageResource(R.mipmap.edit_bot_pre)
        } else {
            itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImage(data.url)
        }

        // createTime is formatted through toTimeByString before display.
        itemView.setText(R.id.tv_time, toTimeByString(data.createTime))

        // 点击进入对应的编辑页面
        itemView.apply {
            isEnabled = true
            // throttleFirst keeps only the first click in each 500 ms window, so a quick double
            // tap opens one editor, not two.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Routing: 4 opens EditLearningDataActivity and 11 opens
                        // EditLiveDataActivity, both with the type and the whole draft as extras.
                        // 10 starts QAEditActivity for a result with request code 55, and any
                        // other type opens EditActivity with the same extras.
                        when (data.type) {
                            4 -> {
                                StackManager.currentActivity().startActivity<EditLearningDataActivity>(
                                        Pair("type", data.type), Pair("DraftsBean", data))
                            }
                            11 -> {
                                StackManager.currentActivity().startActivity<EditLiveDataActivity>(
                                        Pair("type", data.type), Pair("DraftsBean", data))
                            }
                            10 -> {
                                QAEditActivity.start4Result(StackManager.currentActivity(), data, 55)
                            }
                            else -> {
                                StackManager.currentActivity().startActivity<EditActivity>(
                                        Pair("type", data.type), Pair("DraftsBean", data))
                            }
                        }
                    }
        }

        when (data.type) {
            1 -> {
                itemView.setText(R.id.tv_type, "文字")
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
            2 -> {
                itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImage(data.url)
                itemView.setText(R.id.tv_type, "视频")
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
            3 -> {
                val url = data.url
                // url holds a list string: it is split by parseStringList, each entry gets
                // addPrefixPath, and only the first entry becomes the cover. An empty list gives
                // "" as the path.
                val lists = parseStringList(url).map { it.addPrefixPath() }
                val urlPath = if (lists.isEmpty()) "" else lists[0]
                itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImage(urlPath, false)
                itemView.setText(R.id.tv_type, "相册")
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
            4 -> {
                itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImageResource(R.mipmap.edit_bot_pre)
                itemView.setText(R.id.tv_type, "学习资料")
                itemView.setText(R.id.tv_title, defaultString(data.title, "未命名"))
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
            5 -> {
                itemView.setText(R.id.tv_type, "推荐文章")
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
            6 -> {
                itemView.setText(R.id.tv_type, "音频")
                itemView.setText(R.id.tv_content, defaultString(data.content))
                // playTime must be non-null for audio drafts, because the !! throws
                // NullPointerException when it is null.
                itemView.setText(R.id.tv_audio, toTimeString(data.playTime!!))
                // The picture is shown only when extraUrl is non-empty, using the first parsed
                // entry. Otherwise it is hidden, so a recycled row does not keep an old image.
                if (!data.extraUrl.isNullOrEmpty()) {
                    itemView.findViewById<ImageViewJust>(R.id.iv_picture).visibility = View.VISIBLE
                    val url = data.extraUrl
                    val lists = parseStringList(url).map { it.addPrefixPath() }
                    itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImage(if (lists.isEmpty()) "" else lists[0], false)
                } else {
                    itemView.findViewById<ImageViewJust>(R.id.iv_picture).visibility = View.GONE
                }
            }
            7 -> {
                itemView.setText(R.id.tv_type, "推荐内容")
                val url = data.url
                val lists = parseStringList(url).map { it.addPrefixPath() }
                val urlPath = if (lists.isEmpty()) "" else lists[0]
                itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImage(urlPath, false)
                itemView.setText(R.id.tv_title, defaultString(data.title, "未命名"))
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
            10 -> {
                itemView.setText(R.id.tv_type, "Q&A")
                (itemView.findViewById<View>(R.id.iv_picture) as ImageViewJust).apply {
                    // The view is made visible first, because a recycled row may have been hidden.
                    // It is then hidden again when the question picture is null, empty, parses to
                    // no entries, or setImage returns null.
                    visibility = View.VISIBLE
                    data.getqPictureUrl()?.run {
                        if (isEmpty()) gone() else {
                            val lists = parseStringList(this).map { it.addPrefixPath() }
                            if (lists.isEmpty() || setImage(lists[0], false) == null) gone()
                        }
                    } ?: gone()
                }
                // The elvis replaces only a null title with "未命名"; other type branches route the
                // title through defaultString instead.
                itemView.setText(R.id.tv_title, data.title ?: "未命名")
                itemView.setText(R.id.tv_content, data.content?.run { defaultString(this) })
            }
            11 -> {
                // thumbnailUrl is prefixed directly as a single path, without list parsing.
                itemView.findViewById<ImageViewJust>(R.id.iv_picture)?.setImage(data.thumbnailUrl.addPrefixPath(), false);
                itemView.setText(R.id.tv_type, "直播讲解")
                itemView.setText(R.id.tv_title, defaultString(data.title, "未命名"))
                itemView.setText(R.id.tv_content, defaultString(data.content))
            }
        }
    }

    override fun getItemViewTypeLike(position: Int): Int {
        // The view type is the draft type itself, so a holder is only recycled for drafts whose
        // special layout matches.
        return dataList[position].type
    }

    override fun onCreateViewHolderLike(parent: ViewGroup, viewType: Int): JustViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_drafts, parent, false)
        (convertView.findViewById<View>(R.id.mDraftStub) as ViewStub).apply {
            // The stub is swapped for the type-specific layout before the holder exists, so bind
            // finds those views already in the row.
            layoutResource = getDraftsSpecialRes(viewType)
            inflate()
        }
        return JustViewHolder(convertView)
    }
}
