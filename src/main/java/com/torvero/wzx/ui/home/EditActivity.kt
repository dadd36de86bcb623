/*
 * Lets the user edit and publish a post of one of seven kinds, chosen by the "type" intent extra.
 * initView sets the title, inflates the matching layout into a ViewStub and assigns
 * mFreeReadCheck. initSpecialView then wires the widgets for that kind, and initData fills them
 * from an optional DraftsBean extra; initData needs mFreeReadCheck, so it depends on initView
 * having run first. The back key and the publish handlers go through the public submit. It checks
 * the inputs for the current type and hands them to the private submit, which either asks to save
 * a draft or sends the activity to the background and runs an Rx chain that ends in
 * HttpManager.publishPost and HttpManager.deleteDraft. dataList (the photo grid, holding paths
 * plus an Int add-button marker), audioUrl, duration, thumbnailUrl and extraImageUrl are shared
 * between the picker results, the recorder callbacks and submit.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.activity.SelectVideoDialogActivity
import com.cytevia.just.activity.video.SampleCoverVideo
import com.cytevia.just.activity.video.VideoActivity
import com.cytevia.just.activity.video.defaultVideoOption
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.custom.FilterEmojiEditText
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.isWebUrl
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.parseString
import com.cytevia.just.utlis.kt.rxPermissionsWrite
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.toTimeString
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.defaultString
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.recorder.RecoderAudioUtils
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Every edit screen runs through this one activity, on top of VideoActivity so the video player is
 * available; which branches run is decided entirely by the type extra.
 */
class EditActivity : VideoActivity() {
    /**
     * The public submit sets this per type before sending: 8 text, 6 video, 2 album, 4 case
     * preview, 3 audio, 5 recommended content. Type 5 does not assign it, so it keeps whatever
     * value it already had (0 at start).
     */
    internal var mUploadType: Int = 0
    /**
     * Request code for the multi-photo picker; initAlbum starts the picker with it and
     * onActivityResult matches it.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 134
    /**
     * onActivityResult matches this code for a picked video and loads it into jc_video.
     */
    internal val REQUEST_CODE_SELECT_VIDEO = 135
    /**
     * onActivityResult matches this code for the single cover picture of type 4.
     */
    internal val REQUEST_CODE_SELECT_PICTURE = 136
    /**
     * Caps the number of photos. The add marker counts toward dataList.size, so once a ninth photo
     * goes in, the marker is dropped: with 8 photos and the marker (size 9), adding one gives size
     * 10 > 9, the marker is removed, and 9 photos remain.
     */
    private val PHOTO_MAX_NUMBER = 9
    private val photoAdapter =
        PhotoAdapter(true)//照片集列表的Adapter

    /**
     * This is the adapter's own list, so changing it changes the grid. It mixes String photo paths
     * with the Int drawable id used as the add button. When present, the marker is always kept
     * last; getAlbumList and the picker code depend on that.
     */
    private val dataList = photoAdapter.dataList.apply {
        add(R.mipmap.f28_tianjia)
    }//当前选中的所有相册图片

    /**
     * 0 when the extra is missing. Type 0 falls to the else branches of initView (text title and
     * layout), while initSpecialView, initData and the public submit have no branch for it.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }//发表的内容的类型
    /**
     * Null when the screen is not opened from a draft; then initData fills nothing and deleteDraft
     * receives a null id.
     */
    internal val draftsBean by lazy {
        intent.getParcelableExtra<DraftsBean>(
            "DraftsBean"
        )
    }

    internal lateinit var mFreeReadCheck: CheckBox
    /**
     * Duration in seconds sent to publishPost. It comes from the draft's playTime, from a picked
     * video (milliseconds / 1000), or from a finished recording.
     */
    internal var duration: Long = 0
    /**
     * Set only once a video has been picked in onActivityResult, so onDestroy releases the player
     * only in that case.
     */
    private var find: SampleCoverVideo? = null

    //录制的音频文件路径
    internal var audioUrl: String = ""
    /**
     * Created in initAudio, so it is non-null only for type 6. onPause and onStop check it before
     * use.
     */
    var mp3Record: RecoderAudioUtils? = null

    //音频的总时长
    internal var time: Long = 0
    /**
     * Milliseconds recorded before the current segment. onPause saves time here so that the next
     * segment's onUpdate adds on top of it; onFinish resets it to 0.
     */
    internal var timeTotal: Long = 0
    /**
     * Recording length as reported by the recorder's onFinish, stored as Int.
     */
    internal var playTime = 0

