/*
 * Binds notification rows showing name, message, formatted time and a round avatar that opens the
 * sender's profile. When the item has attachments, a three-column image grid is also shown, and
 * tapping an image opens a pager on the whole list at that image. The text shown when the list is
 * empty comes from hintString, which callers set through the chainable hintString() method.
 */
package com.torvero.wzx.ui.chat.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class PrivateMessageAdapter : JustAdapter<NotifyBean>(R.layout.item_private_message) {

    /**
     * Returns the adapter itself so the empty-list text can be set in the same expression that
     * creates it.
     */
    fun hintString(hintString: String): PrivateMessageAdapter {
        this.hintString = hintString
        return this
    }

    private var hintString = ""

    /**
     * Hands the configured hint to the base adapter as its no-data text.
     */
    override fun getNoDataString(): CharSequence? {
        return hintString
    }

    override fun bind(itemView: View, data: NotifyBean, position: Int) {

        itemView.setText(R.id.tv_name, data.nickName)
        itemView.setText(R.id.tv_news, data.content)
        itemView.setText(R.id.tv_time, data.createTime.toTimeByString())

        itemView.findViewById<ImageViewJust>(R.id.tv_answer_pic).setImageRound().setImage(data.headPic)
        itemView.visibility(R.id.tv_answer_pic, true)

        itemView.findViewById<View>(R.id.tv_answer_pic)?.run {
            isEnabled = true
            // The profile screen is launched from the current top activity, with the sender's id
            // passed as the "id" extra.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { StackManager.currentActivity().startActivity<SeeUserInformationActivity>("id" to data.senderId) }
        }

        val content = data.answerUrl
        // Hidden before the null or empty check, so a recycled row that had a grid shows none when
        // this item has no attachments.
        itemView.visibility(R.id.rv_special_content, false)
        if (content.isNullOrEmpty()) return
        // Attachment paths are relative to the file server
        val list = content.parseStringList().map { it.addPrefixPath() }
        itemView.findViewById<RecyclerView>(R.id.rv_special_content).run {
            // Three images per row, so for example five attachments take two rows.
            layoutManager = GridLayoutManager(context, 3)
            adapter = PhotoAdapter().apply {
                setLoadData(list)
                // The pager gets the tapped index and the full list, so the user can swipe through
                // every attachment from there.
                itemClick = { _, position, _ ->
                    StackManager.currentActivity().startActivity<ImagePagerActivity>("position" to position, "url" to list)
                }
            }
        }
        // Shown only after the grid has its layout manager and adapter.
        itemView.visibility(R.id.rv_special_content, true)
    }
}
