/*
 * Handles the edit screen's submit choice as a one-argument callback: true saves a draft and false
 * offers to delete the current one. On save, four upload functions run in order, each receiving
 * the previous one's string result. The last result becomes the draft's share URL unless shareUrl
 * is already non-empty. The draft is saved with fields read from the activity at that moment, and
 * then deleteDraft is called with the current draft id. The chain runs on the io scheduler and
 * delivers its results on the main thread.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.parseString
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditActivitySubmitClosure6(
        val activity: EditActivity,
        val uploadExtraUrl: (String) -> Observable<String>,
        val uploadVideo: (String) -> Observable<String>,
        val uploadAlbum: (String) -> Observable<String>,
        val uploadImage: (String) -> Observable<String>,
        val content: String,
        val type: Int,
        val title: String,
        val shareUrl: String,
        val extraUrl1: String,
        val price: String,
        val ok: () -> Unit
) : (Boolean) -> Unit {


    override fun invoke(save: Boolean) {
        if (save) {
            val helper: RequestHelper = activity
            // The empty seed means uploadExtraUrl receives an empty string, and each flatMap
            // starts the next upload only after the previous one emits.
            Observable.just("")
                    .flatMap { uploadExtraUrl(it) }
                    .flatMap { uploadVideo(it) }
                    .flatMap { uploadAlbum(it) }
                    .flatMap { uploadImage(it) }
                    .flatMap {
                        // Values read from activity here are taken when the chain reaches this
                        // step, not when the closure was built.
                        HttpManager.savePostDraft(
                                content,
                                type,
                                activity.mFreeReadCheck.isChecked.parseString(),
                                if (shareUrl.isNotEmpty()) shareUrl else it,
                                title,
                                activity.thumbnailUrl,
                                activity.duration,
                                activity.extraImageUrl,
                                extraUrl1,
                                price)
                    }
                    .errorFilter { Observable.just(1) }
                    .flatMap { HttpManager.deleteDraft(activity.draftsBean?.id) }
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(EditActivitySubmitSpecialInlinedRequestSucceedClosure6x1(helper, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EditActivitySubmitSpecialInlinedRequestSucceedClosure6x2(helper, helper, this))
        } else
            activity.draftsBean?.apply {
                // Without save, an open draft prompts a delete confirmation, and with no draft the
                // activity's default back handling runs.
                activity.showPopupWindow(MessageWindow(activity).setMassage("删除这个草稿吗?",
                        left = "不删除",
                        right = "删除",
                        onClick = EditActivitySubmitSpecialInlinedApplyLambda6x1(this, this@EditActivitySubmitClosure6)))
            } ?: activity.superOnBackPressed()
    }
}
