package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.requestSucceedShowMessage
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

/**
 * 订阅：已订阅时显示到期时间；收费时先绑定手机再去支付订阅月费，免费时直接订阅
 */
class SeeUserInformationActivityInitEventInlinedClickClosure2<T : View>(private val view: T, private val activity: SeeUserInformationActivity) : Consumer<Any> {

    override fun accept(t: Any) {
        activity.mUserBean.checkNull(activity) { user ->
            when {
                user.isBlack1 == 1 -> activity.showToast("您已被加入黑名单")
                user.black.isSelect -> activity.showToast("你已将对方加入黑名单")
                user.subscription.isSelect -> {
                    HttpManager.getSubscriptionDetail(user.id).requestSucceed(activity, true) { expire ->
                        val endTime = expire?.endTime ?: 0L
                        activity.showToast(if (endTime > 0) "订阅到期时间：" + endTime.toTimeByString("yyyy年MM月dd日") else "已订阅")
                    }
                }
                user.teacher.subscribeFee != null && user.teacher.subscribeFee!! > 0 -> {
                    activity.checkPhone {
                        activity.startActivityForResult<PayActivity>(activity.REQUEST_CODE_SUBSCRIPTION, "type" to 3, "toId" to user.id)
                    }
                }
                else -> {
                    HttpManager.saveSubscription(user.id).requestSucceedShowMessage(activity) { _: Any? ->
                        user.subscription.isSelect = true
                        activity.setText(R.id.tv_subscription, "已订阅", R.color.color_999999)
                    }
                }
            }
        }
    }
}
