package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 个人简介：查看更多资料
 */
class SeeUserInformationActivityInitEventInlinedClickClosure<T : View>(private val view: T, private val activity: SeeUserInformationActivity) : Consumer<Any> {

    override fun accept(t: Any) {
        activity.mUserBean.checkNull(activity) {
            activity.startActivity<SeeMoreMessageActivity>("UserBean" to it)
        }
    }
}
