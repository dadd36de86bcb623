/*
 * Builds one Retrofit instance per manager object on first use, with OkHttp timeouts, Gson
 * conversion and RxJava 2 call adapters, and creates API interfaces from it.
 */
package com.cytevia.just.net.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络请求基类：按 [PORT_ADDRESS] 创建 Retrofit 接口
 */
open class JustHttpManager {

    /**
     * PORT_ADDRESS is read only when this lazy value first runs, so changing it later does not
     * affect a manager already in use; Retrofit rejects a base URL that does not end in a slash.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(PORT_ADDRESS)
                .client(OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    fun <T> getApiService(service: Class<T>): T = retrofit.create(service)

    companion object {
        /**
         * 服务器地址（以 / 结尾），是一项设置：启动前可改为别的服务器
         */
        @JvmField
        var PORT_ADDRESS = "http://api.wzx.example/"
    }
}
