/*
 * Lets the user edit the teacher's certificate photos in a four-column grid and save them.
 * dataList is the adapter's own list, so each change here is followed by the matching notify call.
 * Its last entry is normally an Int drawable id serving as the add tile, dropped when a pick would
 * push the list past nine and restored on delete. Paths come from the cached user and from picker
 * results, and submit uploads local files, joins all relative paths with commas, saves them and
 * writes the string back to the cached user before finishing.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.removePrefixPath
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class CertificateActivity : BaseActivity() {

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 0x86

    /**
     * Upper bound on dataList size including the add tile, so at most nine photos once the tile is
     * dropped.
     */
    private val PHOTO_MAX_NUMBER = 9

    private val photoAdapter = PhotoAdapter(true)

    /**
     * The very list the adapter renders: String paths or URLs plus the Int add tile.
     */
    private val dataList = photoAdapter.dataList

    init {
        // Added before initView so server URLs can be inserted at index 0 ahead of it.
        dataList.add(R.mipmap.f28_tianjia)
    }

    override fun setContentViewRes(): Int = R.layout.activity_certificate

    override fun initView() {
        super.initView()
        setTitle("证书")
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = GridLayoutManager(this@CertificateActivity, 4)
            adapter = photoAdapter


        val userBean = App.sApp.userBean!!

            val certificateUrl = userBean.teacher.certificateUrl
            // The stored value is split into a list and each entry passed through addPrefixPath so
            // the adapter can load it.
            val parseStringList = certificateUrl.parseStringList()
            val urlList = parseStringList.map { it.addPrefixPath() }
            // Inserting at 0 keeps the tile last; two URLs give [url1, url2, tile].
            dataList.addAll(0, urlList)
        }
    }

    override fun initEvent() {
        super.initEvent()

        findViewById<View>(R.id.tv_submit).apply {
            isEnabled = true
            // throttleFirst ignores further taps within 500 ms of one that triggered submit, so a
            // double tap does not start two saves.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { submit() }
        }

        photoAdapter.apply {
            // An Int item is the add tile and opens the picker, a tap on the delete view removes
            // that photo, and any other tap opens the pager at the tapped position.
            setItemClick { v, position, item ->
                if (item is Int) {
                    startActivityForResult<SelectPhotoDialogActivity>(REQUEST_CODE_SELECT_PHOTO)
                } else if (v == R.id.tv_delete) {
                    // A non-Int last entry means the list was full and the tile had been dropped,
                    // so it is appended again, leaving an add slot after the delete.
                    if (dataList[dataList.size - 1] is Int)
                        Unit
                    else {
                        dataList.add(R.mipmap.f28_tianjia)
                        photoAdapter.notifyItemInserted(dataList.size - 1)
                    }
                    dataList.removeAt(position)
                    photoAdapter.notifyItemRemoved(position)
                    // Items after the removed one shift down a position, so their bindings are
                    // refreshed.
                    photoAdapter.notifyItemRangeChanged(position, dataList.size)
                } else {
                    // With the tile present only Strings are passed; the tapped position still
                    // matches because the tile is last.
                    if (dataList[dataList.size - 1] is Int) {
                        val ls = ArrayList<Any>().apply {
                            addAll(dataList.filterIsInstance<String>())
                        }
                        startActivity<ImagePagerActivity>(
                                "position" to position,
                                "url" to ls
                        )
                    } else startActivity<ImagePagerActivity>(
                            "position" to position,
                            "url" to dataList
                    )
                }
            }
        }
    }

    fun submit() {

        // A single entry is only the tile, so there is nothing to save.
        if (dataList.size <= 1) {
            showToast("请选择图片")
            return
        }
        var str = ""
        // Strings containing PORT_ADDRESS are stripped back to their relative path with
        // removePrefixPath; any other String goes through uploadImage, and whatever it emits is
        // collected.
        Observable.fromIterable(dataList)
                .filter { it is String }
                .map { it as String }
                .flatMap {
                    // already uploaded images only need their relative path
                    if (it.contains(JustHttpManager.PORT_ADDRESS)) {
                        return@flatMap Observable.just(it.removePrefixPath())

                    } else

                        return@flatMap HttpManager.uploadImage(it, 9)
                }
                .toList()
                .toObservable()
                .map { arr ->
                    val str = arr.toString()
                            .replace("[", "")
                            .replace(" ", "")
                            .replace("]", "")
                    // For a list of a.jpg and b.jpg, toString gives [a.jpg, b.jpg], and removing
                    // brackets and spaces leaves a.jpg,b.jpg.
                    return@map str
                }
                .flatMap { t1 ->
                    str = t1
                    HttpManager.saveInfo(certificateUrl = t1)
                }.subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoadDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    var disposable: Disposable? = null
                    override fun onError(e: Throwable) {
                        dismissLoadDialog()
                        var msg = e.message
                        // Parse, connection, timeout and HTTP failures get fixed messages; any
                        // other error shows its own message.
                        when (e) {
                            is JsonSyntaxException -> msg = "数据解析出错！"
                            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                            is HttpException -> msg = "服务器异常，请稍后重试！"
                        }
                        showToast(msg)
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        cancelRequest(d)
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        disposable?.let {
                            if (!it.isDisposed) it.dispose()
                        }
                    }

                    override fun onNext(t: Any) {
                        dismissLoadDialog()
                        val data = t as ResultData<*>
                        // When interceptResultData returns true, no toast is shown and the
                        // activity stays open.
                        if (interceptResultData(data.code)) return
                        if (data.code == succeedCode) {
                            val userBean1 = App.sApp.userBean!!
                            userBean1.teacher.certificateUrl=str
                            showToast("修改成功")
                            finish()
                        } else showToast(data.msg)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (data == null) {
            return
        }
        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            // The new path goes just before the last entry, the tile: [a, tile] becomes [a, b,
            // tile].
            dataList.add(dataList.size - 1, data.getStringExtra(SelectPhotoDialogActivity.PATH))
            // Eight photos plus the tile give ten after the insert, so the tile is removed and the
            // new photo now sits at its old position, hence notifyItemChanged rather than an
            // insert.
            if (dataList.size > PHOTO_MAX_NUMBER) {
                dataList.removeAt(dataList.size - 1)
                photoAdapter.notifyItemChanged(dataList.size - 1)
                photoAdapter.notifyItemRangeChanged(dataList.size - 1, dataList.size)
            } else {
                // size - 2 is the new photo's index, just ahead of the tile.
                photoAdapter.notifyItemInserted(dataList.size - 2)
                photoAdapter.notifyItemRangeChanged(dataList.size - 2, dataList.size)
            }
        }
    }
}
