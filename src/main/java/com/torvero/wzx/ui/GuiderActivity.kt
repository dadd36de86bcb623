/*
 * Guide screen that supplies four images to the base guider, and whose next() opens login.
 */
package com.torvero.wzx.ui

import com.cytevia.just.activity.JustGuiderActivity
import com.torvero.wzx.R
import com.torvero.wzx.ui.account.LoginActivity

import org.jetbrains.anko.startActivity

class GuiderActivity : JustGuiderActivity() {
    override val images: Array<Int>
        get() = arrayOf(R.mipmap.guider_1, R.mipmap.guider_2, R.mipmap.guider_3, R.mipmap.guider_4)

    override fun next() {
        startActivity<LoginActivity>()
        // Finishing keeps Back from reopening the guide.
        finish()
    }

}
