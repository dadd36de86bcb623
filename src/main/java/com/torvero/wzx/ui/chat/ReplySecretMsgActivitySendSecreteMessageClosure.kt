/*
 * Serves as the upload step of a send chain. It ignores the incoming string and uploads the stored
 * image paths with category 8, or emits an empty string when the paths are null or empty.
 */
package com.torvero.wzx.ui.chat

import com.torvero.wzx.net.http.HttpManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ReplySecretMsgActivitySendSecreteMessageClosure<T, R>(
    private val paths: ArrayList<String>?
) : Function<String, Observable<String>> {

    override fun apply(t: String): Observable<String> {
        return if (paths != null && paths.isNotEmpty()) {
            HttpManager.uploadImages(paths, 8)
        } else {
            Observable.just("")
        }
    }
}
