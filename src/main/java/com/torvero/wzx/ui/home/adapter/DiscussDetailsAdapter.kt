/*
 * Binds each CommentDetailsBean to an item_discuss_details row, filling the portrait, name,
 * content, like count and date. bind sends throttled clicks on the reply button and on the whole
 * row, plus long presses on the content, to the base adapter's itemClick and itemLongClick
 * callbacks, then calls upUi. upUi fills the views and adds a like toggle that calls
 * givePraiseComment and writes the result back into the bean.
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
import com.torvero.wzx.bean.CommentDetailsBean
import com.torvero.wzx.utils.givePraise
import com.torvero.wzx.utils.givePraiseComment
import java.util.concurrent.TimeUnit

class DiscussDetailsAdapter : JustAdapter<CommentDetailsBean>(R.layout.item_discuss_details) {

    override fun bind(itemView: View, data: CommentDetailsBean, position: Int) {
        // Hides the reply button but still subscribes to its clicks; throttleFirst passes the
        // first click and drops any others within the next 500 ms.
        itemView.visibility(R.id.tv_discuss,false)
        val discuss = itemView.findViewById<View>(R.id.tv_discuss)
        if (discuss != null) {
            discuss.isEnabled = true
            RxView.clicks(discuss).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    itemClick?.invoke(discuss!!.id, position, data)
                }
        }
        itemView.isEnabled = true
        RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                itemClick?.invoke(itemView.id, position, data)
            }
        itemView.findViewById<View>(R.id.tv_content).setOnLongClickListener {
            itemLongClick?.invoke(it.id, position, data)
            // Returning false leaves the long press unconsumed after it has been reported.
            return@setOnLongClickListener false
        }
        upUi(itemView,data)
    }

    // 更新ui
    fun upUi(itemView: View, data: CommentDetailsBean) {
        itemView.findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(data.headPic)
        itemView.setText(R.id.tv_name,data.nickName)
        itemView.setText(R.id.tv_content,data.content)
        itemView.setText(R.id.tv_praise,data.likeCount.toString())
        itemView.setText(R.id.tv_date,data.createTime.toTimeByString())

        // The click lambda below captures this and updates it from each result, so the next click
        // passes the current state rather than the one read at bind time.
        var isPraise = data.isLike == 1 // 是否点过赞
       itemView.findViewById<TextView>(R.id.tv_praise).givePraise(isPraise)


        val discuss = itemView.findViewById<View>(R.id.tv_discuss)
        if (discuss != null) {
            discuss.isEnabled = true
            RxView.clicks(discuss).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Here the reply button is reported with position -1 instead of the row
                    // position.
                    itemClick?.invoke(discuss!!.id, -1, data)
                }
        }

        // 评论点赞
        val praise = itemView.findViewById<View>(R.id.tv_praise)
        if (praise != null) {
            praise!!.setEnabled(true)
            RxView.clicks(praise).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Example: with likeCount 5 and isLike 0, a callback result of true sets
                    // isLike to 1 and shows 6; a later false result sets it back to 0 and shows 5.
                    givePraiseComment(data.id, praise as TextView, isPraise){
                        isPraise = it; data.isLike = if (it) 1 else 0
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
}
