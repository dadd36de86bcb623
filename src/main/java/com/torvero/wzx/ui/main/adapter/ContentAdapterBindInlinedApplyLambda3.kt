/*
 * Handles a praise tap by sending the like request for the item with its current selected state.
 * The callback then updates the bean's like state, the praise view and the count.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.utils.givePraise
import com.torvero.wzx.utils.givePraiseEssay
import io.reactivex.functions.Consumer

class ContentAdapterBindInlinedApplyLambda3<T>(private val view: View, private val root: View, private val adapter: ContentAdapter, private val position: Int, private val bean: HomeBean, private val view2: View) : Consumer<Any> {
    override fun accept(o: Any) {
        givePraiseEssay(root.context, bean.id, bean.like.isSelect) { add ->
            bean.like.select()
            val tvPraise = root.findViewById<View>(R.id.tv_praise) as TextView
            givePraise(tvPraise, add)
            // The count moves one step in the direction that add gives. For example, 5 becomes 6
            // on add and 4 otherwise.
            if (add) {
                bean.likeCount += 1
                root.setText(R.id.tv_praise,"${bean.likeCount}")
            } else {
                bean.likeCount -= 1
                root.setText(R.id.tv_praise,"${bean.likeCount}")
            }
        }
    }
}
