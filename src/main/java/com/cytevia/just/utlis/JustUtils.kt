/*
 * Top-level helpers used across the library: hashing, the device id, threading shortcuts, image
 * download from a server path, date formatting and video thumbnails. runUI and delay share one
 * lazily created main-thread handler. getBitmap runs on a new thread of its own and calls back
 * there, so UI work in its callback goes through runUI.
 */
package com.cytevia.just.utlis

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.isLocalPath
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 32 位小写 md5
 */
fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * A null from the settings provider becomes an empty string.
 */
@SuppressLint("HardwareIds")
fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/**
 * 在后台线程下载图片（服务器的相对路径加上服务器地址），完成后（失败时为 null）在该线程回调
 */
fun getBitmap(url: String, result: (Bitmap?) -> Unit) {
    Thread {
        val bitmap = try {
            // Any exception, from opening the connection to decoding, gives null; decodeStream
            // also returns null for data it cannot decode.
            val conn = URL(url.addPrefixPath()).openConnection() as HttpURLConnection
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

/**
 * Property form for Kotlin callers; the JvmName keeps its getter from clashing on the JVM with the
 * isWebUrl() function.
 */
val String.isWebUrl: Boolean
    @JvmName("isWebUrlValue")
    get() = isWebUrl()

@JvmName("getBitmapOf")
fun String.getBitmap(result: (Bitmap?) -> Unit) = getBitmap(this, result)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * 在主线程执行
 */
fun runUI(block: () -> Unit) {
    // Runs inline when already on the main thread, otherwise posts to the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
}

/**
 * 在 io 线程执行
 */
fun runIO(block: () -> Unit) {
    Schedulers.io().scheduleDirect { block() }
}

/**
 * [time] 毫秒后在主线程执行
 */
fun delay(time: Long = 1000, block: () -> Unit) {
    // Posted through the shared main handler, so the block always runs on the main thread; the
    // default delay is 1000 ms.
    mainHandler.postDelayed({ block() }, time)
}

/**
 * 毫秒时间戳转为“月-日”
 */
fun Long.getTimeDDMM(): String = SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(this))

/**
 * The JvmName avoids a clash with the Long extension of the same name, since both compile to
 * getTimeDDMM(long).
 */
@JvmName("getTimeDDMMOf")
fun getTimeDDMM(time: Long): String = time.getTimeDDMM()

/**
 * 本机视频的第一帧，取不到时为 null
 */
fun String.getVideoThumbnail(): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(removePrefix("file://"))
        retriever.frameAtTime
    } catch (e: Exception) {
        null
    } finally {
        // release can itself throw; the exception is swallowed so the frame or null is still
        // returned.
        try {
            retriever.release()
        } catch (e: Exception) {
        }
    }
}

/**
 * 已在服务器上的文件（网络地址或服务器的相对路径），而非本机文件
 */
fun String.isServerFile(): Boolean = isNotEmpty() && !isLocalPath()
