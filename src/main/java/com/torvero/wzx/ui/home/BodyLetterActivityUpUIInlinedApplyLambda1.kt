/*
 * Listens for toggles on a post's collect CheckBox and sends the post id to postCollect with an
 * empty callback.
 */
package com.torvero.wzx.ui.home

import android.widget.CheckBox
import android.widget.CompoundButton
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.utils.postCollect

internal class BodyLetterActivityUpUIInlinedApplyLambda1(
        private val box: CheckBox,
        private val bean: HomeBean
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, collect: Boolean) {
        // The flag is inverted, so checking the box sends false and unchecking sends true.
        postCollect(box.context, bean.id, !collect) {}
    }

}
