/*
 * Downloads a URL to a file path and reports start, percentage progress, completion, failure or an
 * already existing target through a listener. The existing-target and empty-URL cases are reported
 * at once on the caller's thread; every other callback runs on a new thread started for the
 * download. One shared instance, made on first use through the companion, keeps a single OkHttp
 * client for all downloads. Bytes go first to a sibling file ending in .part, which is renamed to
 * the target only after the stream ends.
 */
package com.torvero.wzx.utils

import com.cytevia.just.utlis.kt.addPrefixPath
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 下载文件到指定路径，在后台线程回调
 */
class DownLoadUtils private constructor() {

    interface DownloadListener {
        fun onStart()

        fun onProgress(progress: Int)

        fun onFinish(path: String)

        fun onFailure(msg: String)

        /** 文件已存在，不再下载 */
        fun onExists(path: String)
    }

    private val client = OkHttpClient()

    fun downloadFile(url: String?, path: String, listener: DownloadListener) {
        val target = File(path)
        // This is checked before the URL, so an existing file is reported even when the URL is
        // null or empty.
        if (target.exists()) {
            listener.onExists(path)
            return
        }
        if (url.isNullOrEmpty()) {
            listener.onFailure("下载地址为空")
            return
        }
        Thread {
            listener.onStart()
            try {
                // The URL goes through addPrefixPath before the request is built, and `use` closes
                // the response on every way out of the block.
                client.newCall(Request.Builder().url(url.addPrefixPath()).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) throw IOException("下载失败")
                    target.parentFile?.mkdirs()
                    val part = File("$path.part")
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // Progress is reported only when the server gives a length: 512 of
                                // 2048 bytes gives 512 * 100 / 2048 = 25. An unknown length (-1)
                                // gives no progress calls at all.
                                if (total > 0) listener.onProgress((done * 100 / total).toInt())
                            }
                        }
                    }
                    part.renameTo(target)
                }
                // This runs only when nothing above threw. Any exception, including the
                // IOException for a failed status or a missing body, gives the single generic
                // failure message instead.
                listener.onFinish(path)
            } catch (e: Exception) {
                listener.onFailure("下载失败")
            }
        }.start()
    }

    companion object {
        private val downloader by lazy { DownLoadUtils() }

        fun getInstance() = downloader
    }
}
