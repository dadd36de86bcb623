/*
 * Writes a bitmap as a JPEG file, registers it with the media store and the media scanner, and
 * reports the outcome by toast.
 */
package com.cytevia.just.utlis

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * 保存图片到相册
 */
object SaveImageUtils {

    /**
     * 把 [bmp] 存为相册目录（Pictures）下的 [fileName].jpg，登记进系统图库并提示；返回文件，失败时为 null
     */
    @JvmStatic
    fun saveBmp2Gallery(context: Context, bmp: Bitmap, fileName: String): File? {
        // Uses the app's external Pictures directory, falling back to Pictures under the internal
        // filesDir when external storage is unavailable; an existing file with the same name is
        // overwritten.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        val file = File(dir, "$fileName.jpg")
        try {
            dir.mkdirs()
            // Quality 100 is the highest JPEG setting, and use closes the stream even if compress
            // throws.
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(context, "图片保存失败")
            return null
        }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        ToastUtils.showToast(context, "图片保存成功")
        return file
    }
}
