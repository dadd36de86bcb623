/*
 * Closes the share window whenever the event fires, ignoring the emitted value.
 */
package com.torvero.wzx.ui.window

import android.view.View
import io.reactivex.functions.Consumer

class ShareWindowInitViewInlinedApplyLambda12(val view: View, val window: ShareWindow) : Consumer<Any> {
    override fun accept(t: Any) {

        this.window.dismiss()


    }
}
