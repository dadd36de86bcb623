/*
 * Edits the question half of a Q&A draft (title, description and up to nine photos) and hands the
 * rest on to QAEditAnswerActivity. Before the layout is set, the draft to prefill comes from the
 * intent's DraftsBean (a server draft) or from the first locally stored QADraft, and initData
 * copies it into the views and the photo grid. Back press asks whether to save when anything was
 * entered, and saving uploads question and answer images before saving the draft on the server.
 * RxBus subjects under the keys "QAData", "QAFinish" and "EditType" are subscribed through
 * separate closure classes, each given this activity as its RequestHelper.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.custom.FilterEmojiEditText
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.QADraft
import com.torvero.wzx.utils.SQLHelper
import com.torvero.wzx.utils.addTextWatcher
import com.torvero.wzx.utils.parseAndUpload
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 编辑问题
 */
class QAEditActivity : BaseJustActivity() {
    /**
     * Both starters put the draft under EXTRA_DRAFT_BEAN; start4Result also passes a request code
     * so the result goes back to the calling Activity.
     */
    companion object {
        const val EXTRA_DRAFT_BEAN = "draft"

        fun start(context: Context, bean : DraftsBean) {
            context.startActivity(Intent(context, QAEditActivity::class.java).putExtra(EXTRA_DRAFT_BEAN, bean))
        }

        fun start4Result(context: Activity, bean : DraftsBean, requestCode :Int) {
            context.startActivityForResult(Intent(context, QAEditActivity::class.java).putExtra(EXTRA_DRAFT_BEAN, bean), requestCode)
        }
    }

    /**
     * Read once on first access; it is null when the activity was opened without the extra, and
     * that choice picks the draft source in beforeSetContentView.
     */
    private val draftsBean : DraftsBean? by lazy {
        intent.getParcelableExtra<DraftsBean>(EXTRA_DRAFT_BEAN)
    }

    /**
     * Draft used to prefill the form; it stays null when no bean was passed and the local table is
     * empty.
     */
    var mQADraft : QADraft? = null

    override fun beforeSetContentView() {
        super.beforeSetContentView()

        // With a bean, its fields become a QADraft and the draft is marked as a server draft;
        // without one, the local table is queried on a background thread and get() blocks until
        // mQADraft is set.
        draftsBean?.let {
            mQADraft = QADraft(it.id,it.skillFiled,it.title,it.getqDes(),it.getqPictureUrl(),it.getaDes(),it.getaPictureUrl()) //后台草稿箱
            DRAFT_FROM = FROM_DRAFTS
        } ?: doAsync { //本地草稿箱
            val list = SQLHelper.findAllQADraft()
            // Only the first stored local draft is used.
            if(list.isNotEmpty())mQADraft = list.get(0)
        }.get() // initData 填表前须已读到本地草稿
    }

    /**
     * Request code 1, used separately in onActivityResult, belongs to the answer screen.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 134
    private val REQUEST_CODE_SELECT_PICTURE = 136

    /**
     * Once the grid holds this many entries, the add tile is dropped.
     */
    private val PHOTO_MAX_NUMBER = 9

    /**
     * The adapter list mixes types: each String is a photo path and the Int resource id is the
     * trailing add tile.
     */
    private val photoAdapter = PhotoAdapter(true).apply {
        dataList.add(R.mipmap.f28_tianjia)
    }

    /**
     * Same list object as the adapter's, so every change made through mImages needs a matching
     * notify call.
     */
    private val mImages = photoAdapter.dataList

    override fun setContentViewRes() = R.layout.activity_qa_question_edit

    override fun hideTitle() = true

    override fun initView() {
        super.initView()

        initAlbum()
    }

    override fun initEvent() {
        super.initEvent()

        findViewById<TextView>(R.id.mBackBtn).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.mNextBtn).setOnClickListener {
            next()
        }

