/*
 * Binds follower or followed-user rows, showing portrait, nickname, a teacher tag and a
 * subscription icon. It also exposes a changeable empty-list message.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserCareBean

class FansAdapter : JustAdapter<UserCareBean>(R.layout.item_fans) {
    private var mNoDataString: CharSequence = "暂时没有数据"

    override fun bind(itemView: View, data: UserCareBean, position: Int) {
        itemView.findViewById<ImageViewJust>(R.id.iv_portrait)
            .setImageRound()
            .setImage(data.headPic)
        // When defaultString applies its fallback, the row shows 犀鸟用户 instead of the nickname.
        itemView.setText(R.id.tv_name,data.nickName.defaultString("犀鸟用户"))
        // Any nonzero isTeacher shows the teacher tag; zero hides it.
        itemView.visibility(R.id.tv_teacher,data.isTeacher!=0)
        // The icon shows if either isSubscription or isCommunicate is nonzero, and hides only when
        // both are 0.
        itemView.visibility(R.id.iv_subscription,data.isSubscription!=0||data.isCommunicate !=0)
    }

    /**
     * Returns the adapter so the call can be chained; the text is read back through
     * getNoDataString.
     */
    fun setNoDataString(msg: CharSequence):FansAdapter {
        mNoDataString = msg
        return this
    }

    override fun getNoDataString(): CharSequence? = mNoDataString

    override fun getNotDataLayout(): Int = R.layout.item_main_no_data
}
