package com.cytevia.just.utlis

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * 32 位小写 md5
 */
fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

@SuppressLint("HardwareIds")
fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/**
 * 在后台线程下载图片，完成后（失败时为 null）在该线程回调
 */
fun getBitmap(url: String, result: (Bitmap?) -> Unit) {
    Thread {
        val bitmap = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 10 * 1000
            conn.readTimeout = 10 * 1000
            conn.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        result(bitmap)
    }.start()
}

/**
 * 网络地址
 */
fun String.isWebUrl(): Boolean = startsWith("http://") || startsWith("https://")

val String.isWebUrl: Boolean
    @JvmName("isWebUrlValue")
    get() = isWebUrl()
