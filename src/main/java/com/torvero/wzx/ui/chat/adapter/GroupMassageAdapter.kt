/*
 * Shows a group's members as round portraits with nicknames and, for the group owner, adds two
 * action entries after them. getItemCountLike sets the row count, onBindViewHolderLike passes bind
 * a blank bean for rows past dataList, and bind chooses member or action behaviour by comparing
 * position with dataList.size. Portrait taps are throttled to one per 500 ms and open either a
 * member's profile or the operation screen.
 */
package com.torvero.wzx.ui.chat.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserGroupRelsBean
import com.torvero.wzx.ui.chat.OperationUserActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.util.concurrent.TimeUnit

class GroupMassageAdapter() : JustAdapter<UserGroupRelsBean>(R.layout.item_group_massage) {
    /**
     * Sent with action-entry taps, and stays 0 unless a caller sets it.
     */
    var groupId: Long = 0
    override fun bind(itemView: View, data: UserGroupRelsBean, position: Int) {
        // Nicknames show only on member rows and are hidden on the action entries.
        itemView.visibility(R.id.tv_name, position < dataList.size)
        if (position < dataList.size) {
            itemView.findViewById<View>(R.id.iv_portrait)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    StackManager.currentActivity().startActivity<SeeUserInformationActivity>("id" to data.userId)
                }
            }
            (itemView.findViewById(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)

            itemView.setText(R.id.tv_name, data.nickName)
        } else {
            // Extra entries past the member list: add member, then remove member
            (itemView.findViewById(R.id.iv_portrait) as ImageViewJust).setImageRound()
                    .setImage(if (position == dataList.size) R.mipmap.d5_jiahaoyou else R.mipmap.d6_shanhaoyou)
            itemView.findViewById<View>(R.id.iv_portrait)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // The type is 0 for the add entry and 1 for the remove entry: with 5 members,
                    // position 6 sends type 1.
                    StackManager.currentActivity()?.startActivityForResult<OperationUserActivity>(77, "type" to position - dataList.size, "groupId" to groupId)
                }
            }
        }

    }

    override fun onBindViewHolderLike(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < dataList.size) {
            bind(holder.itemView, dataList[position], position)
        } else {
            // Action rows have no member, so an empty bean fills the parameter, and bind reads
            // none of its fields there.
            bind(holder.itemView, UserGroupRelsBean(), position)
        }
    }

    // The owner gets two extra entries for adding and removing members
    override fun getItemCountLike(): Int {
        // For example, 4 members give 6 rows for the owner and 4 for anyone else.
        return if (!isOwner) super.getItemCountLike() else super.getItemCountLike() + 2
    }

    /**
     * The row count reads this flag, so changing it only takes effect after the adapter is
     * refreshed.
     */
    var isOwner = false
}