        // Keeps mTitle and mContent current while typing so isNeedSave sees unsaved input.
        findViewById<FilterEmojiEditText>(R.id.mTitleEdit).addTextWatcher {
            mTitle = it
        }

        findViewById<EditText>(R.id.mContentEdit).addTextWatcher {
            mContent = it
        }

        val helper: RequestHelper = this

        val bus = RxBus.instance
        // Reuses the Subject already registered under the key, so other screens posting to
        // "QAData" reach this subscriber; a new one is stored only when the key is absent.
        val qaDataSubject: Subject<Any> = if (bus.maps.containsKey("QAData")) {
            if (bus.maps["QAData"] is Subject<*>) bus.maps["QAData"] as Subject<Any> else PublishSubject.create<Any>()
        } else {
            PublishSubject.create<Any>().also { bus.maps.put("QAData", it) }
        }
        qaDataSubject.ofType(String::class.java).retryWhen(QAEditActivityInitEventInlinedRegisterClosure)
                .subscribe(QAEditActivityInitEventInlinedDisposeClosure(helper, this))

        val finishBus = RxBus.instance
        val qaFinishSubject: Subject<Any> = if (finishBus.maps.containsKey("QAFinish")) {
            if (finishBus.maps["QAFinish"] is Subject<*>) finishBus.maps["QAFinish"] as Subject<Any> else PublishSubject.create<Any>()
        } else {
            PublishSubject.create<Any>().also { finishBus.maps.put("QAFinish", it) }
        }
        // javaObjectType gives the boxed Integer class; the primitive int class would never match
        // the boxed values the subject emits.
        qaFinishSubject.ofType(Int::class.javaObjectType).retryWhen(QAEditActivityInitEventInlinedRegisterClosure2)
                .subscribe(QAEditActivityInitEventInlinedDisposeClosure2(helper, this))

    }

    override fun initData() {
        super.initData()

        //编辑草稿数据填入
        mQADraft?.let {
            findViewById<FilterEmojiEditText>(R.id.mTitleEdit).setText(it.title)
            findViewById<EditText>(R.id.mContentEdit).setText(it.qDes)

            // Answer fields are not shown here; they are kept to be passed to the answer screen or
            // saved with the draft.
            mAnswerContent = it.aDes
            mAnswerImages = it.aImages

            val dataList = photoAdapter.dataList
            // Removes the add tile before the draft's photos are loaded; it is appended again
            // below only if there is room.
            dataList.clear()
            val qImages = it.qImages
            // qImages is a comma-separated path string, e.g. "a.jpg,b.jpg" gives two photos plus
            // the tile; nine paths leave no tile.
            if(qImages.isNotEmpty()){
                val split = qImages.split(",")
                dataList.addAll(split)
            }
            if(dataList.size < PHOTO_MAX_NUMBER) dataList.add(R.mipmap.f28_tianjia)
            photoAdapter.notifyDataSetChanged()
        }

        val helper: RequestHelper = this
        val bus = RxBus.instance
        // Same get-or-register lookup as in initEvent, here for "EditType" events carrying Int
        // values.
        val editTypeSubject: Subject<Any> = if (bus.maps.containsKey("EditType")) {
            if (bus.maps["EditType"] is Subject<*>) bus.maps["EditType"] as Subject<Any> else PublishSubject.create<Any>()
        } else {
            PublishSubject.create<Any>().also { bus.maps.put("EditType", it) }
        }
        editTypeSubject.ofType(Int::class.javaObjectType).retryWhen(QAEditActivityInitDataInlinedRegisterClosure)
                .subscribe(QAEditActivityInitDataInlinedDisposeClosure(helper, this))
    }

    /**
     * 测试关键词
     */
    internal var mKeyWord : String= ""

    var mTitle : String= ""

    /**
     * 问题描述
     */
    var mContent : String= ""

    /**
     * 答案描述
     */
    var mAnswerContent : String= ""

    /**
     * 答案图片
     */
    var mAnswerImages : String= ""

    /**
     * 悬赏价格
     */
    var mPrice : String= ""

    private val FROM_LOCAL = 1
    private val FROM_DRAFTS = 2
    private var DRAFT_FROM = FROM_LOCAL
    /**
     * True only when the screen was opened with a server draft bean.
     */
    internal val isServerDraft : Boolean
        get() = DRAFT_FROM == FROM_DRAFTS

    override fun onBackPressed() {
        // The popup's left button declines saving and the right one saves; both are handled by the
        // closure, which gets this activity.
        if(isNeedSave()){
            showPopupWindow(MessageWindow(this).setMassage("保存为草稿吗?", left = "不保存", right = "保存",
                    onClick = QAEditActivityOnBackPressedClosure(this)))
        }else{
            super.onBackPressed()
        }
    }

    /**
     * 直接调用父类的返回处理，不再弹出保存提示
     */
    internal fun superOnBackPressed() {
        // Lets the popup closure leave the screen without triggering the save prompt again.
        super.onBackPressed()
    }

    private var mQImages = ""

    internal fun saveServerDraft(){
        if(!checkQAParams()) return

        // Steps run in order: question photos are uploaded and the resulting string is kept in
        // mQImages, then the answer images are uploaded, and only then is saveQADraft called with
        // both results.
        val observable = Observable.just("").flatMap {
            parseAndUpload(getAlbumList())
        }.flatMap {
            mQImages = it
            parseAndUpload(mAnswerImages.split(","))
        }.flatMap {
            HttpManager.saveQADraft(mKeyWord, mTitle, mContent, mQImages, mAnswerContent, it ,mPrice )
        }

        //如修改草稿，同时删除原草稿
        val observable1 = errorFilter(observable, QAEditActivitySaveServerDraftClosure4).flatMap {
            // After a successful save, the original server draft is deleted; for a local draft the
            // id passed is null.
            HttpManager.deleteDraft(if (isServerDraft) mQADraft?.id else null)
        }

        val helper: RequestHelper = this
        // The work runs on the io scheduler, the doOnSubscribe closure gets true at subscription,
        // and the result is handled on the main thread.
        observable1.subscribeOn(Schedulers.io())
                .doOnSubscribe(QAEditActivitySaveServerDraftInlinedRequestSucceedClosure(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QAEditActivitySaveServerDraftInlinedRequestSucceedClosure2(helper, helper, this))
    }

    private fun isNeedSave() : Boolean {
        // A title alone does not count as unsaved input.
        return mContent.isNotEmpty() || getAlbumList().isNotEmpty() || mAnswerContent.isNotEmpty() || mAnswerImages.isNotEmpty()
    }

    private fun next(){
        if(!checkQAParams()) return

        //下一步
        QAEditAnswerActivity.start(this, mKeyWord, mTitle, mContent, getAlbumList(), mAnswerContent, mAnswerImages, mPrice, draftsBean
                ?: DraftsBean().apply{
            id = 0
        })
    }

    private fun checkQAParams() : Boolean {

        // Re-reads both fields, trimmed, overwriting the watcher values; only the description is
        // required, so an empty title passes.
        mTitle = findViewById<FilterEmojiEditText>(R.id.mTitleEdit).text.toString().trim()

        mContent = findViewById<EditText>(R.id.mContentEdit).text.toString().trim()
        if(mContent.isEmpty()){
            Toast.makeText(this,R.string.hint_edit_content,Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The answer screen reports edits with resultCode 2; they are stored and nothing else
        // runs, while code 1 with RESULT_OK falls through to finish().
        if (requestCode == 1 && resultCode == 2) {
            data?.let {
                mAnswerContent = it.getStringExtra("aContent")
                mAnswerImages = it.getStringExtra("aImages")
            }
            return
        }else if (resultCode != Activity.RESULT_OK) { return }

        if (requestCode == REQUEST_CODE_SELECT_PHOTO && data != null) {
            val count = data.getIntExtra("count", -1)
            val datas = ArrayList<String>()

            // count above 0 means the picker returned a list under "data"; otherwise a single path
            // under PATH.
            if (count > 0) { //选择多张图片
                datas.addAll(data.getStringArrayListExtra("data"))
            } else { //选择单张图片
                datas.add(data.getStringExtra(SelectPhotoDialogActivity.PATH))
            }

            for (data2 in datas) {
                // Each path is inserted just before the add tile; the loop stops once the last
                // entry is no longer the tile. Example: 7 photos plus tile, pick 3: the first
                // gives 8 photos plus tile, the second makes 10 entries so the tile is removed,
                // leaving 9 photos, and the third is dropped.
                if (mImages[mImages.size - 1] !is Int) break
                mImages.add(mImages.size - 1, data2)
                if (mImages.size > PHOTO_MAX_NUMBER) {
                    mImages.removeAt(mImages.size - 1)
                    photoAdapter.notifyItemChanged(mImages.size - 1)
                    photoAdapter.notifyItemRangeChanged(mImages.size - 1, mImages.size)
                } else {
                    photoAdapter.notifyItemInserted(mImages.size - 2)
                    photoAdapter.notifyItemRangeChanged(mImages.size - 2, mImages.size)
                }
            }
        }else if (requestCode == REQUEST_CODE_SELECT_PICTURE && data != null) {
            // A single picked picture swaps the add prompt for the remove layout and shows the
            // image at full size.
            visibility(R.id.layout_remove, true)
            visibility(R.id.tv_add_picture, false)
            //显示大图
            val path = data.getStringExtra(SelectPhotoDialogActivity.PATH)
            val iv_picture = findViewById<View>(R.id.iv_picture) as ImageViewJust
            iv_picture.setImage(path, false)
        }

        // Reached for code 1 only when the answer screen returned RESULT_OK, so this screen closes
        // as well.
        if (requestCode == 1) {
            finish()
        }
    }

    /**
     * 获取所选照片列表
     */
    internal fun getAlbumList(): ArrayList<String> {
        val albumList = ArrayList<String>()
        // Skips the Int tile, leaving only paths in grid order.
        for (path in mImages) {
            if (path is String) { albumList.add(path) }
        }
        return albumList
    }

    private fun initAlbum() {
        findViewById<RecyclerView>(R.id.mContentImages)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            photoAdapter.setPickHintText("添加图片(选填)")
            it.adapter = photoAdapter
        }

        photoAdapter.setItemClick { viewId, position, data ->
            when {
                // Tapping the add tile always asks for up to 9 photos, regardless of how many are
                // already chosen.
                data is Int -> startActivityForResult<SelectPhotoDialogActivity>(REQUEST_CODE_SELECT_PHOTO, "count" to 9)
                viewId == R.id.tv_delete -> {
                    // When the grid is full, the tile is restored before the removal so an add
                    // slot appears again.
                    if (mImages[mImages.size - 1] !is Int) {
                        mImages.add(R.mipmap.f28_tianjia)
                        photoAdapter.notifyItemInserted(mImages.size - 1)
                    }
                    mImages.removeAt(position)
                    photoAdapter.notifyItemRemoved(position)
                    photoAdapter.notifyItemRangeChanged(position, mImages.size)
                }
                // A full grid holds only paths, so the whole list can be passed; otherwise
                // getAlbumList keeps positions aligned because the tile is last.
                mImages[mImages.size - 1] !is Int -> {
                    //大图浏览
                    startActivity<ImagePagerActivity>("position" to position, "url" to mImages)
                }
                else -> startActivity<ImagePagerActivity>("position" to position, "url" to getAlbumList())
            }
        }
    }

    /**
     * The message argument is ignored; the same waiting text is always shown.
     */
    override fun showLoadDialog(msg: String, canCancel:Boolean) {
        super.showLoadDialog("请稍后…", canCancel)
    }
}
