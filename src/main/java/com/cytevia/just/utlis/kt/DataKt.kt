/*
 * Conversion helpers: null-tolerant reads from a Gson JsonObject, string defaults, server path
 * prefixing and stripping against JustHttpManager.PORT_ADDRESS, time and duration formatting, list
 * parsing, rounding and flag encodings. JvmName functions expose the same logic to Java.
 */
package com.cytevia.just.utlis.kt

import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.isWebUrl
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 取 json 中的字符串，没有或为 null 时用默认值
 */
fun JsonObject.getString(key: String, default: String = ""): String {
    // A missing key gives null from get and a JSON null gives JsonNull; both fall back to default,
    // while any other element goes through Gson's conversion.
    val element = get(key)
    return if (element == null || element.isJsonNull) default else element.asString
}

fun JsonObject.getInt(key: String, default: Int = 0): Int {
    val element = get(key)
    return if (element == null || element.isJsonNull) default else element.asInt
}

@JvmName("getIntOf")
fun getInt(json: JsonObject, key: String, default: Int = 0): Int = json.getInt(key, default)

fun JsonObject.getDouble(key: String, default: Double = 0.0): Double {
    val element = get(key)
    return if (element == null || element.isJsonNull) default else element.asDouble
}

/**
 * 空字符串时用默认值
 */
fun defaultString(value: String?, default: String = ""): String = if (value.isNullOrEmpty()) default else value

/**
 * Infix form: name defaultString "none" gives "none" when name is null or "".
 */
@JvmName("defaultStringOf")
infix fun String?.defaultString(default: String): String = defaultString(this, default)

@JvmName("defaultStringOf")
fun String?.defaultString(): String = defaultString(this, "")

/**
 * 本机文件路径
 */
fun String.isLocalPath(): Boolean = startsWith("/") || startsWith("file://") || startsWith("content://")

/**
 * Property form of isLocalPath; the JvmName keeps its getter from clashing with the function of
 * the same name in Java.
 */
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

/**
 * 毫秒时间戳按 [pattern] 格式化
 */
fun Long.toTimeByString(pattern: String = "yyyy-MM-dd HH:mm"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

@JvmName("toTimeByStringOf")
fun toTimeByString(time: Long, pattern: String = "yyyy-MM-dd HH:mm"): String = time.toTimeByString(pattern)

/**
 * 秒数转为时长：mm:ss，满一小时为 HH:mm:ss
 */
fun Number.toTimeString(): String {
    // Negative input is clamped to 0, so -5 gives "00:00".
    val seconds = toLong().coerceAtLeast(0)
    // Example: 3725 s gives h=1, m=(3725 % 3600)/60=2 and s=5, so "01:02:05"; 125 s gives "02:05".
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%02d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

@JvmName("toTimeStringOf")
fun toTimeString(seconds: Number): String = seconds.toTimeString()

/**
 * 多个地址（逗号分隔，或 json 数组）拆成列表，去掉空项
 */
fun String?.parseStringList(): List<String> {
    // Null, empty or blank input yields an empty list.
    val text = this?.trim()
    if (text.isNullOrEmpty()) return emptyList()
    // Text starting with [ is parsed as a JSON string array, with its null items becoming empty
    // strings; any other text is split on commas.
    val items = if (text.startsWith("[")) {
        Gson().fromJson(text, Array<String?>::class.java)?.map { it ?: "" } ?: emptyList()
    } else {
        text.split(",")
    }
    // Example: " a, ,b " gives [a, b].
    return items.map { it.trim() }.filter { it.isNotEmpty() }
}

@JvmName("parseStringListOf")
fun parseStringList(text: String?): List<String> = text.parseStringList()

/**
 * 保留 [digits] 位小数（四舍五入）
 */
fun Double.toRetain(digits: Int = 2): String = BigDecimal.valueOf(this).setScale(digits, RoundingMode.HALF_UP).toPlainString()

/**
 * Same rounding as toRetain. BigDecimal.valueOf uses the double's shortest decimal string, so
 * 2.675 rounds HALF_UP to "2.68", and toPlainString avoids exponent form.
 */
@JvmName("toRetainOf")
fun toRetain(value: Double, digits: Int = 2): String = value.toRetain(digits)

/**
 * 性别：1 男，2 女，其余为未设置
 */
fun parseSex(sex: Int): String = when (sex) {
    // Codes other than 1 and 2, including 0, give 未设置.
    1 -> "男"
    2 -> "女"
    else -> "未设置"
}

/**
 * true 为 "1"，false 为 "0"
 */
fun Boolean.parseString(): String = if (this) "1" else "0"

/**
 * true 为 1，false 为 0
 */
fun Boolean.toInt(): Int = if (this) 1 else 0
