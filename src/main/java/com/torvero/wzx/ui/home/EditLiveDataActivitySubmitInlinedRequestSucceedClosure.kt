/*
 * doOnSubscribe hook for submit. When a helper is present and showLoading is true, the loading
 * dialog opens as the request is subscribed; in any other case nothing happens.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 开始提交时按需显示加载框（新发表在后台发送，不显示；更新时显示）
 */
class EditLiveDataActivitySubmitInlinedRequestSucceedClosure<T>(private val helper: RequestHelper?,
                                                                private val showLoading: Boolean
) : Consumer<Disposable> {

    override fun accept(d: Disposable) {
        if (helper != null) {
            if (showLoading)
                helper.showLoadDialog()
        }
    }
}
