/*
 * Reacts to each emitted row index by setting isShow to 1 on that row in the selected tab's list
 * and refreshing just that row; the subscription is handed to the request helper, and errors are
 * only logged.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SeeUserInformationActivityInitViewInlinedDisposeClosure2(
    private val helper: RequestHelper,
    private val activity: SeeUserInformationActivity
) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Assigned on the line above, so this assertion cannot fail.
        helper.cancelRequest(disposable!!)
    }

    override fun onNext(t: Any) {
        val index = (t as Number).toInt()
        // Tab 2 and any other position are ignored.
        when (activity.tabLayoutType.selectedTabPosition) {
            0 -> {
                // Bounds check: with 3 items, index 2 passes (3 - 1 >= 2) and index 3 is skipped.
                if (activity.essayAdapter.dataList.size - 1 >= index) {
                    activity.essayAdapter.dataList[index].isShow = 1
                    activity.essayAdapter.notifyItemChanged(index)
                }
            }
            1 -> {
                if (activity.questionsAdapter.dataList.size - 1 >= index)
                    // The index only gates this call; the fixed argument 1 is passed, not the
                    // index.
                    activity.getQuestionAnswerByAnswerId(1)
            }
            3 -> {
                if (activity.activityAdapter.dataList.size - 1 >= index) {
                    activity.activityAdapter.dataList[index].isShow = 1
                    activity.activityAdapter.notifyItemChanged(index)
                }
            }
            4 -> {
                if (activity.liveAdapter.dataList.size - 1 >= index) {
                    activity.liveAdapter.dataList[index].isShow = 1
                    activity.liveAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onComplete() {
    }

}
