/*
 * Function object that fetches an ApiService from HttpManager on each call.
 */
package com.torvero.wzx.net.http

internal object HttpManagerMServiceClosure2 : () -> ApiService {
    override fun invoke(): ApiService = HttpManager.getApiService(ApiService::class.java)
}
