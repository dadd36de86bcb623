/*
 * A profile screen fills its views from the cached App.sApp.userBean and attaches throttled click
 * handlers that open other screens and popups. Each time the fragment becomes visible, refresh
 * redraws from the cache through upUi. It then requests fresh user info on the io scheduler and
 * hands the result, on the main thread, to a subscriber object built with this fragment. Click
 * wiring for the fixed menu entries happens in onFirstVisibleToUser. The portrait and points
 * handlers are bound inside upUi, so they are subscribed again on every redraw.
 */
package com.torvero.wzx.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.LazyFragment
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MeQrCodeWindow
import com.torvero.wzx.ui.window.QrCodeWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.me.activity.order.EarningsActivity
import com.torvero.wzx.ui.me.activity.order.OrderListActivity
import com.torvero.wzx.ui.me.activity.CollectListActivity
import com.torvero.wzx.ui.me.activity.DraftsActivity

class MeFragment : LazyFragment() {

    /**
     * The views looked up by id throughout this class come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * This runs on every visibility change, so the counts and the name are redrawn each time. The
     * cast throws ClassCastException if the host activity is not a BaseJustActivity.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        refresh()
        (activity as BaseJustActivity).setStateColor(Color.WHITE)
    }

    /**
     * If contentView is null, no handlers are bound and no refresh runs, but the status color is
     * still set. A view missing from the layout is skipped by the ?.apply. throttleFirst(500 ms)
     * passes the first click and drops the rest inside that window, so a double tap opens one
     * screen.
     */
    override fun onFirstVisibleToUser(contentView: View?) {
        contentView?.let {
            refresh()
            it.findViewById<View>(R.id.tv_qr_code)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // activity!! throws if the fragment is detached when a click arrives.
                    this@MeFragment.showPopupWindow(MeQrCodeWindow(activity!!))
                }
            }
            it.findViewById<View>(R.id.tv_common_setting)?.apply {
                isEnabled= true
                // The handler object gets both the clicked view and the fragment, and its
                // behaviour lives in that class.
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda2<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.tv_member_setting)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda3<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.ttv_member_recommend)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda4<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.ttv_common_recommend)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda5<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.tv_issue)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda6<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.tv_index)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda7<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.tv_fans)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda8<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.tv_concern)?.apply {
                isEnabled= true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda9<Any>(this, this@MeFragment))
            }
            it.findViewById<View>(R.id.ttv_order_list)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this@MeFragment.context!!.startActivity<OrderListActivity>()
                }
            }
            it.findViewById<View>(R.id.ttv_my_collect)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this@MeFragment.context!!.startActivity<CollectListActivity>()
                }
            }
            it.findViewById<View>(R.id.ttv_draft)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this@MeFragment.context!!.startActivity<DraftsActivity>()
                }
            }
            it.findViewById<View>(R.id.ttv_my_earnings)?.apply {
                isEnabled = true
                // userBean!! throws if no user is cached. A null or empty phone starts
                // ForgetOrRegisterActivity with type 3 under request code 66; any other phone
                // opens EarningsActivity directly.
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // without a phone number the user has to bind one first
                    if (App.sApp.userBean!!.phone.isNullOrEmpty()){
                        this@MeFragment.startActivityForResult(this@MeFragment.context!!.intentFor<ForgetOrRegisterActivity>("type" to 3
                                ), 66
                        )
                    }else{
                        this@MeFragment.context!!.startActivity<EarningsActivity>()
                    }
                }
            }
            it.findViewById<View>(R.id.ttv_apply_talk)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda14<Any>(this,this@MeFragment))
            }
        }
        (activity as BaseJustActivity).setStateColor(Color.WHITE)
    }

    /**
     * share shows the QrCodeWindow only while an activity is attached, and does nothing otherwise.
     */
    fun share() {
        activity?.let {
            showPopupWindow(QrCodeWindow(it))
        }
    }

    /**
     * upUi runs before the request so the cached values appear at once instead of waiting for the
     * network. The doOnSubscribe closure receives the fragment and true. The final subscriber
     * receives the fragment three times.
     */
    private fun refresh() {
        upUi()
        HttpManager.getUserInfo(App.sApp.id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MeFragmentRefreshInlinedRequestCompleteClosure<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MeFragmentRefreshInlinedRequestCompleteClosure2(this, this, this))
    }

    fun upUi() {

        // This throws NullPointerException when no user is cached, even if the view is already
        // gone.
        val user = App.sApp.userBean!!

        // Before the view is created or after it is destroyed, view is null and nothing is drawn.
        view?.let { view ->
            (view.findViewById<View>(R.id.iv_portrait) as ImageViewJust).apply {
                failureImage = R.mipmap.c38_touxiang
                placeholderImage = R.mipmap.c38_touxiang
                setImageRound()
                setImage(user!!.headPic)
                apply {
                    isEnabled = true
                    // The handler captures the user read at this call, not a later refresh, so it
                    // sees the values as they were when upUi ran.
                    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentUpUiInlinedApplyLambda1<Any>(this,this@MeFragment,user))
                }
            }
            view.setText(R.id.tv_name, user.nickName.defaultString())
            // For type 2 the issue count comes from teacher.postCount; every other type uses
            // questionAnswerCount. For example, type 2 with postCount 5 shows "5".
            if (user.type==2){
                view.setText(R.id.tv_issue, App.sApp.userBean!!.teacher.postCount.toString() + "")
            }else{
                view.setText(R.id.tv_issue, user.questionAnswerCount.toString() + "")
            }
            view.setText(R.id.tv_concern, user.careCount.toString() + "")
            view.setText(R.id.tv_fans, user.caredCount.toString() + "")
            // These two calls are exact opposites, so exactly one of tv_common and tv_member is
            // toggled on. Type 1 enables tv_common, and any other type enables tv_member.
            view.visibility(R.id.tv_common, user.type == 1)
            view.visibility(R.id.tv_member, user.type != 1)

            view.findViewById<View>(R.id.ll_integral)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MeFragmentUpUiInlinedApplyLambda2<Any>(this,this@MeFragment, user))
            }
            // If rewardPoints carries a fraction, toInt() drops it, so 12.9 is displayed as 12.
            view.setText(R.id.tv_balance, user.rewardPoints.toInt().toString() + "")

        }
    }

    /**
     * Only request 11 with RESULT_OK and a non-empty "image" extra changes the portrait. Every
     * other code, including 66 from the earnings check, falls through to super alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            val image = intent?.getStringExtra("image")
            if (!TextUtils.isEmpty(image)) {
                view?.let {
                    (it.findViewById<View>(R.id.iv_portrait) as ImageViewJust)?.setImageRound()?.setImage(image)
                }
            }
        }
        // super runs after the local handling, so the base class still sees every result,
        // including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent)
    }


}
