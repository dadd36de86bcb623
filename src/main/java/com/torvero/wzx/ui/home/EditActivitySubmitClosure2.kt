/*
 * Picks the video URL for the submit chain and stores the incoming URL as activity.extraImageUrl
 * if none is set yet. With no video it emits an empty string. A video that is already a server
 * file is passed through. Otherwise the video's thumbnail is uploaded first, then the video
 * itself.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.getVideoThumbnail
import com.cytevia.just.utlis.isServerFile
import com.cytevia.just.utlis.kt.loge
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observable

class EditActivitySubmitClosure2(
    val activity: EditActivity,
    val urlVideo: String
) : (String) -> Observable<String> {
    override fun invoke(url: String): Observable<String> {
        if (activity.extraImageUrl.isNullOrEmpty()) {
            activity.extraImageUrl = url
        }
        return when {
            // An empty video path emits "" so later steps still receive a value.
            urlVideo.isEmpty() -> Observable.just("")
            urlVideo.isServerFile() -> Observable.just(urlVideo)
            else -> urlVideo.getVideoThumbnail()?.let {
                HttpManager.uploadVideo(it, activity.mUploadType).flatMap { thumbnail ->
                    activity.thumbnailUrl = thumbnail
                    loge("thumbnailUrl ==" + activity.thumbnailUrl)
                    HttpManager.uploadVideoToOSS(urlVideo)
                }
            } ?: HttpManager.uploadVideoToOSS(urlVideo)
        }
    }
}