    /**
     * Sent as the thumbnail argument of publishPost. In the shown code it is set only while
     * loading a video draft.
     */
    internal var thumbnailUrl: String = ""//缩略图
    /**
     * Only type 7 sets this, from tv_url, and publishPost receives it as extraUrl.
     */
    internal var extraImageUrl: String = ""
    /**
     * onPause pauses the recorder only while this is true, then clears it; onFinish clears it as
     * well.
     */
    internal var isAudioPause = false
    /**
     * Fills the inflated layout from the draft, then subscribes to the "EditType" bus event. Each
     * `return` inside the draft branches leaves initData itself, not just the apply block, so a
     * draft of type 2, 3, 4, 5 or 7 with an empty url skips the subscription below.
     */
    override fun initData() {
        super.initData()
        draftsBean?.apply {
            // The draft's isFee of 1 maps to a checked box; any other value leaves it unchecked.
            mFreeReadCheck.isChecked = isFee == 1
            when (type) {
                1 -> {
                    setText(R.id.tv_content, content)
                }
                2 -> {
                    setText(R.id.tv_content, content)
                    // If the video draft has no url, the remove layout stays hidden and the add
                    // button stays visible.
                    if (url.isNullOrEmpty()) return
                    visibility(R.id.layout_remove, true)
                    visibility(R.id.tv_add_video, false)
                    // The draft's stored playTime becomes the duration that is resent on publish.
                    duration = playTime

                    //封面展示图
                    thumbnailUrl = thumbnailUrl.defaultString()
                    (findViewById<View>(R.id.jc_video) as SampleCoverVideo).run {
                        // The draft keeps a relative path, so ImageViewJust.prefixPath is joined
                        // in front of it to build the playable address.
                        defaultVideoOption(ImageViewJust.prefixPath + url)
                            .build(this)
                    }
                }
                3 -> {
                    setText(R.id.tv_content, content)
                    if (url.isNullOrEmpty()) return
                    // The draft stores photos as one comma-joined string, so the list is rebuilt.
                    // For example, "a.jpg,b.jpg" becomes [a.jpg, b.jpg, marker], which keeps the
                    // marker last. This path does not apply the nine-photo cap.
                    dataList.clear()
                    dataList.addAll(url.split(","))
                    dataList.add(R.mipmap.f28_tianjia)
                    photoAdapter.notifyDataSetChanged()
                }
                4 -> {
                    setText(R.id.tv_content, content)
                    setText(R.id.tv_title, title)
                    if (url.isNullOrEmpty()) return
                    visibility(R.id.layout_remove, true)
                    visibility(R.id.tv_add_picture, false)
                    (findViewById<View>(R.id.iv_picture) as ImageViewJust).setImage(url)
                }
                // For a type 5 draft, url holds the shared link itself, not an uploaded file.
                5 -> {
                    setText(R.id.tv_content, content)
                    if (url.isNullOrEmpty()) return
                    setText(R.id.tv_url, url)
                }
                6 -> {
                    setText(R.id.tv_content, content)
                    // The audio and extra parts are checked separately with no early return, so an
                    // audio draft without a recording still gets its photos and link restored.
                    if (!url.isNullOrEmpty()) {
                        audioUrl = url
                        setText(R.id.tv_finish_time, playTime.toTimeString())
                        visibility(R.id.layout_finish, true)
                        visibility(R.id.tv_start, false)
                    }
                    if (!extraUrl.isNullOrEmpty()) {
                        dataList.clear()
                        dataList.addAll(extraUrl.split(","))
                        dataList.add(R.mipmap.f28_tianjia)
                        photoAdapter.notifyDataSetChanged()
                    }
                    if (!extraUrl1.isNullOrEmpty()) setText(R.id.tv_url, extraUrl1)
                }
                7 -> {
                    setText(R.id.tv_content, content)
                    setText(R.id.tv_title, title)
                    if (url.isNullOrEmpty()) return
                    // Unlike type 3, the list is not cleared: the draft's photos are inserted at
                    // index 0, in front of the existing marker.
                    dataList.addAll(0, url.split(","))
                    photoAdapter.notifyDataSetChanged()
                    if (!extraUrl.isNullOrEmpty()) setText(R.id.tv_url, extraUrl)
                }
            }
        }

        //取出或创建"EditType"事件的Subject
        val instance = RxBus.instance
        // Looks up the shared Subject under "EditType" in RxBus and creates and stores one if the
        // key is missing. If the key holds something that is not a Subject, a new Subject is made
        // but not stored, so nothing posted through the bus reaches it.
        val subject: Subject<Any> = if (instance.maps.containsKey("EditType")) {
            if (instance.maps["EditType"] is Subject<*>) {
                instance.maps["EditType"] as Subject<Any>
            } else {
                PublishSubject.create<Any>()
            }
        } else {
            PublishSubject.create<Any>().also {
                instance.maps["EditType"] = it
            }
        }
        // Only Int events pass the filter. Errors go through the retryWhen handler, and each value
        // is handed to a handler bound to this activity.
        subject.ofType(Int::class.javaObjectType)
            .retryWhen(EditActivityInitDataInlinedRegisterClosure)
            .subscribe(EditActivityInitDataInlinedDisposeClosure(this, this))
    }

