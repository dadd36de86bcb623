/*
 * RxJava consumer that opens SeeUserInformationActivity for the HomeBean's userId once its event
 * fires and the bean is non-null.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class BodyLetterActivityUpUIInlinedClickClosure<T>(private val view: View, private val activity: BodyLetterActivity,
                                                   private val bean: HomeBean?) : Consumer<Any> {

    /**
     * The emitted value t is ignored; the bean captured at construction picks the user.
     */
    override fun accept(t: Any) {
        bean.checkNull(activity) {
            activity.startActivity<SeeUserInformationActivity>("id" to it.userId)
        }
    }

}
