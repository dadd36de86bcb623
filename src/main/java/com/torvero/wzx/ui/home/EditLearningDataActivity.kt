/*
 * A screen for creating or editing a learning-material post backed by a PDF. initData fills the
 * form from an existing post (the "bean" extra) or a saved draft (the "DraftsBean" extra),
 * initView and initEvent set the price limit and throttled buttons, and submit either offers to
 * save a draft or checks the form and publishes. The fields homeBean, draftsBean and pdfPath
 * decide every branch: a non-null homeBean means update mode, and pdfPath holds the picked local
 * file or a draft's URL. Upload, publish and draft deletion run as one RxJava chain on the io
 * scheduler, with results observed on the main thread.
 */
package com.torvero.wzx.ui.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.cytevia.just.custom.FilterEmojiEditText
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.rxPermissions
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.view.SolveEditTextScrollClash
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.FileUtils

import droidninja.filepicker.FilePickerBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

class EditLearningDataActivity: BaseActivity() {
    /**
     * Set in initData from the "bean" extra. When non-null the screen edits an existing post,
     * submit sends it to updatePost, and the empty-form checks are skipped.
     */
    internal var homeBean: HomeBean? = null
    /**
     * Paths returned by the file picker; only the first entry is used.
     */
    private var docPaths: ArrayList<String> = arrayListOf()
    /**
     * Read lazily from the intent on first access, and null when the screen was not opened from a
     * draft. Its url is compared with pdfPath in submit so an already uploaded file is not
     * uploaded again.
     */
    internal val draftsBean by lazy { intent.getParcelableExtra<DraftsBean>("DraftsBean") }
    /**
     * Holds either a local path from the picker or a draft's URL. Empty means no new file, so
     * updatePost reuses homeBean.url and a new publish is refused.
     */
    internal var pdfPath = ""
    override fun initData() {
        super.initData()
        homeBean = intent.getParcelableExtra<HomeBean>("bean")
        // Edit mode: every field is overwritten from the post, and the submit button label becomes
        // "更新" (update).
        homeBean?.also {
            findViewById<TextView>(R.id.tv_submit).text = "更新"
            if (homeBean?.url?.isNotEmpty() == true) {
                findViewById<ImageView>(R.id.iv_pdf).setImageResource(R.mipmap.edit_bot_pre)
            }
            findViewById<FilterEmojiEditText>(R.id.et_title).setText(homeBean?.title)
            findViewById<EditText>(R.id.et_content).setText(homeBean?.content)
            findViewById<FilterEmojiEditText>(R.id.et_pageNumber).setText(homeBean?.num.toString())
            findViewById<FilterEmojiEditText>(R.id.et_money).setText(homeBean?.price.toString())
            findViewById<FilterEmojiEditText>(R.id.et_crowd).setText(homeBean?.useCrowd)
            // postAuth 1 shows the view-only label and any other value shows the downloadable
            // label; submit maps these labels back to 1 and 2.
            findViewById<TextView>(R.id.tv_authority).text = if (homeBean?.postAuth == 1) "仅可查看" else "可下载"
            findViewById<TextView>(R.id.tv_authority).setTextColor(Color.parseColor("#3c3c3c"))
            findViewById<Switch>(R.id.sw_answer).isChecked = homeBean?.isServe == 1
        }
        // Draft values are applied after the post values and only when set. Empty strings and zero
        // numbers leave the field as it was, so a draft with price 0 keeps the price field empty.
        draftsBean?.also {
            if (it.url?.isNotEmpty() == true) {
                findViewById<ImageView>(R.id.iv_pdf).setImageResource(R.mipmap.edit_bot_pre)
                // Keeping the draft URL in pdfPath lets submit see that this file is already
                // uploaded: while pdfPath still equals draftsBean.url, the upload step is skipped.
                pdfPath = it.url ?: ""
            }
            if (it.title?.isNotEmpty() == true) {
                findViewById<FilterEmojiEditText>(R.id.et_title).setText(it.title)
            }
            if (it.content?.isNotEmpty() == true) {
                findViewById<EditText>(R.id.et_content).setText(it.content)
            }
            if (it.num != 0) {
                findViewById<FilterEmojiEditText>(R.id.et_pageNumber).setText("${it.num}")
            }
            if (it.price != 0) {
                findViewById<FilterEmojiEditText>(R.id.et_money).setText("${it.price}")
            }
            if (it.useCrowd?.isNotEmpty() == true) {
                findViewById<FilterEmojiEditText>(R.id.et_crowd).setText(it.useCrowd)
            }
            // 0 stands for no choice, which matches the code submit derives from the "请选择"
            // placeholder label.
            if (it.postAuth != 0) {
                findViewById<TextView>(R.id.tv_authority).text = if (it.postAuth == 1) "仅可查看" else "可下载"
                findViewById<TextView>(R.id.tv_authority).setTextColor(Color.parseColor("#3c3c3c"))
            }
            if (it.isServe != 0) {
                findViewById<Switch>(R.id.sw_answer).isChecked = it.isServe == 1
            }
        }
        // 取出或创建 EditType 对应的 Subject
        val instance = RxBus.getInstance()
        // Reuses the Subject stored under "EditType" in RxBus.maps, or creates and registers one.
        // When the key exists but holds something other than a Subject, a new PublishSubject is
        // used without being stored in the map.
        val subject: Subject<Any> = if (instance.maps.containsKey("EditType")) {
            if (instance.maps["EditType"] is Subject<*>) {
                instance.maps["EditType"] as Subject<Any>
            } else {
                PublishSubject.create<Any>()
            }
        } else {
            val publishSubject = PublishSubject.create<Any>()
            instance.maps["EditType"] = publishSubject
            publishSubject
        }
        // ofType lets only Int values through to the retry and subscriber handlers, which are both
        // given this activity.
        subject.ofType(Int::class.javaObjectType)
                .retryWhen(EditLearningDataActivityInitDataInlinedRegisterClosure)
                .subscribe(EditLearningDataActivityInitDataInlinedDisposeClosure(this, this))
    }

