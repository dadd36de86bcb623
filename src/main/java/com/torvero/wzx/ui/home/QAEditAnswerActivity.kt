/*
 * Shows a question passed in through the Intent and lets the user write an answer to it, attach up
 * to nine images and, when the teacher's feeStatus is 1, set a price, then publish it.
 * beforeSetContentView copies every extra into fields, and initView, initEvent and initData then
 * fill and wire the views from them. publishQA validates the input and hands off to postRequest.
 * postRequest uploads the question images, then the answer images, and then publishes, deleting
 * the draft afterwards when one with a nonzero id was passed. dataList is shared with
 * photoAdapter: a trailing Int placeholder marks the add tile while fewer than nine images are
 * attached.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import com.torvero.wzx.utils.addTextWatcher
import com.torvero.wzx.utils.parseAndUpload

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import kotlinx.android.synthetic.main.activity_qa_answer_edit.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.json.JSONObject

class QAEditAnswerActivity : BaseJustActivity() {
    companion object {
        const val EXTRA_KEY = "key"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_IMAGES = "images"
        const val EXTRA_ANSWER_CONTENT = "aContent"
        const val EXTRA_ANSWER_IMAGES = "aImages"
        const val EXTRA_ANSWER_PRICE = "mPrice"
        const val EXTRA_BEAN = "draftsBean"

        const val REQUEST_CODE = 1
        const val RESULT_SAVE_CODE = 2

        /**
         * Callers must open the screen through this method, because beforeSetContentView throws
         * when any extra tested by hasAllExtra is missing.
         */
        fun start(context: Activity, key: String, title: String, content: String,
                  qImages: ArrayList<String>, aContent: String, aImages: String, mPrice: String, bean: DraftsBean) {
            context.startActivity(Intent(context, QAEditAnswerActivity::class.java)
                    .putExtra(EXTRA_BEAN, bean)
                    .putExtra(EXTRA_KEY, key)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_CONTENT, content)
                    .putExtra(EXTRA_IMAGES, qImages)
                    .putExtra(EXTRA_ANSWER_CONTENT, aContent)
                    .putExtra(EXTRA_ANSWER_IMAGES, aImages)
                    .putExtra(EXTRA_ANSWER_PRICE, mPrice))
        }
    }

    private val REQUEST_CODE_SELECT_PHOTO: Int = 134
    private val REQUEST_CODE_SELECT_PICTURE: Int = 136
    private val PHOTO_MAX_NUMBER: Int = 9
    private val photoAdapter: PhotoAdapter = PhotoAdapter(true)
    /**
     * This is the adapter's own list, so changes made here appear in the grid only after a notify
     * call. It starts as a single placeholder entry.
     */
    private val dataList: ArrayList<Any> = photoAdapter.dataList.apply {
        add(R.mipmap.f28_tianjia)
    }
    private lateinit var mKeyWord: String
    private lateinit var mTitle: String
    private lateinit var mContent: String
    /**
     * Resolved on first access and null when no draft was passed.
     */
    private val draftsBean: DraftsBean? by lazy { intent.getParcelableExtra<DraftsBean>(EXTRA_BEAN) }
    private var mQuestionImages: ArrayList<String> = arrayListOf()
    private lateinit var mAnswerDesc: String
    private lateinit var mPrice: String
    /**
     * Filled halfway through postRequest with the upload result for the question images, so that
     * the final publish step can send it.
     */
    private var mQImages: String = ""

    override fun beforeSetContentView() {
        super.beforeSetContentView()
        intent.let {
            if (!hasAllExtra(it)) throw IllegalArgumentException("Please invoke QAEditAnswerActivity.start() method!")
            mKeyWord = it.getStringExtra(EXTRA_KEY)
            mTitle = it.getStringExtra(EXTRA_TITLE)
            mContent = it.getStringExtra(EXTRA_CONTENT)
            mQuestionImages = it.getStringArrayListExtra(EXTRA_IMAGES)
            mAnswerDesc = it.getStringExtra(EXTRA_ANSWER_CONTENT)
            mPrice = it.getStringExtra(EXTRA_ANSWER_PRICE)
            val aImages = it.getStringExtra(EXTRA_ANSWER_IMAGES)
            // aImages holds comma-joined paths, in the form onBackPressed produces. For example,
            // "a.jpg,b.jpg" becomes [a.jpg, b.jpg, placeholder], while nine paths leave no
            // placeholder and hide the add tile. An empty string keeps the default single
            // placeholder.
            if (aImages.isNotEmpty()) {
                dataList.run {
                    clear()
                    addAll(aImages.split(","))
                    if (size < 9) add(R.mipmap.f28_tianjia)
                }
            }
        }
    }

    private fun hasAllExtra(intent: Intent): Boolean {
        return intent.hasExtra(EXTRA_TITLE) && intent.hasExtra(EXTRA_KEY) && intent.hasExtra(EXTRA_CONTENT)
                && intent.hasExtra(EXTRA_IMAGES) && intent.hasExtra(EXTRA_ANSWER_CONTENT) && intent.hasExtra(EXTRA_ANSWER_IMAGES)
    }

    override fun initView() {
        super.initView()
        // The same feeStatus == 1 test in checkQAParams and postRequest decides whether the price
        // is validated and sent; otherwise "0" is sent.
        ll_money.visibility = if (App.sApp.userBean?.teacher?.feeStatus == 1) View.VISIBLE else View.GONE
        initAlbum()
    }

    override fun initEvent() {
        super.initEvent()
        mBackBtn.setOnClickListener { this.onBackPressed() }
        mSubmitBtn.setOnClickListener { publishQA() }
        // Keeps mAnswerDesc current while typing, so onBackPressed sees the latest text.
        mAnswerEdit.addTextWatcher { mAnswerDesc = it }
        et_money.addTextChangedListener(object : TextWatcher {
            var money: String = ""

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // money holds the last accepted value, and an integer outside 0..5 is replaced by it.
            // For example, typing "3" and then "7" gives "37", which is rejected and reset to "3".
            // That setText fires this listener again with "3", which is accepted.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_money.text.toString().isNotEmpty()) {
                    if (et_money.text.toString().toInt() <= 5 && et_money.text.toString().toInt() >= 0) {
                        money = et_money.text.toString()
                    } else {
                        var toast = Toast.makeText(this@QAEditAnswerActivity, "价格应在0-5元之间", Toast.LENGTH_SHORT)
                        toast.show()
                        et_money.setText(if (money.isNotEmpty()) money else "")
                    }
                } else {
                    money = et_money.text.toString()
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        // Fills the views from the extras and refreshes the grid, because dataList may have been
        // refilled in beforeSetContentView.
        mAnswerEdit.setText(mAnswerDesc)
        et_money.setText(mPrice)
        photoAdapter.notifyDataSetChanged()
        RxBus.instance.run {
            // Reuse the shared "EditType" subject, registering a new one when missing
            val subject: Subject<Any> = if (maps.containsKey("EditType")) {
                if (maps["EditType"] is Subject<*>) {
                    maps["EditType"] as Subject<Any>
                } else {
                    PublishSubject.create<Any>()
                }
            } else {
                PublishSubject.create<Any>().also { maps["EditType"] = it }
            }
            // Receives only Int events from the "EditType" subject.
            subject.ofType(Int::class.javaObjectType)
                    .retryWhen(QAEditAnswerActivityInitDataInlinedRegisterClosure)
                    .subscribe(QAEditAnswerActivityInitDataInlinedDisposeClosure(this@QAEditAnswerActivity, this@QAEditAnswerActivity))
        }
    }

    /**
     * Validation runs first, and nothing is posted or sent when it fails. The block passed in
     * becomes postRequest's ok callback, which starts a background task and finishes this screen.
     */
    private fun publishQA() {
        if (!checkQAParams()) return
        RxBus.instance.post("QAFinish", 1)
        showToast("正在后台自动发送中")
        postRequest {
            doAsync(task = QAEditAnswerActivityPublishQAClosure1x1)
            finish()
        }
        // Sends the whole task to the background right away, so the upload keeps going while the
        // user leaves. finish() happens later, inside the ok block.
        moveTaskToBack(true)
        RxBus.instance.post("homeData", 2)
    }

    private fun postRequest(ok: () -> Unit) {
        // The emitted "" only starts the chain. Each flatMap waits for the previous step, so the
        // question images upload before the answer images, and publishing comes last.
        Observable.just("")
                .flatMap {
                    parseAndUpload(mQuestionImages)
                }.flatMap {
                    mQImages = it
                    parseAndUpload(getAnswerImages())
                }.flatMap {
                    HttpManager.publishQA(mKeyWord, mTitle, mContent, mQImages, mAnswerDesc, it, if (App.sApp.userBean?.teacher?.feeStatus == 1) mPrice else "0")
                }
                .also {
                    // With a draft id other than 0, the draft delete runs only after the publish
                    // request emits. Both branches subscribe on the io scheduler and deliver
                    // results on the main thread.
                    if (draftsBean != null && draftsBean?.id != 0) {
                        it.flatMap { HttpManager.deleteDraft(draftsBean?.id) }
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(QAEditAnswerActivityPostRequestInlinedRequestSucceedClosure(this, true))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(QAEditAnswerActivityPostRequestInlinedRequestSucceedClosure2(this, this, this, ok))
                    } else {
                        it.subscribeOn(Schedulers.io())
                                .doOnSubscribe(QAEditAnswerActivityPostRequestInlinedRequestSucceedClosure3(this, true))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(QAEditAnswerActivityPostRequestInlinedRequestSucceedClosure4(this, this, this, ok))
                    }
                }
    }

    private fun checkQAParams(): Boolean {
        // Re-reads the field trimmed, overwriting the value kept by the text watcher.
        mAnswerDesc = mAnswerEdit.text.toString().trim()
        if (mAnswerDesc.isEmpty()) {
            toast(R.string.hint_qa_answer)
            return false
        }
        if (App.sApp.userBean?.teacher?.feeStatus == 1) {
            // The price is re-read only for fee-charging teachers; otherwise mPrice keeps the
            // value from the Intent.
            mPrice = et_money.text.toString().trim()
            if (mPrice.isEmpty()) {
                showToast("请填写定价")
                return false
            }
            if (mPrice.toFloat() < 0 && mPrice.toFloat() > 5) {
                showToast("请填写0~5定价")
                return false
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when {
            requestCode == REQUEST_CODE_SELECT_PHOTO && data != null -> {
                // A count above 0 means a multi-select list under "data"; otherwise a single path
                // comes under PATH.
                val count = data.getIntExtra("count", -1)
                val result = arrayListOf<String>()
                if (count > 0) {
                    result.addAll(data.getStringArrayListExtra("data"))
                } else {
                    result.add(data.getStringExtra(SelectPhotoDialogActivity.PATH))
                }

                // Each path is inserted just before the placeholder. For example, 8 images plus
                // the placeholder (size 9) with 3 picks: the first insert makes size 10, the
                // placeholder is removed and the loop stops, so the other two picks are dropped.
                for (item in result) {
                    // Without a trailing placeholder the list already holds nine images.
                    if (dataList[dataList.size - 1] !is Int) break
                    dataList.add(dataList.size - 1, item)
                    if (dataList.size > PHOTO_MAX_NUMBER) {
                        dataList.removeAt(dataList.size - 1)
                        photoAdapter.run {
                            notifyItemChanged(dataList.size - 1)
                            notifyItemRangeChanged(dataList.size - 1, dataList.size)
                        }
                    } else {
                        photoAdapter.run {
                            notifyItemInserted(dataList.size - 2)
                            notifyItemRangeChanged(dataList.size - 2, dataList.size)
                        }
                    }
                }
            }
            // The single-picture result fills iv_picture and swaps the add prompt for the remove
            // layout.
            requestCode == REQUEST_CODE_SELECT_PICTURE && data != null -> {
                visibility(R.id.layout_remove, true)
                visibility(R.id.tv_add_picture, false)
                (findViewById<View>(R.id.iv_picture) as ImageViewJust).setImage(data.getStringExtra(SelectPhotoDialogActivity.PATH), false)
            }
        }
    }

    /**
     * Keeps only String entries in order, which leaves out the Int placeholder.
     */
    private fun getAnswerImages(): ArrayList<String> {
        val images: ArrayList<String> = arrayListOf()
        for (item in dataList)
            if (item is String)
                images.add(item)
        return images
    }

    private fun initAlbum() {
        mContentImages.run {
            layoutManager = GridLayoutManager(this@QAEditAnswerActivity, 3)
            photoAdapter.setPickHintText("添加图片(选填)")
            adapter = photoAdapter
            // The placeholder opens the picker, always asking for up to 9 images. A delete re-adds
            // the placeholder first when the list was full, then removes index i1. Any other click
            // previews the images. Because the placeholder is always last, i1 indexes the same
            // image in the filtered list.
            photoAdapter.setItemClick { i, i1, any ->
                if (any is Int) {
                    startActivityForResult<SelectPhotoDialogActivity>(REQUEST_CODE_SELECT_PHOTO, "count" to 9)
                } else if (i == R.id.tv_delete) {
                    if (dataList[dataList.size - 1] !is Int) {
                        dataList.add(R.mipmap.f28_tianjia)
                        photoAdapter.notifyItemInserted(dataList.size - 1)
                    }
                    dataList.removeAt(i1)
                    photoAdapter.run {
                        notifyItemRemoved(i1)
                        notifyItemRangeChanged(i1, dataList.size)
                    }
                } else {
                    if (dataList[dataList.size - 1] !is Int) {
                        startActivity<ImagePagerActivity>("position" to i1, "url" to dataList)
                    } else {
                        startActivity<ImagePagerActivity>("position" to i1, "url" to getAnswerImages())
                    }
                }
            }
        }
    }


    /**
     * Always shows this fixed message and ignores msg.
     */
    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        super.showLoadDialog("正在发布中，请稍后…", canCancel)
    }

    override fun hideTitle(): Boolean {
        return true
    }

    override fun setContentViewRes(): Int = R.layout.activity_qa_answer_edit

    /**
     * Posts only when there is text or at least one image. The images are joined with commas,
     * matching the split in beforeSetContentView, and the price is included as it stands.
     */
    override fun onBackPressed() {
        val aImages = getAnswerImages()
        // Hand the unfinished answer back as JSON so it can be kept
        if (mAnswerDesc.isNotEmpty() || aImages.isNotEmpty()) {
            val images = aImages.joinToString(",")
            val json = JSONObject()
            json.put(EXTRA_ANSWER_PRICE,mPrice)
            json.put(EXTRA_ANSWER_CONTENT, mAnswerDesc)
            json.put(EXTRA_ANSWER_IMAGES, images)
            RxBus.instance.post("QAData", json.toString())
        }
        finish()
    }
}
