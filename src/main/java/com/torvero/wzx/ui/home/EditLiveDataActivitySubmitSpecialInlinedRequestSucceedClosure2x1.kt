package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 保存直播草稿开始时显示加载框
 */
class EditLiveDataActivitySubmitSpecialInlinedRequestSucceedClosure2x1(
    private val helper: RequestHelper?,
    private val showLoading: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (helper == null) return
        if (showLoading) helper.showLoadDialog()
    }
}