    /**
     * The when over type runs twice, once for the title and once for the layout; both fall back to
     * the text variant for unknown types.
     */
    override fun initView() {
        super.initView()
        setText(
            R.id.tv_title_content,
            when (type) {
                1 -> {
                    "编辑文字"
                }
                2 -> {
                    "编辑视频"
                }
                3 -> {
                    "编辑相册"
                }
                4 -> {
                    "编辑案例预告"
                }
                5 -> {
                    "编辑推荐文章"
                }
                6 -> {
                    "编辑音频"
                }
                7 -> {
                    "编辑推荐内容"
                }
                else -> {
                    "编辑文字"
                }
            }
        )
        //按类型加载编辑布局
        (findViewById<View>(R.id.vs_container) as ViewStub).apply {
            // layoutResource has to be set before inflate(), which replaces the stub with that
            // layout; all later findViewById calls for per-type views depend on this.
            layoutResource = when (type) {
                1 -> {
                    R.layout.layout_edit_text
                }
                2 -> {
                    R.layout.layout_edit_video
                }
                3 -> {
                    R.layout.layout_edit_album
                }
                4 -> {
                    R.layout.layout_edit_original_text
                }
                5 -> {
                    R.layout.layout_edit_recommend_text
                }
                6 -> {
                    R.layout.layout_edit_lecture
                }
                7 -> {
                    R.layout.layout_edit_books
                }
                else -> {
                    R.layout.layout_edit_text
                }
            }
        }.inflate()
        // The cast is not null-safe, so the inflated layout must contain a view with this id.
        mFreeReadCheck = findViewById<View>(R.id.mFreeReadCheck) as CheckBox

        // The character counter is shown for every type except 5, the recommended-article link.
        visibility(R.id.tv_count, type != 5)

        initSpecialView()
    }

