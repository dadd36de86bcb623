/*
 * Collects an application form made of text fields, a grid of up to nine certificate photos and an
 * agreement toggle, then uploads the photos and submits. dataList is shared by the grid adapter
 * and every handler here. It holds String file paths, followed by one Int drawable id that the
 * adapter shows as an add tile whenever fewer than nine photos exist. initData restores a draft
 * from SPUtils and onBackPressed writes one back, so text and paths survive leaving the screen.
 * submit checks the fields in order, then uploads the images on the io scheduler and handles the
 * result on the main thread.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.custom.FilterEmojiEditText
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.setText
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import com.torvero.wzx.utils.kt.checkCardId

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray
import org.json.JSONObject

class ApplyTalkActivity : BaseJustActivity() {

    private val REQUEST_CODE_SELECT_PHOTO = 134
    private val PHOTO_MAX_NUMBER = 9

    /**
     * dataList is the adapter's own list, so edits made here change the grid once the matching
     * notify call is made.
     */
    private val photoAdapter = PhotoAdapter(true)
    private val dataList = photoAdapter.dataList

    /**
     * submit stops with a toast while this is false.
     */
    var agree = false

    /**
     * Seeds the add tile so the grid is not empty before initData runs; initData clears the list
     * and rebuilds it.
     */
    init {
        dataList.add(R.mipmap.f28_tianjia)
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_apply_talk
    }

    override fun initView() {
        super.initView()
        setTitle("申请成为行家")
        val text = "点击完成表明已阅读并接受“用户协议”"

        // Colours the last six characters of text, which are the quoted agreement name at its end.
        setText(
            R.id.tv_agreement,
            SpanBuilder(text)
                .color(this, text.length - 6, text.length, R.color.color_ffaf4d)
                .build())

        setText(
            R.id.tv_hint,
            SpanBuilder("证书 (包括身份证、名片或其他，证书仅供认证使用，不对外公开) ")
                .color(this, 0, 2, R.color.color_000000)
                .size(0, 2, 15)
                .bold(0, 2)
                .build())


        val rvContent = findViewById<View>(R.id.rv_content) as RecyclerView
        // Three columns, so nine photos fill exactly three rows.
        rvContent.layoutManager = GridLayoutManager(this, 3)
        rvContent.adapter = photoAdapter

    }

    override fun initEvent() {
        super.initEvent()
        // 提交申请
        val submitView = findViewById<View>(R.id.tv_submit)
        submitView.isEnabled = true
        // throttleFirst drops further taps within 500 ms of one that got through, so a quick
        // double tap cannot call submit twice.
        RxView.clicks(submitView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe { submit() }

        val agreementView = findViewById<View>(R.id.tv_agreement)
        agreementView.isEnabled = true
        RxView.clicks(agreementView).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(ApplyTalkActivityInitEventInlinedClickClosure2<Any>(agreementView, this))

        val agreeView = findViewById<View>(R.id.iv_agree)
        agreeView.isEnabled = true
        RxView.clicks(agreeView).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(ApplyTalkActivityInitEventInlinedClickClosure3<Any>(agreeView, this))

        // 输入字数统计
        mCompositeDisposable.add(
            RxTextView.textChanges(findViewById<View>(R.id.et_intro) as TextView).subscribe {
                setText(R.id.tv_right, "${it.length}")
            })
        mCompositeDisposable.add(
            RxTextView.textChanges(findViewById<View>(R.id.et_skilled) as TextView).subscribe {
                setText(R.id.tv_skilled, "${it.length}")
            })
        mCompositeDisposable.add(
            RxTextView.textChanges(findViewById<View>(R.id.et_commitment) as TextView).subscribe {
                setText(R.id.tv_commitment, "${it.length}")
            })
        mCompositeDisposable.add(
            RxTextView.textChanges(findViewById<View>(R.id.et_share_content) as TextView).subscribe {
                setText(R.id.tv_share_content, "${it.length}")
            })
        // 添加图片、删除图片或查看大图
        photoAdapter.setItemClick { viewId, position, data ->
            if (data is Int) {
                // Tapping the Int add tile opens the picker and passes the maximum of nine as
                // count.
                startActivityForResult<SelectPhotoDialogActivity>(REQUEST_CODE_SELECT_PHOTO, "count" to PHOTO_MAX_NUMBER)
            } else if (viewId == R.id.tv_delete) {
                // A last item that is not Int means the grid is full with nine photos and no add
                // tile. The tile is appended before the removal, so deleting one of nine photos
                // leaves eight photos plus the tile.
                if (dataList[dataList.size - 1] !is Int) {
                    dataList.add(R.mipmap.f28_tianjia)
                    photoAdapter.notifyItemInserted(dataList.size - 1)
                }
                dataList.removeAt(position)
                photoAdapter.notifyItemRemoved(position)
                // Rebinds the items from position onward so their bound positions match the
                // shifted list.
                photoAdapter.notifyItemRangeChanged(position, dataList.size)

            } else {
                // When the add tile is present it is filtered out. Because the tile is always
                // last, position still points at the same photo in the filtered list.
                if (dataList[dataList.size - 1] !is Int) {
                    startActivity<ImagePagerActivity>("position" to position, "url" to dataList)
                } else {
                    val temp = dataList.filter { it is String }
                    startActivity<ImagePagerActivity>("position" to position, "url" to temp)
                }
            }
        }
    }


    private val SHAREDDATA = "SHAREDDATA"
    override fun initData() {
        // Falls back to an empty object when no draft exists, so every optString below returns an
        // empty string.
        val json = JSONObject(SPUtils.instance().getString(SHAREDDATA, "{}"))
        val temp1 = json.optString("name", "")
        setText(R.id.et_name, temp1)
        // Moves the cursor to the end of the restored text.
        findViewById<FilterEmojiEditText>(R.id.et_name).setSelection(temp1.length)
        val temp3 = json.optString("idCard", "")
        setText(R.id.et_id_card, temp3)
        findViewById<FilterEmojiEditText>(R.id.et_id_card).setSelection(temp3.length)
        val temp5 = json.optString("intro", "")
        setText(R.id.et_intro, temp5)
        findViewById<FilterEmojiEditText>(R.id.et_intro).setSelection(temp5.length)
        val temp7 = json.optString("skilled", "")
        setText(R.id.et_skilled, temp7)
        findViewById<FilterEmojiEditText>(R.id.et_skilled).setSelection(temp7.length)
        // The paths were saved as a Gson JSON array string. An empty array leaves dataList empty,
        // and the add tile is then added back below.
        val temp89 = JSONArray(json.optString("dataList", "[]"))
        dataList.clear()
        for (i in 0..(temp89.length() - 1)) {
            dataList.add(temp89.getString(i))
        }
        // Adds the tile only when fewer than nine paths were restored, which keeps the nine-item
        // cap.
        if (dataList.size < PHOTO_MAX_NUMBER) {
            dataList.add(R.mipmap.f28_tianjia)
        }
        photoAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        val temp1 = getTextViewString(R.id.et_name)
        val temp2 = getTextViewString(R.id.et_id_card)
        val temp3 = getTextViewString(R.id.et_intro)
        val temp4 = getTextViewString(R.id.et_skilled)
        // Starts from the stored object, so any keys not written here are kept.
        val json = JSONObject(SPUtils.instance().getString(SHAREDDATA, "{}"))
        json.put("name", temp1)
        json.put("idCard", temp2)
        json.put("intro", temp3)
        json.put("skilled", temp4)
        // Drops the add tile so that only path strings are saved.
        if (dataList[dataList.size - 1] is Int) {
            dataList.removeAt(dataList.size - 1)
        }
        json.put("dataList", Gson().toJson(dataList))
        SPUtils.instance().put(SHAREDDATA, json.toString()).apply()
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {

            REQUEST_CODE_SELECT_PHOTO -> if (data != null) {
                // A positive count means several paths came back under data; otherwise a single
                // path arrives under SelectPhotoDialogActivity.PATH.
                val count = data.getIntExtra("count", -1)
                val list = arrayListOf<String>()
                if (count > 0) {
                    list.addAll(data.getStringArrayListExtra("data"))
                } else {
                    list.add(data.getStringExtra(SelectPhotoDialogActivity.PATH))
                }
                list.forEach {
                    // Once the add tile is gone the grid is full, so each remaining path is
                    // skipped.
                    if (dataList[dataList.size - 1] !is Int) return@forEach
                    // Inserts the path before the tile. For example, eight photos plus the tile
                    // make nine items; adding one gives ten, which is above nine, so the tile is
                    // removed and the grid holds nine photos.
                    dataList.add(dataList.size - 1, it)
                    if (dataList.size > PHOTO_MAX_NUMBER) {
                        dataList.removeAt(dataList.size - 1)
                        photoAdapter.notifyItemChanged(dataList.size - 1)
                        photoAdapter.notifyItemRangeChanged(dataList.size - 1, dataList.size)
                    } else {
                        // The new photo sits at size - 2, just before the tile.
                        photoAdapter.notifyItemInserted(dataList.size - 2)
                        photoAdapter.notifyItemRangeChanged(dataList.size - 2, dataList.size)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 提交行家申请
     */
    internal fun submit() {
        val temp1 = getTextViewString(R.id.et_name)
        if (temp1.isEmpty()) {
            showToast("名字不能为空")
            return
        }
        val temp2 = getTextViewString(R.id.et_id_card)
        if (!checkCardId(this, temp2)) {
            return
        }

        val temp3 = getTextViewString(R.id.et_intro)
        if (temp3.isEmpty()) {
            showToast("请输入简介")
            return
        }
        val temp4 = getTextViewString(R.id.et_skilled)
        if (temp4.isEmpty()) {
            showToast("请输入擅长领域")
            return
        }
        // Share content and commitment are read here but not checked.
        val temp5 = getTextViewString(R.id.et_share_content)

        val temp6 = getTextViewString(R.id.et_commitment)

        // A list holding only the tile means no certificate was added.
        if (dataList.size == 1 && dataList[0] is Int) {
            showToast("请上传相关证书")
            return
        }
        if (!agree) {
            showToast("请先同意服务协议")
            return
        }

        // The empty string only starts the chain. The first flatMap gathers the String paths when
        // the chain is subscribed, skips the add tile, and hands the paths to
        // HttpManager.uploadImages.
        Observable.just("")
            .flatMap {
                val upList = arrayListOf<String>()
                dataList.forEach { urlPath ->
                    if (urlPath is String) {
                        upList.add(urlPath)
                    }
                }
                HttpManager.uploadImages(upList, 8)
            }
            .flatMap(ApplyTalkActivitySubmitClosure2<Any, Any>(temp1, temp2, temp3, temp4, temp5, temp6))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(ApplyTalkActivitySubmitInlinedRequestSucceedClosure<Any>(this, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApplyTalkActivitySubmitInlinedRequestSucceedClosure2(this, this, this))
    }
}
