/*
 * Each accepted value opens PersonalMessageActivity for result, using the fragment's context, so
 * that screen's result returns to MeFragment under request code 11.
 */
package com.torvero.wzx.ui.main

import android.view.View
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.me.activity.PersonalMessageActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

class MeFragmentUpUiInlinedApplyLambda1<T>(private val view: View, val fragment: MeFragment,val bean:UserBean) : Consumer<Any> {
    override fun accept(t: Any) {
        fragment.startActivityForResult(fragment.context!!.intentFor<PersonalMessageActivity>(), 11)
    }
}
