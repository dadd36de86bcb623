/*
 * Downloads a remote document into app storage and shows it in a TbsReaderView. initView adds the
 * reader to ll_root and copies the "url" extra into fileUrl, which initData then reads. initData
 * shows the loading dialog, makes sure the download folder exists and builds the local path from
 * the URL's last segment. It then starts DownLoadUtils. When the file is finished or already
 * present, the dialog is closed and displayFile opens it, choosing the viewer type from the URL's
 * extension. onDestroy stops the reader.
 */
package com.torvero.wzx.ui.home

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytevia.just.custom.ProgressDialog
import com.tencent.smtt.sdk.TbsReaderView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.utils.DownLoadUtils
import java.io.File

class SeePdfActivity : BaseActivity(){

    /**
     * A missing extra makes getStringExtra return null, which throws on first access because the
     * property is a non-null String.
     */
    private val titleName:String by lazy { intent.getStringExtra("title") }
    private val url:String by lazy { intent.getStringExtra("url")}
    private var mTbsReaderView: TbsReaderView? = null
    private var fileUrl: String? = null
    private var mVideoPath: String? = null
    private var mFile: File? = null

    override fun initView() {
        super.initView()
        setTitle(titleName)
        // The reader callback ignores all three arguments.
        mTbsReaderView = TbsReaderView(this) { p1, p2, p3 -> }
        val linearLayout = findViewById<LinearLayout>(R.id.ll_root)
        // -1 is MATCH_PARENT, so the reader fills the container in both directions.
        linearLayout.addView(mTbsReaderView, RelativeLayout.LayoutParams(-1, -1))
        fileUrl = url
    }

    override fun initData() {
        super.initData()
        showLoadDialog()
        mFile = File(PATH_CHALLENGE_VIDEO)

        mFile?.let {
            // Creates the folder when it is missing or is not a directory.
            if (!(it.exists() && it.isDirectory)){
                it.mkdirs()
            }
        }

        val lastIndexOf = fileUrl?.lastIndexOf('/')
        if (lastIndexOf != -1) {
            mVideoPath = PATH_CHALLENGE_VIDEO + fileUrl?.substring(lastIndexOf!!)
            Log.d("this", "mVideoPath=$mVideoPath")
        }



        // onFinish and onFailure switch to the UI thread before touching the dialog or the reader;
        // onExists calls them directly.
        DownLoadUtils.getInstance().downloadFile(
            fileUrl, mVideoPath.orEmpty(),
            object : DownLoadUtils.DownloadListener {
                override fun onStart() {

                }

                override fun onProgress(progress: Int) {

                }

                override fun onFinish(path: String) {
                    runOnUiThread {
                        run {
                            dismissLoadDialog()
                            displayFile(path)
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    runOnUiThread {
                        showToast(msg)
                        dismissLoadDialog()
                    }
                }

                override fun onExists(path: String) {
                    dismissLoadDialog()
                    displayFile(path)
                }
            })
    }

    private fun displayFile(path: String) {
        val bundle = Bundle()
        bundle.putString("filePath", path)
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().path)
        // The last dot-separated part of the whole URL is taken as the type, e.g. "pdf" for
        // ".../b.pdf"; openFile runs only when preOpen accepts it.
        val split = fileUrl?.split(".")
        if (split != null && split.size >= 2 && mTbsReaderView?.preOpen(split[split.size - 1], false)!!) {
            mTbsReaderView?.openFile(bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTbsReaderView?.onStop()
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_seepdf
    }



    /**
     * Does nothing while finishing, and reuses one lazily created dialog, showing it only if it is
     * hidden.
     */
    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        if (isFinishing) {
            return
        }
        if (null == mProgressDialog) {
            mProgressDialog = ProgressDialog(this, R.style.Theme_ProgressDialog)
        }
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        mProgressDialog!!.setMessage(msg)
        if (!mProgressDialog!!.isShowing) {
            mProgressDialog!!.show()
        }
    }

    override fun dismissLoadDialog() {
        mProgressDialog?.apply { dismiss() }
    }


    companion object {
        /**
         * Downloads go into a fixed subfolder of the app's internal files directory.
         */
        private val PATH_CHALLENGE_VIDEO =
            App.sApp.filesDir.absolutePath + "/" + "DownloadFileTwo"


    }

}
