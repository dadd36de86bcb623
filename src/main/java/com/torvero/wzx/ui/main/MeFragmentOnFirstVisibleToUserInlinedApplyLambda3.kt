/*
 * Each accepted value opens SettingActivity through Anko, using the context of the given
 * MeFragment, which is forced non-null.
 */
package com.torvero.wzx.ui.main

import android.view.View
import com.torvero.wzx.ui.me.activity.SettingActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class MeFragmentOnFirstVisibleToUserInlinedApplyLambda3<T>(private val view: View, val fragment: MeFragment) : Consumer<Any> {
    override fun accept(t: Any) {
        fragment.context!!.startActivity<SettingActivity>()
    }
}
