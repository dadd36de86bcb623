/*
 * Opens the matching edit screen for the window's home item, passing the item as the bean extra,
 * then closes the window.
 */
package com.torvero.wzx.ui.window

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.ui.home.EditLearningDataActivity
import com.torvero.wzx.ui.home.EditLiveDataActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class ShareWindowInitViewInlinedApplyLambda4(val view: View, val window: ShareWindow) : Consumer<Any> {
    override fun accept(t: Any) {

        // Only typeAdapter 11 and 4 open a screen; a null homeBean or any other value opens
        // nothing, yet the window is still dismissed.
        when (this.window.homeBean?.typeAdapter) {
            11 -> {//11: 直播的信息
                StackManager.currentActivity().startActivity<EditLiveDataActivity>(
                    "bean" to window.homeBean
                )

            }

            4 -> { //4: 课程学习的信息

                StackManager.currentActivity().startActivity<EditLearningDataActivity>(
                    "bean" to window.homeBean
                )
            }
        }

        this.window.dismiss()
    }
}
