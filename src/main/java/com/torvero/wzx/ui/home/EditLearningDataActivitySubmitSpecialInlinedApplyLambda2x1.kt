/*
 * Acts on a Boolean choice for a draft. When it is true, draft.id is deleted through
 * HttpManager.deleteDraft, subscribed on the io scheduler and observed on the main thread, with a
 * loading dialog on subscribe and SubmitDraftObserver handling the result. When it is false,
 * owner.ok() runs at once.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class EditLearningDataActivitySubmitSpecialInlinedApplyLambda2x1(val draft: DraftsBean, val owner: EditLearningDataActivitySubmitClosure2) :
        (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            HttpManager.deleteDraft(draft.id)
                    .subscribeOn(Schedulers.io())
                        .doOnSubscribe(SubmitDraftLoadingConsumer(owner.activity as RequestHelper,true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SubmitDraftObserver(owner.activity as RequestHelper,owner.activity as RequestHelper,this))
        } else {
            owner.ok()
        }
    }


}
