/*
 * Handles a click inside a notification row by sending one request per click, run on the IO
 * scheduler, with its result observed on the main thread by the fragment's observers.
 */
package com.torvero.wzx.ui.main

import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DealFragmentOnFirstVisibleToUserClosure2(val fragment: DealFragment) : ((Int, Int, NotifyBean) -> Unit) {

    override fun invoke(widgetId: Int, position: Int, data: NotifyBean) {
        // Any widget other than the delete button marks the item read; delete passes the row
        // position, read passes the bean.
        if(widgetId == R.id.tv_delete){
            HttpManager.deleteNotify(data.id).subscribeOn(Schedulers.io()).doOnSubscribe(DeleteStartConsumer<Disposable>(fragment,true)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DeleteResultObserver(fragment, fragment, this, position))

        }else{
            HttpManager.updateReadStatus(data.id).subscribeOn(Schedulers.io()).doOnSubscribe(UpdateStartConsumer<Disposable>(fragment,true)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UpdateResultObserver(fragment, fragment, this, data))
        }
    }
}
