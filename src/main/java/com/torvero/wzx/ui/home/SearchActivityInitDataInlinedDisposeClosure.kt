/*
 * Receives an item index and marks that item as shown (isShow = 1) in the adapter for the
 * activity's selected tab, then refreshes only that row. On subscribe it keeps the disposable and
 * passes it to the helper's cancelRequest. Errors are only logged.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SearchActivityInitDataInlinedDisposeClosure(
    private val helper: RequestHelper,
    private val activity: SearchActivity
): Observer<Any>{
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        t.message.loge()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(value: Any) {
        // The value must be a Number or this cast throws; for example 3L becomes 3.
        val number: Int = (value as Number).toInt()
        // Tab 0 has no adapter here, so its indices are ignored. Tabs 1 to 4 map to the essay,
        // questions, notice and live adapters.
        when (activity.tabLayoutType.selectedTabPosition) {
            0 -> {

            }
            1 -> {
                //文章
                if (activity.essayAdapter.dataList.size - 1 >= number) {
                    activity.essayAdapter.dataList[number].isShow = 1
                    activity.essayAdapter.notifyItemChanged(number)
                }
            }
            2 -> {
                //问答
                if (activity.questionsAdapter.dataList.size - 1 >= number) {
                    activity.questionsAdapter.dataList[number].isShow = 1
                    activity.questionsAdapter.notifyItemChanged(number)
                }
            }
            3 -> {
                //资讯
                if (activity.noticeAdapter.dataList.size - 1 >= number) {
                    activity.noticeAdapter.dataList[number].isShow = 1
                    activity.noticeAdapter.notifyItemChanged(number)
                }
            }
            4 -> {
                //视频
                if (activity.liveAdapter.dataList.size - 1 >= number) {
                    activity.liveAdapter.dataList[number].isShow = 1
                    activity.liveAdapter.notifyItemChanged(number)
                }
            }
        }
    }

    override fun onComplete() {

    }

}
