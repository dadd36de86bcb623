package com.cytevia.just.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import com.cytevia.just.utlis.ToastUtils

/**
 * 选视频：拍摄或从相册选择，时长不超过 [MAX_DURATION_SECOND] 秒（传入时）；
 * 返回路径 [PATH] 和时长 [DURATION]（毫秒）
 */
class SelectVideoDialogActivity : SelectMediaDialogActivity() {

    override val captureAction: String = MediaStore.ACTION_VIDEO_CAPTURE

    override val captureText: String = "拍摄"

    override val mimeType: String = "video/*"

    private val maxSecond by lazy { intent.getIntExtra(MAX_DURATION_SECOND, 0) }

    override fun setupCapture(intent: Intent) {
        if (maxSecond > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSecond)
    }

    override fun onPicked(paths: List<String>) {
        val path = paths[0]
        val duration = duration(path)
        if (maxSecond > 0 && duration > maxSecond * 1000L) {
            ToastUtils.showToast(this, "视频不能超过${maxSecond}秒")
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra(PATH, path).putExtra(DURATION, duration))
        finish()
    }

    /**
     * 视频时长（毫秒），读不到时为 0
     */
    private fun duration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        const val PATH = "path"
        const val DURATION = "duration"
        const val MAX_DURATION_SECOND = "max_duration_second"
    }
}
