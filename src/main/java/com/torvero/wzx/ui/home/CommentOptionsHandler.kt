package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.window.JustSelectWindow
import com.torvero.wzx.App
import com.torvero.wzx.bean.CommentBean

internal class CommentOptionsHandler(private val activity: LearningDataDetailsActivity) :
    (Int, Int, CommentBean) -> Unit {

    override fun invoke(first: Int, second: Int, bean: CommentBean) {
        if (bean.userId != App.sApp.id) {
            JustSelectWindow(activity).also {
                it.addText("回复", CommentReplyHandler(this, bean))
                it.addText("举报", CommentReportHandler(this, bean))
            }.run { activity.showPopupWindow(this) }
        }
    }
}
