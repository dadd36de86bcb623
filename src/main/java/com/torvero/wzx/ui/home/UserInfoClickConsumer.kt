/*
 * On a user-info tap, checks homeBean through checkNull and opens SeeUserInformationActivity with
 * the item's user id as the "id" extra.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**用户信息点击事件
 */
class UserInfoClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        activity.homeBean.checkNull(activity) {
            // This reads activity.homeBean again instead of the checked value, so it relies on the
            // field not changing inside the callback.
            activity.startActivity<SeeUserInformationActivity>(
                "id" to activity.homeBean!!.getUserId()
            )
        }
    }
}
