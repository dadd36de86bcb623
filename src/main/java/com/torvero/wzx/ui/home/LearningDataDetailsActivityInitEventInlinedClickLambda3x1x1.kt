/*
 * After a successful comment: show a toast, run dismiss, then request comments again from page 1.
 */
package com.torvero.wzx.ui.home

internal class LearningDataDetailsActivityInitEventInlinedClickLambda3x1x1(
    private val activity: LearningDataDetailsActivity,
    private val dismiss: () -> Unit
) : () -> Unit {

    override fun invoke() {
        activity.showToast( "评论成功")
        dismiss.invoke()
        activity.getCommentByPostId(1)
    }
}
