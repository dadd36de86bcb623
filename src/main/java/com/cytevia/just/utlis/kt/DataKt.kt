package com.cytevia.just.utlis.kt

import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.isWebUrl
import com.google.gson.JsonObject

/**
 * 取 json 中的字符串，没有或为 null 时用默认值
 */
fun JsonObject.getString(key: String, default: String = ""): String {
    val element = get(key)
    return if (element == null || element.isJsonNull) default else element.asString
}

fun JsonObject.getInt(key: String, default: Int = 0): Int {
    val element = get(key)
    return if (element == null || element.isJsonNull) default else element.asInt
}

fun JsonObject.getDouble(key: String, default: Double = 0.0): Double {
    val element = get(key)
    return if (element == null || element.isJsonNull) default else element.asDouble
}

/**
 * 空字符串时用默认值
 */
fun defaultString(value: String?, default: String = ""): String = if (value.isNullOrEmpty()) default else value

@JvmName("defaultStringOf")
fun String?.defaultString(default: String = ""): String = defaultString(this, default)

/**
 * 本机文件路径
 */
fun String.isLocalPath(): Boolean = startsWith("/") || startsWith("file://") || startsWith("content://")

val String.isLocalPath: Boolean
    @JvmName("isLocalPathValue")
    get() = isLocalPath()

/**
 * 服务器的相对路径加上服务器地址（网络地址、本机路径不变）
 */
fun String.addPrefixPath(): String = if (isWebUrl() || isLocalPath()) this else JustHttpManager.PORT_ADDRESS + this

/**
 * 去掉服务器地址，得到相对路径
 */
fun String.removePrefixPath(): String = removePrefix(JustHttpManager.PORT_ADDRESS)

/**
 * 逗号分隔的多个地址都去掉服务器地址
 */
fun removePath(url: String): String = url.split(",").joinToString(",") { it.removePrefixPath() }
