/*
 * Switches the detail area between a short text view and a full view, with activity.isAll as the
 * shared flag that records which one is showing. Each tap swaps the visibility of txt_content and
 * tv_picture_all, flips the flag, and sets tv_all's icon and label to offer the opposite action.
 */
package com.torvero.wzx.ui.home

import android.view.View
import android.widget.TextView
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class ExpandContentClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        // If isAll is true the full view is showing, so this branch goes back to txt_content and
        // clears the flag.
        if (activity.isAll) {
            activity.findViewById<TextView>(R.id.txt_content).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_picture_all).visibility = View.GONE
            activity.isAll = false
            activity.findViewById<TextView>(R.id.tv_all).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.listshow_icon3, 0, 0, 0
            )
            activity.findViewById<TextView>(R.id.tv_all).text = "展开全部"
        } else {
            activity.findViewById<TextView>(R.id.txt_content).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_picture_all).visibility = View.VISIBLE
            activity.isAll = true
            activity.findViewById<TextView>(R.id.tv_all).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.listshow_icon4, 0, 0, 0
            )
            activity.findViewById<TextView>(R.id.tv_all).text = "收起内容"
        }
    }
}
