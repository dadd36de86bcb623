/*
 * Opens the current item's PDF in SeePdfActivity and passes its title and URL as extras. Nothing
 * happens when homeBean is null. While App.isPdfLoadingSuccess is false, the user gets a toast
 * asking them to try again later.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.App
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * PDF 预览
 */
class PdfOpenClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        if (activity.homeBean != null) {
            if (!App.isPdfLoadingSuccess) {
                activity.toast("pdf查看器加载中，请稍后再试!")
            } else {
                // The activity is started from StackManager's current activity, not from the
                // activity held here.
                StackManager.currentActivity().startActivity<SeePdfActivity>(
                    "title" to activity.homeBean!!.getTitle(),
                    "url" to activity.homeBean!!.getUrl()
                )
            }
        }
    }
}
