/*
 * Replaces the incoming URL with a single string built from extraUrl. Local paths are uploaded
 * first, and the other entries are kept as they are. If extraUrl is null or empty, url is passed
 * through.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.isLocalPath
import com.cytevia.just.utlis.kt.removePrefixPath
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observable

class EditActivitySubmitClosure5(
    val activity: EditActivity,
    private val extraUrl: ArrayList<String>?
) : (String) -> Observable<String> {
    override fun invoke(url: String): Observable<String> =
        if (!extraUrl.isNullOrEmpty()) {
            Observable.fromIterable(extraUrl)
                .flatMap { path ->
                    if (path.isLocalPath())
                        HttpManager.uploadImage(path, activity.mUploadType) else Observable.just(
                        path
                    )
                }
                .toList()
                .toObservable()
                .map { list ->
                    list.toString()
                        .replace(" ", "")
                        .replace("[", "")
                        .replace("]", "")
                        .removePrefixPath()
                }
        } else {
            Observable.just(url)
        }
}
