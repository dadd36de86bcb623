/*
 * Pay button handler. When the signed-in user's phone is null or empty, it first asks through a
 * MessageWindow to bind one. Otherwise it starts PayActivity for a result under REQUEST_CODE_PAY,
 * with type 7, the bean's price, toId and the question id.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.App
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow
import org.jetbrains.anko.startActivityForResult

class QADetailsActivityInitLocalDataInlinedLetLambda3(private val bean: HomeBean, private val toId: Int, private val activity: QADetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
            activity.showPopupWindow(MessageWindow(activity).setMassage("请先绑定手机号") {
                // Only a true answer starts ForgetOrRegisterActivity, under request code 66 with
                // type 3; a false answer leaves the screen as it is.
                if (it)
                    activity.startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
            })
        } else {
//            支付
            activity.startActivityForResult<PayActivity>(
                    activity.REQUEST_CODE_PAY,
                    "type" to 7,
                    "money" to bean.price,
                    "toId" to toId,
                    "questionId" to activity.mBean.id,
                    "position" to activity.intent.getIntExtra("position", -1)
            )
        }

    }
}
