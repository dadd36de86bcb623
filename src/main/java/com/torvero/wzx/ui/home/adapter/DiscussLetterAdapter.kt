/*
 * Binds each CommentBean to an item_discuss_letter row. The reply, content and reply-summary views
 * each send clicks to the base adapter's itemClick with their own view id and the row position, so
 * one listener can tell them apart by id. A long press on the content goes to itemLongClick. The
 * like view toggles through givePraiseComment and writes the new flag and count back into the
 * bean, so a later rebind shows the same state.
 */
package com.torvero.wzx.ui.home.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.utils.givePraise
import com.torvero.wzx.utils.givePraiseComment
import java.util.concurrent.TimeUnit

class DiscussLetterAdapter : JustAdapter<CommentBean>(R.layout.item_discuss_letter) {

    override fun bind(itemView: View, data: CommentBean, position: Int) {
        itemView.findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(data.headPic)
        // The reply summary shows only when there is at least one reply: replyCount 0 hides it,
        // and 3 shows it as 共3条回复>.
        itemView.visibility(R.id.tv_discuss_details,data.replyCount>=1)
        itemView.setText(R.id.tv_name,data.nickName)
        itemView.setText(R.id.tv_content,data.content)
        itemView.setText(R.id.tv_date,data.createTime.toTimeByString("MM-dd HH:mm"))
        itemView.setText(R.id.tv_discuss_details,"共" +data.replyCount+"条回复"+">")
        itemView.setText(R.id.tv_praise,data.likeCount.toString())
        itemView.setText(R.id.tv_praise,data.likeCount.toString())
        val discuss = itemView.findViewById<View>(R.id.tv_discuss)
        if (discuss != null) {
            discuss.isEnabled = true
            // throttleFirst passes the first click and drops the rest for 500 ms, which damps
            // double taps.
            RxView.clicks(discuss).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    itemClick?.invoke(discuss!!.id, position, data)
                }
        }
        val content = itemView.findViewById<View>(R.id.tv_content)
        if (content != null) {
            content.isEnabled = true
            RxView.clicks(content).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        itemClick?.invoke(content.id, position, data)
                    }
        }

        val discussDetails = itemView.findViewById<View>(R.id.tv_discuss_details)
        if (discussDetails != null) {
            discussDetails.isEnabled = true
            RxView.clicks(discussDetails).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    itemClick?.invoke(discussDetails.id, position, data)
                }
        }

        // tv_content also has the click subscription above, and returning false leaves the long
        // press unconsumed.
        itemView.findViewById<View>(R.id.tv_content).setOnLongClickListener {
            itemLongClick?.invoke(it.id, position, data)
            return@setOnLongClickListener false
        }

        // Read from the bean on each bind and reassigned in the callback, so repeated clicks on
        // the same row send the latest state to givePraiseComment.
        var isPraise = data.isLike == 1
        itemView.findViewById<TextView>(R.id.tv_praise).givePraise(isPraise)
        // 评论点赞
        val praise = itemView.findViewById<View>(R.id.tv_praise)
        if (praise != null) {
            praise.isEnabled = true
            RxView.clicks(praise).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        givePraiseComment(data.id, praise as TextView, isPraise){
                            isPraise = it; data.isLike = if (it) 1 else 0
                            // A true result adds one to likeCount and a false result takes one
                            // away, then the text is rewritten from the bean.
                            if(it){
                                data.likeCount++
                                itemView.setText(R.id.tv_praise,data.likeCount.toString())
                            }else{
                                data.likeCount--
                                itemView.setText(R.id.tv_praise,data.likeCount.toString())
                            }
                        }

                    }
        }

    }

    /**
     * Replaces the base adapter's no-data text with a fixed message saying there are no comments
     * yet.
     */
    override fun getNoDataString(): String {
        return "暂时没有评论"
    }
}
