/*
 * Toggles reward-point deduction on the pay screen when the points row is clicked. It rejects the
 * click if the balance is under 100 points or showMoney is under 2. Otherwise it flips the
 * activity's isIntegral flag, swaps the row icon, updates the hint, rewrites realMoney and
 * refreshes the total text.
 */
package com.torvero.wzx.ui.pay.activity

import android.view.View
import android.widget.TextView

import com.cytevia.just.utlis.kt.toRetain
import com.torvero.wzx.App
import com.torvero.wzx.R

import io.reactivex.functions.Consumer

class PayActivityInitEventInlinedClickClosure9<T>(private  val view: View,private  val activity:PayActivity): Consumer<Any> {
    override fun accept(t: Any) {
        // 使用积分
        if (App.sApp.userBean?.rewardPoints!! < 100) {
            activity.showToast("此订单不可使用积分抵扣（积分余额${App.sApp.userBean?.rewardPoints}，小于100分）")
            return
        }
        if (activity.showMoney < 2) {
            activity.showToast("此订单不可使用积分抵扣（订单金额不足2元）")//一分抵扣，满足一定条件可使用，两元以下不可抵扣
            return
        }



        // Each accepted click flips the flag, so a second click undoes the deduction.
        activity.isIntegral = !activity.isIntegral
        if (activity.isIntegral) {
            activity.userRewardPoints = 1
            activity.findViewById<TextView>(R.id.tv_integral).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.mipmap.b3_icon1,
                0)
            //最大抵扣为订单金额的1/2
            if (activity.realMoney / 2 < App.sApp.userBean?.rewardPoints!!/100) {//订单金额
                // Here the cap is half the order: with realMoney 30 and 2500 points, 15 < 25, so
                // the hint reads 15 yuan and realMoney becomes 30 - floor(15) = 15.
                activity.findViewById<TextView>(R.id.tv_hintIntegral).text = "积分已抵扣${activity.realMoney.toInt() / 2}元"
            } else {
                // 每100积分抵扣1元
               activity.findViewById<TextView>(R.id.tv_hintIntegral).text = "积分已抵扣${(App.sApp.userBean?.rewardPoints?.toInt()!! / 100)}元"
            }
            //调整总金额
           activity.realMoney = if (activity.realMoney / 2 < App.sApp.userBean?.rewardPoints!!/100) {//订单金额
                //计算差价
                activity.realMoney - Math.floor(activity.realMoney / 2)
            } else {
                // Otherwise whole yuan from points: with realMoney 30 and 800 points, 15 < 8 is
                // false, so realMoney becomes 30 - 8 = 22.
                activity.realMoney - (App.sApp.userBean?.rewardPoints?.toInt()!! / 100)
            }

        } else {
            activity.userRewardPoints = 0
            activity.findViewById<TextView>(R.id.tv_integral).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.mipmap.b3_icon2,
                0)
            //恢复总金额
            activity.findViewById<TextView>(R.id.tv_hintIntegral).text = "积分已抵扣0元"
            // Turning the deduction off recomputes from money with discount as a percentage (40 at
            // 80 gives 32) instead of adding the deduction back.
            activity.realMoney = activity.money * activity.discount / 100
        }
        // Both branches end here, so the total always shows the latest realMoney, formatted by
        // toRetain(2).
        activity.findViewById<TextView>(R.id.tv_total).text = "¥${activity.realMoney.toRetain(2)}"
    }

}
