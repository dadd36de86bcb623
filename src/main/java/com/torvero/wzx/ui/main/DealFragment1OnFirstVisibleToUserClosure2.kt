/*
 * Dispatches a click given a view id, position and NotifyBean. The tv_delete view sends a delete
 * request for the bean's id, and every other view sends a read-status update. Each request
 * subscribes on the IO scheduler and runs a start hook built from the fragment. It then delivers
 * its result on the Android main thread to a subscriber that gets the position or the bean.
 */
package com.torvero.wzx.ui.main

import android.annotation.SuppressLint
import com.cytevia.just.interfaces.RequestHelper
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the fragment so each request can use it as its RequestHelper.
 */
class DealFragment1OnFirstVisibleToUserClosure2 internal constructor(internal val outer: DealFragment1):
        Function3<Int, Int, NotifyBean, Unit> {

    /**
     * Neither subscribe call keeps the returned Disposable, so the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun invoke(viewId: Int, pos: Int, data: NotifyBean) {
        if(viewId == R.id.tv_delete){
            val it = HttpManager.deleteNotify(data.id)
            // The cast throws ClassCastException unless DealFragment1 implements RequestHelper.
            val helper = outer as RequestHelper
            val observable = it.subscribeOn(Schedulers.io())
                    .doOnSubscribe(DealFragment1OnFirstVisibleToUserSpecialInlinedRequestCompleteClosure2x1<Any>(helper, true))
                    .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(DealFragment1OnFirstVisibleToUserSpecialInlinedRequestCompleteClosure2x2(helper, helper, this, pos))
        }else {
            val it = HttpManager.updateReadStatus(data.id)
            val helper = outer as RequestHelper
            val observable = it.subscribeOn(Schedulers.io())
                    .doOnSubscribe(DealFragment1OnFirstVisibleToUserSpecialInlinedRequestCompleteClosure2x3<Any>(helper, true))
                    .observeOn(AndroidSchedulers.mainThread())
            // Unlike the delete branch, this subscriber gets the bean itself instead of its
            // position.
            observable.subscribe(DealFragment1OnFirstVisibleToUserSpecialInlinedRequestCompleteClosure2x4(helper, helper, this, data))
        }
    }

}
