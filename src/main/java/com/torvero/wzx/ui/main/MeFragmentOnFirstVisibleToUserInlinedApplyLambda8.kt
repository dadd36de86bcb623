/*
 * Each accepted value calls toMessageFragment(0) on the host activity, and does nothing when that
 * activity is not a MainActivity.
 */
package com.torvero.wzx.ui.main

import android.view.View
import io.reactivex.functions.Consumer

class MeFragmentOnFirstVisibleToUserInlinedApplyLambda8<T>(private val view: View, val fragment: MeFragment) : Consumer<Any> {
    override fun accept(t: Any) {
        if (fragment.activity is MainActivity) {
            (fragment.activity as MainActivity).toMessageFragment(0)
        }
    }
}
