/*
 * Resolves an image URL. A non-empty incoming URL is kept. Otherwise urlImagePath is used, and it
 * is uploaded only when it is not already a server file.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.isServerFile
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observable

class EditActivitySubmitClosure3(
    private val activity: EditActivity,
    private val urlImagePath: String
) : (String) -> Observable<String> {
    override fun invoke(url: String): Observable<String> {
        // If url and urlImagePath are both empty, the else branch emits the empty url unchanged.
        return if (url.isEmpty() && urlImagePath.isNotEmpty()) {
            if (urlImagePath.isServerFile()) {
                Observable.just(urlImagePath)
            } else {
                HttpManager.uploadImage(urlImagePath, activity.mUploadType)
            }
        } else {
            Observable.just(url)
        }
    }
}
