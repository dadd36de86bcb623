/*
 * An abstract bottom dialog for picking media. Subclasses supply the camera action, button text,
 * MIME type and the multi-select choice, and they receive local file paths in onPicked. Both
 * buttons launch a system activity for a result. onActivityResult gathers URIs from clipData or
 * data, or the camera's thumbnail bitmap, and turns them into files inside runIO. It then hands
 * the paths back on the UI thread. Copied files go to a just_select folder under the external
 * cache dir, or under the internal cache dir when that is null.
 */
package com.cytevia.just.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.cytevia.just.R
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.runIO
import java.io.File
import java.io.FileOutputStream

/**
 * 选图片或视频的底部对话框：拍摄（系统相机）或从相册选择（系统选择器），
 * 选中的内容复制为本机文件，路径交给 [onPicked]；点空白处或“取消”关闭
 */
abstract class SelectMediaDialogActivity : AppCompatActivity() {

    /**
     * 相机的 Intent 动作（拍照或录像）
     */
    abstract val captureAction: String

    /**
     * “拍摄”按钮的文字
     */
    abstract val captureText: String

    /**
     * 相册选择的类型，如 image/
     */
    abstract val mimeType: String

    /**
     * 相册中可选多个
     */
    open val multiple: Boolean = false

    /**
     * 相机 Intent 的附加设置（如录像时长）
     */
    open fun setupCapture(intent: Intent) {
    }

    /**
     * 选中的文件路径（至少一个）
     */
    abstract fun onPicked(paths: List<String>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.just_activity_select_media)
        findViewById<TextView>(R.id.just_select_camera).text = captureText
        findViewById<View>(R.id.just_select_root).setOnClickListener { finish() }
        findViewById<View>(R.id.just_select_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.just_select_camera).setOnClickListener {
            // setupCapture runs on the new Intent before launch, so subclasses can add extras such
            // as a duration limit.
            start(Intent(captureAction).also { setupCapture(it) }, REQUEST_CAPTURE, "没有可用的相机")
        }
        findViewById<View>(R.id.just_select_album).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                    .setType(mimeType)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
            start(intent, REQUEST_ALBUM, "没有可用的相册")
        }
    }

    private fun start(intent: Intent, requestCode: Int, noApp: String) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(this, noApp)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result ends here with no callback, and the dialog stays open.
        if (resultCode != Activity.RESULT_OK || data == null) return
        runIO {
            val paths = ArrayList<String>()
            val clip = data.clipData
            // Multiple selections arrive in clipData, so it is checked before the single data URI.
            if (clip != null && clip.itemCount > 0) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uri -> toFile(uri)?.let { paths.add(it) } }
            } else if (data.data != null) {
                toFile(data.data!!)?.let { paths.add(it) }
            } else if (requestCode == REQUEST_CAPTURE) {
                // 相机未指定保存位置时只给缩略图
                (data.extras?.get("data") as? Bitmap)?.let { saveBitmap(it) }?.let { paths.add(it) }
            }
            // onPicked is called only with at least one path. If every conversion fails, the user
            // sees a toast instead.
            runOnUiThread {
                if (paths.isEmpty()) {
                    ToastUtils.showToast(this, "读取文件失败")
                    return@runOnUiThread
                }
                onPicked(paths)
            }
        }
    }

    /**
     * 本机文件直接用其路径，其余（content://）复制到缓存目录
     */
    private fun toFile(uri: Uri): String? {
        // A readable file URI is used in place, without a copy.
        if (uri.scheme == "file" && uri.path != null && File(uri.path!!).canRead()) return uri.path
        return try {
            val name = uri.lastPathSegment?.substringAfterLast('/')?.substringAfterLast(':') ?: ""
            // Accepts an extension of one to five characters. "photo.jpeg" gives ".jpeg", while a
            // name with no dot or with a longer suffix gives no extension.
            val extension = name.substringAfterLast('.', "").let { if (it.isEmpty() || it.length > 5) "" else ".$it" }
            val file = newFile(extension)
            // If the resolver returns no stream, nothing is written and null is returned.
            contentResolver.openInputStream(uri)?.use { input -> FileOutputStream(file).use { input.copyTo(it) } } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun saveBitmap(bitmap: Bitmap): String? = try {
        val file = newFile(".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        file.absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun newFile(extension: String): File {
        val dir = File(externalCacheDir ?: cacheDir, "just_select")
        dir.mkdirs()
        // Milliseconds plus a random number below 10000 make name collisions unlikely when several
        // files are saved in the same millisecond.
        return File(dir, "${System.currentTimeMillis()}_${(Math.random() * 10000).toInt()}$extension")
    }

    companion object {
        private const val REQUEST_CAPTURE = 1
        private const val REQUEST_ALBUM = 2
    }
}
