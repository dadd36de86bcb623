/*
 * When invoked, reports a view of bean.id to the server, using the current activity as loading and
 * toast helper, and lets VideoPlayObserver rewrite the play count shown in view.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

//参数view 点击后文字刷新
class ContentAdapterHelperVideoInlinedApplyLambda2(val view:View,val bean: HomeBean, private val small: Boolean,val  position:Int) : () -> Unit {
    override fun invoke() {
        val observable = HttpManager.updateViewCount(bean.id)
        // Throws ClassCastException if the current activity does not implement RequestHelper.
        val helper = StackManager.currentActivity() as RequestHelper
        observable
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(VideoPlayDoOnSubscribe(helper, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VideoPlayObserver(helper,helper,this))
        closeOther(position)
    }

}
