/*
 * Click handler that flips the activity's agree flag and swaps the iv_agree icon to match:
 * b3_icon1 when agreed, b3_icon2 when not.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import android.widget.ImageView
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class ApplyTalkActivityInitEventInlinedClickClosure3<T>(private val target: View, private val activity: ApplyTalkActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        activity.agree = !activity.agree
        // The view is looked up again on every click instead of being cached.
        val iv_agree = activity.findViewById<View>(R.id.iv_agree) as ImageView
        iv_agree.setImageResource(if (activity.agree) R.mipmap.b3_icon1 else R.mipmap.b3_icon2)

    }
}
