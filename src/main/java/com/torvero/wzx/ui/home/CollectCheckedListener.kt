/*
 * Reports a favourite or unfavourite request whenever the checkbox changes, sending the current
 * item's id to postCollect with CollectResultCallback.
 */
package com.torvero.wzx.ui.home

import android.widget.CheckBox
import android.widget.CompoundButton
import com.torvero.wzx.utils.postCollect

/**收藏/取消收藏
 */
internal class CollectCheckedListener(
    private val box: CheckBox,
    private val activity: LearningDataDetailsActivity
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isCheck: Boolean) {
        // The flag passed is the inverse of the new checked state, and homeBean must be set before
        // the checkbox changes or the !! throws.
        postCollect(
            box.context,
            (activity.homeBean!!).id,
            !isCheck,
            CollectResultCallback
        )
    }
}
