/*
 * Click listener that opens SeeUserInformationActivity, passing the userId captured at
 * construction as the "id" extra.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import org.jetbrains.anko.startActivity

class QADetailsActivityInitLocalDataInlinedLetLambda2(private val userId: Int, private val bean: HomeBean, private val activity: QADetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity<SeeUserInformationActivity>("id" to userId)
    }
}