    override fun initView() {
        super.initView()
        // Touch events on the content field go to SolveEditTextScrollClash, which is bound to the
        // same field.
        findViewById<EditText>(R.id.et_content).setOnTouchListener(SolveEditTextScrollClash(findViewById<EditText>(R.id.et_content)))
        // The price row is shown only to teachers with feeStatus 1. submit uses the same condition
        // to require a price and otherwise sends "0".
        findViewById<LinearLayout>(R.id.ll_money).visibility = if (App.sApp.userBean?.teacher?.feeStatus == 1) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.et_money).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Text that does not parse counts as 0, so only numbers above 5000 are clamped.
                // For example, typing 5001 replaces the text with 5000 and moves the cursor to its
                // end.
                if (s?.isNotEmpty() == true && (s.toString().toFloatOrNull() ?: 0f) > 5000) {
                    showToast("输入金额上限￥5000")
                    // setText fires afterTextChanged again, but 5000 is not above the limit, so it
                    // stops after one more pass.
                    findViewById<FilterEmojiEditText>(R.id.et_money).setText((5000).toString())
                    findViewById<FilterEmojiEditText>(R.id.et_money).setSelection(findViewById<FilterEmojiEditText>(R.id.et_money).text.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Each button's clicks are throttled to the first click in any 500 ms, so a quick double tap
     * triggers one action. Each handler is given the view and this activity.
     */
    override fun initEvent() {
        super.initEvent()
        findViewById<View>(R.id.tv_cancel).let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityInitEventInlinedClickClosure(it, this))
        }
        findViewById<View>(R.id.tv_submit).let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityInitEventInlinedClickClosure2(it, this))
        }
        findViewById<View>(R.id.tv_pdf).let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityInitEventInlinedClickClosure3(it, this))
        }
        findViewById<View>(R.id.iv_get).let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityInitEventInlinedClickClosure4(it, this))
        }
        findViewById<View>(R.id.tv_temporary).let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityInitEventInlinedClickClosure5(it, this))
        }
    }

    /**
     * Back goes through submit in save mode. Edit mode or an empty form leaves at once; otherwise
     * the super call is handed to the draft dialog handler as ok.
     */
    override fun onBackPressed() {
        submit(true) {
            super.onBackPressed()
        }
    }

    /**
     * 存草稿前先确认有内容可存：什么都没填时只提示，否则执行 [block]
     */
    internal fun confirmThen(block: () -> Unit) {
        // The form counts as empty only when not editing, no PDF is picked, every text field is
        // empty and the permission label still shows the placeholder. The answer switch is not
        // checked.
        if (homeBean == null && pdfPath.isEmpty() && findViewById<FilterEmojiEditText>(R.id.et_title).text.isEmpty()
                && findViewById<EditText>(R.id.et_content).text.isEmpty()
                && findViewById<FilterEmojiEditText>(R.id.et_pageNumber).text.isEmpty()
                && findViewById<FilterEmojiEditText>(R.id.et_money).text.isEmpty()
                && findViewById<FilterEmojiEditText>(R.id.et_crowd).text.isEmpty()
                && findViewById<TextView>(R.id.tv_authority).text == "请选择") {
            showToast("还没有填写任何内容")
            return
        }
        block()
    }

    internal fun startCheckPdf() {
        // The picker is launched from the rxPermissions callback for the storage-write permission.
        // It allows one .pdf file, and its result arrives in onActivityResult.
        rxPermissions(arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setActivityTitle("请选择 PDF")
                    .addFileSupport("PDF", arrayOf(".pdf"))
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(false)
                    .pickFile(this)
        }
    }

    /**
     * Handles both leaving (save = true) and publishing (save = false). c, d and f are worked out
     * first because both the draft dialog and the publish calls need them.
     */
    internal fun submit(save: Boolean = false, ok: () -> Unit = EditLearningDataActivitySubmitClosure) {
        // Maps the permission label to a code: placeholder 0, view-only 1, anything else 2.
        val c = when (findViewById<TextView>(R.id.tv_authority).text) {
            "请选择" -> 0
            "仅可查看" -> 1
            else -> 2 //"可下载"
        }
        val d = if (findViewById<Switch>(R.id.sw_answer).isChecked) 1 else 0
        // Size: with no new file it is the existing post's size, or 0.0 when there is no post;
        // otherwise FileUtils measures pdfPath with the argument 3.
        val f = if (pdfPath.isEmpty()) {
            homeBean?.size ?: 0.0
        }else {
            FileUtils.getFileOrFilesSize(pdfPath, 3)
        }
        if (save) {
            // In edit mode, leaving never asks about drafts: ok runs and submit returns.
            homeBean?.also {
                ok()
                return
            }
            // Same emptiness test as confirmThen without the homeBean check, because the branch
            // above has already handled that case.
            if (pdfPath.isEmpty() && findViewById<FilterEmojiEditText>(R.id.et_title).text.isEmpty()
                    && findViewById<EditText>(R.id.et_content).text.isEmpty()
                    && findViewById<FilterEmojiEditText>(R.id.et_pageNumber).text.isEmpty()
                    && findViewById<FilterEmojiEditText>(R.id.et_money).text.isEmpty()
                    && findViewById<FilterEmojiEditText>(R.id.et_crowd).text.isEmpty()
                    && findViewById<TextView>(R.id.tv_authority).text == "请选择") {
                ok()
                return
            }
            // Asks whether to save a draft. The handler gets the permission code, answer flag,
            // size and ok, so a draft can carry the same values as a publish.
            showPopupWindow(MessageWindow(this).setMassage("保存为草稿吗?", false, "不保存", "保存", EditLearningDataActivitySubmitClosure2(this@EditLearningDataActivity, c, d, f, ok)))
        }else {
            // Checks run in order and stop at the first failure with a toast. A PDF is required
            // only for new posts, since an update can keep its existing file.
            if (homeBean == null && pdfPath.isEmpty()) {
                showToast("请选择上传的pdf文档")
                return
            }
            if (findViewById<FilterEmojiEditText>(R.id.et_title).text.isEmpty()) {
                showToast("请填写标题")
                return
            }
            if (findViewById<EditText>(R.id.et_content).text.isEmpty()) {
                showToast("请填写内容描述")
                return
            }
            if (findViewById<FilterEmojiEditText>(R.id.et_pageNumber).text.isEmpty()) {
                showToast("请填写页数")
                return
            }
            if (App.sApp.userBean?.teacher?.feeStatus == 1) {
                if (findViewById<FilterEmojiEditText>(R.id.et_money).text.isEmpty()) {
                    showToast("请填写价格")
                    return
                }
                // A price that does not parse also fails, because the null from toFloatOrNull
                // falls back to true. For example, "12.5" passes, while "5000.01" and "abc" fail.
                if (findViewById<FilterEmojiEditText>(R.id.et_money).text.toString().toFloatOrNull()?.let { it > 5000 } ?: true) {
                    showToast("输入金额上限￥5000")
                    return
                }
            }
            if (findViewById<FilterEmojiEditText>(R.id.et_crowd).text.isEmpty()) {
                showToast("请填写适用人群")
                return
            }
            if (findViewById<TextView>(R.id.tv_authority).text == "请选择") {
                showToast("请选择开放权限")
                return
            }
            if (homeBean != null) {
                updatePost(c, d, f)
            }else {
                // New posts are sent in the background: the task moves to the back and RxBus posts
                // 2 under "homeData" before the request starts.
                showToast("正在后台自动发送中")
                moveTaskToBack(true)
                RxBus.getInstance().post("homeData", 2)
                // Passes request callbacks to the activity and prefixes error toasts with "发表失败："
                // (publish failed).
                val helper = object : RequestHelper {
                    override fun showToast(msg: String?) {
                        this@EditLearningDataActivity.showToast("发表失败：" + msg)
                    }

                    override fun showLoadDialog(msg: String, canCancel: Boolean) {
                        this@EditLearningDataActivity.showLoadDialog(msg, canCancel)
                    }

                    override fun dismissLoadDialog() {
                        this@EditLearningDataActivity.dismissLoadDialog()
                    }

                    override fun cancelRequest(disposable: Disposable) {
                        this@EditLearningDataActivity.cancelRequest(disposable)
                    }
                }
                // Upload, publish and draft deletion form one chain, so an error in any step ends
                // it and the later steps do not run.
                Observable.just("")
                        .flatMap {
                            // A PDF taken from the draft is already on the server, so its URL is
                            // reused instead of uploading again.
                            if (pdfPath == draftsBean?.url) { // 草稿里已上传的 PDF
                                Observable.just(draftsBean?.url)
                            }else {
                                HttpManager.uploadFile(pdfPath, 4)
                            }
                        }
                        .flatMap {
                            val slideMapJson = "0".toString()
                            val content = findViewById<EditText>(R.id.et_content).text.toString()
                            val type = 4
                            // The URL from the previous step is required here through !!, and the
                            // price is sent as "0" for users without feeStatus 1.
                            HttpManager.publishPost(content, type, slideMapJson, it!!, findViewById<FilterEmojiEditText>(R.id.et_title).text.toString(), "",
                                    0, findViewById<FilterEmojiEditText>(R.id.et_pageNumber).text.toString(), findViewById<FilterEmojiEditText>(R.id.et_crowd).text.toString(),
                                    if (App.sApp.userBean?.teacher?.feeStatus == 1) findViewById<FilterEmojiEditText>(R.id.et_money).text.toString() else "0", c, d, f)
                        }
                        .flatMap {
                            // Publishing from a draft deletes that draft afterwards; otherwise the
                            // publish result passes through unchanged.
                            if (draftsBean != null) {
                                HttpManager.deleteDraft(draftsBean?.id)
                            }else {
                                Observable.just(it)
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(EditLearningDataActivitySubmitInlinedRequestSucceedClosure(helper, false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(EditLearningDataActivitySubmitInlinedRequestSucceedClosure2(helper, helper, this, ok))
            }
        }
    }

    /**
     * Same upload-then-send chain as a new publish, but for the existing post id: b is the
     * permission code, c the answer flag and f the size. With no new file, the old homeBean.url is
     * sent again.
     */
    private fun updatePost(b: Int, c: Int, f: Double) {
        Observable.just("")
                .flatMap {
                    if (pdfPath.isNotEmpty()) {
                        HttpManager.uploadFile(pdfPath, 4)
                    }else {
                        Observable.just(homeBean?.url)
                    }
                }
                .flatMap {
                    val slideMapJson = 0.toString()
                    val id = homeBean?.id.toString()
                    val content = findViewById<EditText>(R.id.et_content).text.toString()
                    val type = 4
                    HttpManager.updatePost(type, slideMapJson, id, content, it!!, findViewById<FilterEmojiEditText>(R.id.et_title).text.toString(), findViewById<FilterEmojiEditText>(R.id.et_pageNumber).text.toString(),
                            findViewById<FilterEmojiEditText>(R.id.et_crowd).text.toString(), if (App.sApp.userBean?.teacher?.feeStatus == 1) findViewById<FilterEmojiEditText>(R.id.et_money).text.toString() else "0", b, c, f)
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(EditLearningDataActivityUpdatePostInlinedRequestSucceedClosure<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EditLearningDataActivityUpdatePostInlinedRequestSucceedClosure2(this, this, this))
    }

    /**
     * Only request code 234 with RESULT_OK and data is handled. A fresh list replaces earlier
     * picks, the first path becomes pdfPath, and the title field is overwritten with the file
     * name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 234 && resultCode == Activity.RESULT_OK && data != null) {
            docPaths = ArrayList()
            docPaths!!.addAll(data.getStringArrayListExtra("SELECTED_DOCS"))
            Log.e("this", this.docPaths.toString() + "")
            if (docPaths.isNotEmpty()) {
                pdfPath = docPaths[0]
                findViewById<ImageView>(R.id.iv_pdf).setImageResource(R.mipmap.edit_bot_pre)
                findViewById<FilterEmojiEditText>(R.id.et_title).setText(getTitle(pdfPath))
                showToast("上传成功")
            }
        }
    }

    /**
     * Takes the text after the last '/' and drops its last four characters. For example,
     * "/sdcard/doc/notes.pdf" gives "notes", and a path without '/' gives an empty string.
     */
    fun getTitle(path: String) : String {
        val split = path.lastIndexOf('/')
        if (split == -1) {
            return ""
        }
        var r = path.substring(split + 1)
        r = r.substring(0, r.length - 4)
        return r
    }

    override fun hideTitle(): Boolean {
        return true
    }
    override fun setContentViewRes(): Int {
        return R.layout.activity_edit_learningdata
    }

    /**
     * Ignores the message passed in and always shows the fixed publishing text, so every caller,
     * including the request helper, shows the same wording.
     */
    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        super.showLoadDialog("正在发布中，请稍后...", canCancel)
    }

    /**
     * Bottom sheet with three options. Each option's clicks are throttled to 500 ms, and each
     * handler is given the dialog.
     */
    internal fun showBottomDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val inflate = View.inflate(this, R.layout.dialog_custom_layout, null)

        dialog.setContentView(inflate)
        val dialogWindow = dialog.window
        dialogWindow.setGravity(Gravity.BOTTOM) //修改位置
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle) //修改动画
        // Full screen width, with the height fitted to the content.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()

        // The ?. lookup means an id missing from the layout skips that option instead of failing.
        inflate.findViewById<View>(R.id.tv_take_photo)?.let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityShowBottomDialogInlinedClickClosure(it, this, dialog))
        }

        inflate.findViewById<View>(R.id.tv_take_pic)?.let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityShowBottomDialogInlinedClickClosure2(it, this, dialog))
        }

        inflate.findViewById<View>(R.id.tv_cancel)?.let {
            it.isEnabled = true
            RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLearningDataActivityShowBottomDialogInlinedClickClosure3(it, dialog))
        }
    }
}
