/*
 * Downloads the current item's PDF into the external Download folder once write permission is
 * granted. The accept call shows a loading dialog, builds a target path from the item's title and
 * hands the URL to DownLoadUtils. Its listener shows a toast and dismisses the dialog when the
 * download finishes or fails, and an existing file counts as finished.
 */
package com.torvero.wzx.ui.home

import android.os.Environment
import android.view.View
import com.cytevia.just.utlis.kt.rxPermissionsWrite
import com.torvero.wzx.utils.DownLoadUtils
import io.reactivex.functions.Consumer

/**Pdf 下载
 * @param view 点击事件源
 * @param activity 当前界面
 */
class DownloadClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        activity.rxPermissionsWrite {
            activity.showLoadDialog()
            val url = activity.homeBean!!.getUrl()
            val lastIndexOf = url?.lastIndexOf('/')
            if (lastIndexOf == -1) {
                return@rxPermissionsWrite
            }
            val fileName = url?.substring(lastIndexOf!!)
            // Slashes and backslashes in the title become underscores, so the title cannot add
            // directory levels; for example "a/b" is saved as "a_b.pdf".
            val titleName = fileNameOf(activity.homeBean!!.getTitle())
            val tagertFileName = "${Environment.getExternalStorageDirectory()}/Download/$titleName.pdf"
            DownLoadUtils.getInstance().downloadFile(url, tagertFileName, object : DownLoadUtils.DownloadListener {

                override fun onExists(path: String) {
                    onFinish(path)
                }

                override fun onStart() {

                }

                override fun onFinish(path: String) {
                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it otherwise, so the toast and dialog calls always run on the UI
                    // thread.
                    activity.runOnUiThread(Runnable {
                        activity.showToast("下载完成位于：根目录/Download/$titleName.pdf")
                        activity.dismissLoadDialog()
                    })
                }

                override fun onFailure(msg: String) {
                    activity.runOnUiThread(Runnable {
                        activity.showToast("$msg")
                        activity.dismissLoadDialog()
                    })
                }

                override fun onProgress(progress: Int) {

                }
            })
        }
    }

    private fun fileNameOf(title: Any?): String =
        title.toString().replace('/', '_').replace('\\', '_')
}
