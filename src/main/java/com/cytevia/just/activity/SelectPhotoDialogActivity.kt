package com.cytevia.just.activity

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

/**
 * 选图片：拍照或从相册选择。
 * 传入 [COUNT]（最多几张）时可多选，返回 [COUNT]（张数）和 [DATA]（路径列表）；否则返回一张的路径 [PATH]
 */
class SelectPhotoDialogActivity : SelectMediaDialogActivity() {

    override val captureAction: String = MediaStore.ACTION_IMAGE_CAPTURE

    override val captureText: String = "拍照"

    override val mimeType: String = "image/*"

    private val count by lazy { intent.getIntExtra(COUNT, -1) }

    override val multiple: Boolean
        get() = count > 1

    override fun onPicked(paths: List<String>) {
        val result = Intent()
        if (count > 0) {
            // A picker can return more items than allowed, so the extras are cut off. With COUNT 3
            // and five picks, the first three are returned.
            val list = ArrayList(paths.take(count))
            result.putExtra(COUNT, list.size).putStringArrayListExtra(DATA, list)
        } else {
            result.putExtra(PATH, paths[0])
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        const val PATH = "path"
        const val COUNT = "count"
        const val DATA = "data"
    }
}