    /**
     * Adds per-type behaviour on top of the inflated layout. Types 1 and 5 need nothing extra.
     */
    private fun initSpecialView() {
        when (type) {
            1 -> {
            }
            2 -> {
                //视频-是否收费
                mFreeReadCheck.visibility = View.GONE
                // The price row appears only when the user, the teacher object and feeStatus all
                // exist and feeStatus is 1; any null along the chain gives GONE.
                findViewById<LinearLayout>(R.id.ll_money).visibility = App.sApp.userBean?.let {
                    it.teacher?.feeStatus?.let { fee ->
                        if (fee == 1) View.VISIBLE else View.GONE
                    } ?: View.GONE

                } ?: View.GONE

                findViewById<View>(R.id.tv_add_video).apply {
                    isEnabled = true
                    // throttleFirst lets through only the first tap in each 500 ms window, so a
                    // double tap opens one picker.
                    RxView.clicks(this)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(EditActivityInitSpecialViewInlinedClickClosure<Any>(this, this@EditActivity))
                }
                findViewById<View>(R.id.iv_remove).apply {
                    isEnabled = true
                    RxView.clicks(this)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(EditActivityInitSpecialViewInlinedClickClosure2<Any>(this, this@EditActivity))
                }

                val et_money = findViewById<FilterEmojiEditText>(R.id.et_money)
                // money holds the last accepted price. Example: typing 3 and then 7 gives "37",
                // which is outside 0..5, so a toast appears and setText("3") restores the old
                // value. That setText calls onTextChanged again with "3", which is then accepted.
                et_money.addTextChangedListener(object : TextWatcher {
                    var money: String = ""
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Clearing the field stores "" as the accepted value, so the next
                        // out-of-range entry is cleared rather than restored.
                        if (et_money.text.toString().length > 0) {
                            if (et_money.text.toString()
                                    .toInt() in 0..5
                            ) {
                                money = et_money.text.toString()
                            } else {
                                val toast = Toast.makeText(
                                    this@EditActivity,
                                    "价格应在0-5元之间",
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()

                                if (money.isNotEmpty()) {
                                    et_money.setText(money)
                                } else {
                                    et_money.setText("")
                                }
                            }
                        } else {
                            money = et_money.text.toString()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            }
            3 -> {
                //相册
                initAlbum()
            }
            4 -> {
                findViewById<View>(R.id.tv_add_picture).apply {
                    isEnabled = true
                    RxView.clicks(this)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(EditActivityInitSpecialViewInlinedClickClosure3<Any>(this, this@EditActivity))
                }
                findViewById<View>(R.id.iv_remove).apply {
                    isEnabled = true
                    RxView.clicks(this)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(EditActivityInitSpecialViewInlinedClickClosure4<Any>(this, this@EditActivity))
                }
                // A case preview is forced to the checked state and the box is hidden, so
                // publishPost always receives the checked value for type 4.
                mFreeReadCheck.run {
                    isChecked = true
                    gone()
                }
            }
            5 -> {
            }
            6 -> {
                // initAudio also hides the free-read box for audio posts.
                initAudio()
                //添加图片
                photoAdapter.setPickHintText("添加图片(选填)")
                // The photo grid is optional for audio; submit sends it as extraUrl, not as
                // albumList.
                initAlbum()

                findViewById<LinearLayout>(R.id.ll_money).visibility = App.sApp.userBean?.let {
                    it.teacher?.feeStatus?.let { fee ->
                        if (fee == 1) View.VISIBLE else View.GONE
                    } ?: View.GONE

                } ?: View.GONE

                val et_money = findViewById<FilterEmojiEditText>(R.id.et_money)
                // This watcher works exactly like the type 2 price watcher, with its own
                // remembered money value.
                et_money.addTextChangedListener(object : TextWatcher {
                    var money: String = ""
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        if (et_money.text.toString().length > 0) {
                            if (et_money.text.toString()
                                    .toInt() in 0..5
                            ) {
                                money = et_money.text.toString()
                            } else {
                                val toast = Toast.makeText(
                                    this@EditActivity,
                                    "价格应在0-5元之间",
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()

                                if (money.isNotEmpty()) {
                                    et_money.setText(money)
                                } else {
                                    et_money.setText("")
                                }
                            }
                        } else {
                            money = et_money.text.toString()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            }
            7 -> {
                //相册
                initAlbum()
                //推荐内容-不收费
                mFreeReadCheck.run {
                    isChecked = true
                    gone()
                }
            }
        }
    }

    /**
     * Wires the title bar's cancel and finish buttons, with the same 500 ms throttle, and keeps
     * tv_count equal to the content length.
     */
    override fun initEvent() {
        super.initEvent()
        //取消
        findViewById<View>(R.id.tv_cancel).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitEventInlinedClickClosure<Any>(this, this@EditActivity))
        }
        //确定
        findViewById<View>(R.id.tv_finish).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitEventInlinedClickClosure2<Any>(this, this@EditActivity))
        }

        // The safe call skips the counter when tv_content is missing. The subscription goes into
        // mCompositeDisposable, the container that VideoActivity exposes.
        findViewById<TextView>(R.id.tv_content)?.let {
            mCompositeDisposable.add(RxTextView.textChanges(it).subscribe { sequence ->
                setText(R.id.tv_count, sequence.length.toString())
            })
        }
    }

    /**
     * If the video is in full screen, the back key only leaves full screen. Otherwise submit in
     * draft mode either finishes at once (nothing to save) or asks whether to save, with
     * super.onBackPressed passed in as ok.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            //判断监听到返回了结束全屏
            return
        }
        submit(true) {
            super.onBackPressed()
        }
    }

    /**
     * 发表前确认，确认后执行 [block]
     */
    internal fun showConfirm(block: () -> Unit) {
        // The MessageWindow callback receives true for the confirm button, so block runs only
        // after the user agrees.
        showPopupWindow(MessageWindow(this).setMassage("确定发表吗?", true, "取消", "发表") {
            if (it) block()
        })
    }

    /**
     * 发表（后台发送），发送成功后离开编辑页，不再询问是否保存草稿
     */
    internal fun backPressed() {
        // Runs the publish path (save = false); super.onBackPressed is passed in as ok.
        submit {
            super.onBackPressed()
        }
    }

    /**
     * 直接按返回离开编辑页（不经过本页的保存草稿询问）
     */
    internal fun superOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * The save flag selects draft mode. In draft mode, the getContent and getTitleString toasts
     * and the required-field checks are skipped, and if every field is empty, ok runs right away
     * instead of asking. In publish mode, a missing required field returns with no call to ok.
     */
    internal fun submit(
        save: Boolean = false,
        ok: () -> Unit = EditActivitySubmitClosure16//保存草稿后执行一下
    ) {
        when (type) {
            1 -> {
                //文字编辑
                mUploadType = 8
                val content = getContent(save)
                if (content.isEmpty()) {
                    if (save) ok()
                    return
                }
                // Text posts share one emptiness check for both modes: empty content ends here,
                // and ok runs only when saving.
                submit(save, content, type, ok = ok)
            }
            2 -> {
                //视频编辑
                mUploadType = 6
                val content = getContent(save)
                // The player's url can be null before a video is picked; "" then counts as no
                // video.
                var videoUrl = (findViewById<View>(R.id.jc_video) as SampleCoverVideo).url ?: ""
                if (videoUrl.isEmpty() && !save) {
                    showToast("请选择视频")
                    return
                }

                val money = (findViewById<View>(R.id.et_money) as EditText).text.toString()
                App.sApp.userBean?.let {
                    it.teacher?.feeStatus?.let { fee ->
                        if (fee == 1 && money.isEmpty() && !save) {
                            showToast("请填写定价")
                            return
                        }
                    }
                }

                if (videoUrl.isNotEmpty())
                    videoUrl = videoUrl.substring(8, videoUrl.length)
                // The rest runs inside the rxPermissionsWrite callback, so nothing is sent from
                // this branch unless that callback fires.
                rxPermissionsWrite {
                    if (!save) {
                        //发表-非草稿
                        if (content.isEmpty()) return@rxPermissionsWrite
                        submit(save, content, type, videoUrl = videoUrl, price = money, ok = ok)
                    } else {
                        //草稿
                        if (content.isEmpty() && videoUrl.isEmpty() && money.isEmpty()) {
                            ok()
                            return@rxPermissionsWrite
                        }
                        submit(save, content, type, videoUrl = videoUrl, price = money, ok = ok)
                    }
                }
            }
            3 -> {
                //相册编辑
                mUploadType = 2
                val content = getContent(save)
                val albumList = getAlbumList()
                // An empty album is rejected in publish mode only; a draft may have text without
                // photos.
                if (albumList.size <= 0 && !save) {
                    showToast("请选择图片")
                    return
                }
                if (save) {
                    //草稿
                    if (content.isEmpty() && albumList.size <= 0) {
                        ok()
                        return
                    }
                    submit(save, content, type, albumList = albumList, ok = ok)
                } else {
                    //发表-非草稿
                    if (content.isEmpty() || albumList.size <= 0) return
                    submit(save, content, type, albumList = albumList, ok = ok)
                }
            }
            4 -> {
                //案例预告编辑
                mUploadType = 4
                val content = getContent(save)
                val title = getTitleString(save)
                val imagePath = (findViewById<View>(R.id.iv_picture) as ImageViewJust).imagePath
                // There is no return after this toast; the combined check below is what stops
                // publishing without a picture.
                if (imagePath.isEmpty() && !save) {
                    showToast("请选择图片")
                }
                if (save) {
                    //草稿
                    if (content.isEmpty() && title.isEmpty() && imagePath.isEmpty()) {
                        ok()
                        return
                    }
                    submit(
                        save,
                        content,
                        type,
                        title = title,
                        imagePath = imagePath,
                        ok = ok
                    )
                } else {
                    //发表-非草稿
                    if (content.isEmpty() || title.isEmpty() || imagePath.isEmpty())
                        return
                    submit(save, content, type, title = title, imagePath = imagePath, ok = ok)
                }
            }
            // The link typed in tv_url is passed as imageUrl. In the private submit, a non-empty
            // imageUrl replaces the uploaded value as the url sent to publishPost.
            5 -> {
                //推荐文章编辑
                val content = getContent(save)
                val imageUrl = (findViewById<View>(R.id.tv_url) as EditText).text.toString().trim()
                if (imageUrl.isEmpty() && !save) {
                    showToast("分享链接不能为空")
                    return
                }
                // The link format is checked only when publishing, so a draft can keep a partial
                // link.
                if (!imageUrl.isWebUrl() && !save) {
                    showToast("请输入正确的链接格式")
                    return
                }
                if (save) {
                    //草稿
                    if (content.isEmpty() && imageUrl.isEmpty()) {
                        ok()
                        return
                    }
                    submit(save, content, type, imageUrl = imageUrl, ok = ok)
                } else {
                    //发表-非草稿
                    if (content.isEmpty() || imageUrl.isEmpty()) return
                    submit(save, content, type, imageUrl = imageUrl, ok = ok)
                }
            }
            // The recording path travels as videoUrl, the optional photos as extraUrl and the link
            // as extraUrl1. When publishing, the price check applies as for video.
            6 -> {
                //音频编辑
                val imageUrl = (findViewById<View>(R.id.tv_url) as EditText).text.toString().trim()

                val content = getContent(save)
                val albumList = getAlbumList()
                mUploadType = 3
                if (audioUrl.isEmpty() && !save) {
                    showToast("请先录音")
                    return
                }

                val money = (findViewById<View>(R.id.et_money) as EditText).text.toString().trim()
                App.sApp.userBean?.let {
                    it.teacher?.feeStatus?.let { fee ->
                        if (fee == 1 && money.isEmpty() && !save) {
                            showToast("请填写定价")
                            return
                        }
                    }
                }
                if (save) {
                    //草稿
                    if (content.isEmpty() && audioUrl.isEmpty() && money.isEmpty()) {
                        ok()
                        return
                    }
                    submit(
                        save,
                        content,
                        type,
                        videoUrl = audioUrl,
                        extraUrl = albumList,
                        extraUrl1 = imageUrl,
                        price = money,
                        ok = ok
                    )
                } else {
                    //发表-非草稿
                    if (content.isEmpty() || audioUrl.isEmpty()) return
                    submit(
                        save,
                        content,
                        type,
                        videoUrl = audioUrl,
                        extraUrl = albumList,
                        extraUrl1 = imageUrl,
                        price = money,
                        ok = ok
                    )
                }
            }
            7 -> {
                //推荐内容(书籍)
                val imageUrl = (findViewById<View>(R.id.tv_url) as EditText).text.toString().trim()
                val content = getContent(save)
                // The title is read with save = true in both modes, so it is never required and no
                // toast is shown. Publishing needs only content.
                val title = getTitleString(true)
                val albumList = getAlbumList()
                mUploadType = 5
                // Stored in a field instead of passed as an argument; the private submit reads it
                // when calling publishPost.
                extraImageUrl = imageUrl
                if (save) {
                    //草稿
                    if (content.isEmpty() && title.isEmpty()) {
                        ok()
                        return
                    }
                    submit(save, content, type, title = title, albumList = albumList, ok = ok)
                } else {
                    //发表-非草稿
                    if (content.isEmpty()) return
                    submit(
                        save,
                        content,
                        type,
                        title = title,
                        albumList = albumList,
                        ok = ok
                    )
                }
            }
        }
    }

    /**
     * Builds four upload steps, one for the extra photos, the video, the album and the single
     * image, each wrapping its own input. In draft mode all of them and the text fields go to the
     * dialog's handler; in publish mode they are chained below.
     */
    private fun submit(
        save: Boolean,
        content: String,
        type: Int,
        title: String = "",
        videoUrl: String = "",
        imageUrl: String = "",
        imagePath: String = "",
        albumList: ArrayList<String>? = null,
        extraUrl: ArrayList<String>? = null,
        extraUrl1: String = "",
        price: String = "",
        ok: () -> Unit = EditActivitySubmitClosure//保存草稿后执行一下
    ) {
        val uploadVideo = EditActivitySubmitClosure2(this, videoUrl)
        val uploadImage = EditActivitySubmitClosure3(this, imagePath)
        val uploadAlbum = EditActivitySubmitClosure4(this, albumList)
        val uploadExtraAlbum = EditActivitySubmitClosure5(this, extraUrl)

        if (save) {
            //保存草稿
            showPopupWindow(
                MessageWindow(this)
                    .setMassage("保存为草稿吗?", false, "不保存", "保存",
                        EditActivitySubmitClosure6(this, uploadExtraAlbum, uploadVideo,
                            uploadAlbum, uploadImage, content, type, title, imageUrl,
                            extraUrl1, price, ok)
                    )
            )
        } else {
            //发表
            moveTaskToBack(true)
            // Posts 2 on the "homeData" bus key right away, before the upload has finished.
            RxBus.instance.post("homeData", 2)
            showToast("正在后台自动发送中")

            // Forwards loading and cancel calls to the activity. Error text is shown with the
            // "发表失败：" prefix.
            val helper = object : RequestHelper {
                override fun showLoadDialog(msg: String, canCancel: Boolean) {
                    this@EditActivity.showLoadDialog(msg, canCancel)
                }

                override fun dismissLoadDialog() {
                    this@EditActivity.dismissLoadDialog()
                }

                override fun showToast(msg: String?) {
                    this@EditActivity.showToast("发表失败：$msg")
                }

                override fun cancelRequest(disposable: Disposable) {
                    this@EditActivity.cancelRequest(disposable)
                }

            }
            // Starts from an empty string and passes each result into the next upload step in a
            // fixed order: extra photos, video, album, image. The last result becomes the post's
            // url unless imageUrl is non-empty. The price is sent only for feeStatus 1 and is "0"
            // otherwise. After a result passes errorFilter, the draft is deleted; the work runs on
            // the io scheduler and results are delivered on the main thread.
            Observable.just("")
                .flatMap(EditActivitySubmitClosure7(uploadExtraAlbum))
                .flatMap(EditActivitySubmitClosure8(uploadVideo))
                .flatMap(EditActivitySubmitClosure9(uploadAlbum))
                .flatMap(EditActivitySubmitClosure10(uploadImage))
                .flatMap {
                    HttpManager.publishPost(
                        content, type,
                        mFreeReadCheck.isChecked.parseString(),
                        if (imageUrl.isNotEmpty()) imageUrl else it,
                        title,
                        thumbnailUrl, duration,
                        price = if (App.sApp.userBean?.teacher?.feeStatus == 1) price else "0",
                        extraUrl = extraImageUrl,
                        extraUrl1 = extraUrl1
                    )
                }.errorFilter(EditActivitySubmitClosure12)
                .flatMap {
                    HttpManager.deleteDraft(draftsBean?.id)
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(EditActivitySubmitInlinedRequestSucceedClosure<Any>(helper, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EditActivitySubmitInlinedRequestSucceedClosure2(helper, helper, this, ok))
        }
    }

    /**
     * Reads the trimmed body. In publish mode it also shows a toast when the body is empty;
     * callers still decide whether to stop.
     */
    private fun getContent(save: Boolean): String {
        val content = (findViewById<View>(R.id.tv_content) as EditText).text.toString().trim()
        if (content.isEmpty() && !save)
            Toast.makeText(this, "发表内容不能为空", Toast.LENGTH_SHORT).show()
        return content
    }

    /**
     * Same pattern for the title: trimmed, with a toast only when empty and save is false.
     */
    private fun getTitleString(save: Boolean): String {
        val title = (findViewById<View>(R.id.tv_title) as EditText).text.toString().trim()
        if (title.isEmpty() && !save)
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show()
        return title
    }

    /**
     * Results other than RESULT_OK are ignored. The three request codes fill the photo grid, the
     * video player or the cover picture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (
            requestCode == REQUEST_CODE_SELECT_PHOTO
            && data != null
        ) {
            //获取照片集
            ArrayList<String>().apply {
                // With a count above 0 the picker returned a list under "data"; otherwise a single
                // path under SelectPhotoDialogActivity.PATH is read.
                val count = data.getIntExtra("count", -1)
                if (count > 0) {
                    addAll(data.getStringArrayListExtra("data"))
                } else {
                    add(data.getStringExtra(SelectPhotoDialogActivity.PATH))
                }
                forEach {
                    // Once the marker is gone (nine photos), every remaining picked path is
                    // skipped. Example: 7 photos plus the marker, and 3 picked: the first makes 8
                    // photos plus the marker, the second reaches 9 and drops the marker, and the
                    // third is ignored.
                    if (dataList[dataList.size - 1] !is Int) return@forEach
                    dataList.add(dataList.size - 1, it)
                    if (dataList.size > PHOTO_MAX_NUMBER) {
                        dataList.removeAt(dataList.size - 1)
                        photoAdapter.notifyItemChanged(dataList.size - 1)
                        photoAdapter.notifyItemRangeChanged(dataList.size - 1, dataList.size)
                    } else {
                        photoAdapter.notifyItemInserted(dataList.size - 2)
                        photoAdapter.notifyItemRangeChanged(dataList.size - 2, dataList.size)
                    }
                }
            }
        } else if (
            requestCode == REQUEST_CODE_SELECT_VIDEO
            && data != null
        ) {
            //获取选中的视频
            visibility(R.id.layout_remove, true)
            visibility(R.id.tv_add_video, false)

            val path = data.getStringExtra(SelectVideoDialogActivity.PATH)
            duration = data.getLongExtra(SelectVideoDialogActivity.DURATION, 0)
            if (duration != 0L) {
                //时长/1000
                duration /= 1000
            }
            find = findViewById<View>(R.id.jc_video) as SampleCoverVideo
            // The local path is turned into a file URI; submit later strips that prefix again
            // before uploading.
            find!!.defaultVideoOption("file:///" + path)
                .build(find)

        } else if (requestCode == REQUEST_CODE_SELECT_PICTURE
            && data != null
        ) {
            visibility(R.id.layout_remove, true)
            visibility(R.id.tv_add_picture, false)
            // Shows the picked cover by its local path; submit reads it back through imagePath.
            val path = data.getStringExtra(SelectPhotoDialogActivity.PATH)
            (findViewById<View>(R.id.iv_picture) as ImageViewJust).setImage(path, false)
        }
    }

    /**
     * Creates the recorder and wires its listener and the start, remove, pause, confirm and replay
     * controls. Elapsed time builds up across pauses through time and timeTotal.
     */
    private fun initAudio() {
        mFreeReadCheck.visibility = View.GONE

        mp3Record = RecoderAudioUtils()
        mp3Record!!.setOnRecorderListener(object : RecoderAudioUtils.OnRecorderListener {
            override fun onUpdate(db: Int, time: Long) {
                Log.e("--------this_-------", "--------- $time")

                // Adds the current segment to time saved before a pause. Example: timeTotal 30000
                // and a segment at 5000 give 35000 ms, shown as 35 seconds.
                this@EditActivity.time = timeTotal + time
                setText(R.id.tv_start, (this@EditActivity.time / 1000).toTimeString())

                // At 600 seconds (10 minutes) recording is ended through finishRecord.
                if ((this@EditActivity.time / 1000) >= 600) {
                    showToast("录音不能超过10分钟")
                    mp3Record!!.finishRecord()
                }
            }

            override fun onFinish(filePath: String, time: Long) {
                isAudioPause = false
                timeTotal = 0
                // The shown length and the uploaded duration come from the accumulated time field,
                // while playTime takes the recorder's own time argument.
                setText(R.id.tv_finish_time, (this@EditActivity.time / 1000).toTimeString())
                duration = this@EditActivity.time / 1000//上传时长
                playTime = time.toInt()
                audioUrl = filePath
                // Logs the local path of the finished file, which submit sends as videoUrl.
                Log.e("ASD===", audioUrl)//音频文件本地路径
                setText(R.id.tv_start, "开始录音")
                visibility(R.id.layout_ing, false)
                visibility(R.id.layout_finish, true)
                visibility(R.id.tv_start, false)
            }
        })
        //开始录音
        findViewById<View>(R.id.tv_start).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitAudioInlinedClickClosure<Any>(this, this@EditActivity))
        }

        //删除
        findViewById<View>(R.id.iv_remove).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitAudioInlinedClickClosure2<Any>(this, this@EditActivity))
        }

        findViewById<View>(R.id.tv_pause).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitAudioInlinedClickClosure4<Any>(this, this@EditActivity))
        }

        //确定录音（录音栏里的 tv_finish，不是标题栏的发表按钮）
        findViewById<View>(R.id.layout_ing).findViewById<View>(R.id.tv_finish).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitAudioInlinedClickClosure3<Any>(this, this@EditActivity))
        }
        findViewById<View>(R.id.layout_finish).apply {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditActivityInitAudioInlinedClickClosure5<Any>(this, this@EditActivity))
        }
    }

    /**
     * Keeps only the String paths, dropping the Int marker, and returns a new list so later
     * changes to dataList do not affect it.
     */
    private fun getAlbumList(): ArrayList<String> {
        val albumList = ArrayList(dataList.filterIsInstance<String>())
        return albumList
    }

    private fun initAlbum() {
        val rv_content = findViewById<View>(R.id.rv_content) as RecyclerView
        // Three-column grid. Every item tap goes through the call lambda, which tells items apart
        // by the data type.
        rv_content.layoutManager = GridLayoutManager(this, 3)
        val call: (Int, Int, Any) -> Unit = { viewId, position, data ->
            if (data is Int) {
                // Tapping the marker opens the picker with the full limit of 9, not the free
                // slots; onActivityResult enforces the cap when adding.
                startActivityForResult<SelectPhotoDialogActivity>(
                    REQUEST_CODE_SELECT_PHOTO,
                    "count" to PHOTO_MAX_NUMBER
                )
            } else {
                when (viewId) {
                    //删除
                    R.id.tv_delete -> {
                        //若无+号则先加上+号
                        if (dataList[dataList.size - 1] !is Int) {
                            dataList.add(R.mipmap.f28_tianjia)
                            photoAdapter.notifyItemInserted(dataList.size - 1)
                        }
                        dataList.removeAt(position)
                        photoAdapter.notifyItemRemoved(position)
                        photoAdapter.notifyItemRangeChanged(position, dataList.size)
                    }
                    //选择照片集中的照片
                    else -> {
                        // Without the marker, dataList holds only paths and is passed as is.
                        // Otherwise a filtered copy is sent; positions still match because the
                        // marker is last.
                        if (dataList[dataList.size - 1] !is Int) {
                            startActivity<ImagePagerActivity>(
                                "position" to position,
                                "url" to dataList
                            )
                        } else {
                            val albumList = ArrayList(dataList.filterIsInstance<String>())
                            startActivity<ImagePagerActivity>(
                                "position" to position,
                                "url" to albumList
                            )
                        }
                    }
                }
            }
        }
        val adapter = photoAdapter
        rv_content.adapter = adapter
        photoAdapter.itemClick = call
    }

    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        // The msg argument is ignored; every loading dialog on this screen shows the fixed
        // publishing text.
        super.showLoadDialog("正在发布中，请稍后...", canCancel)
    }

    /**
     * The screen draws its own title bar (tv_title_content, tv_cancel, tv_finish), so the base
     * title is hidden.
     */
    override fun hideTitle(): Boolean = true

    override fun setContentViewRes(): Int = R.layout.activity_edit

    override fun onRestart() {
        super.onRestart()
    }

    override fun onDestroy() {
        // find is non-null only after a video was picked, so a video loaded from a draft is not
        // released here.
        find?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Saves the elapsed time into timeTotal before pausing, so the next onUpdate continues
        // from it, and sets the pause button's label to "继续".
        if (mp3Record != null && isAudioPause) {
            //立即保持时间准确
            timeTotal = time
            isAudioPause = false
            mp3Record?.pauseRecord()
            findViewById<TextView>(R.id.tv_pause).text = "继续"
        }
    }


    override fun onStop() {
        super.onStop()
        // Any live recorder is stopped when the activity is no longer visible, whether or not it
        // was paused.
        if (mp3Record != null) {
            mp3Record?.stopRecord()
        }
    }

}
