/*
 * A multi-purpose text editor screen, started for a result, whose behaviour is picked by the
 * integer type extra. initView shows or hides views for that type and wires a throttled save
 * click; distribute then sends the entered text down one path per type. Some paths upload the
 * chosen photos first and chain the server call onto the uploaded result. Photos live in the
 * adapter's own list, with an Int "add" tile kept last while there is room. For types 2 and 7 a
 * draft is saved on back press and restored in initView, keyed by the "answerId" extra.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.View
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toInt
import com.cytevia.just.utlis.kt.toRetain
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_general_editor.*
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class GeneralEditorActivity: BaseActivity(){
    companion object {
        /**
         * Request code used by startSecretMsg, so the calling activity matches its
         * onActivityResult against 0.
         */
        const val REQUEST_CODE = 0
        /** 发送给谁 */
        const val EXTRA_TO_UID = "receiverId"
        /** 标题 */
        const val EXTRA_TITLE = "title"
        /** 提示 */
        const val EXTRA_HINT = "hint"
        /** 初始内容 */
        const val EXTRA_TEXT = "text"
        /** 类型 1发送私信 2创建问题 3直接返回内容 4、5、6修改个人资料 7保存问题 8回答问题 */
        const val EXTRA_TYPE = "type"

        /**
         * Key under which succeed returns the edited text in the result Intent.
         */
        const val RESULT_CONTENT = "content"
        /** 发布给某人私信 */
        fun startSecretMsg(activity: Activity, type: Int, title: String, toUid: Int) {
            // Only type, title and receiver are passed, so the hint falls back to the default and
            // the editor starts empty.
            activity.startActivityForResult(
                    Intent(activity,GeneralEditorActivity::class.java)
                            .putExtra(EXTRA_TYPE,type)
                            .putExtra(EXTRA_TITLE,title)
                            .putExtra(EXTRA_TO_UID,toUid)
                    , REQUEST_CODE)
        }
    }

    /**
     * Lazy and nullable: with no "UserBean" extra it is null, and initData skips the price row.
     */
    internal val mUserBean by lazy { intent.getParcelableExtra<UserBean>("UserBean") }
    /**
     * Defaults to 0 when the extra is missing, which skips all type-specific setup and lands in
     * the toast branch of distribute.
     */
    val type by lazy { intent.getIntExtra(EXTRA_TYPE,0) }

    override fun initView() {
        super.initView()
        val backView: View = findViewById(R.id.tv_back)
        backView.isEnabled = true
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap acts
        // once.
        RxView.clicks(backView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(GeneralEditorActivityInitViewInlinedClickClosure<Any>(backView, this))
        tv_title.setText(intent.getStringExtra(EXTRA_TITLE))
        setText(R.id.et_content, intent.getStringExtra(EXTRA_TEXT))

        // A null or empty hint falls back to the default text; type 1 overrides it again below.
        var hint = intent.getStringExtra(EXTRA_HINT)
        if (hint==null||hint.isEmpty()){
            hint="请填写详细内容"
        }
        et_content.hint = hint

        // textChanges emits the current text on subscribe, so the counter shows the length of any
        // initial text right away; the subscription is kept in mCompositeDisposable.
        mCompositeDisposable.add(RxTextView.textChanges(et_content)
                .subscribe { setText(R.id.tv_hint, (it.length).toString()) })

        tv_agree.visibility= View.GONE
        // The two boxes mirror each other: checking one unchecks the other, and unchecking one
        // checks the other. tv_disagree's state is later sent to the server as the private flag
        // through toInt.
        tv_agree.setOnCheckedChangeListener { buttonView, isChecked ->
            tv_disagree.isChecked=!isChecked
        }

        tv_disagree.setOnCheckedChangeListener { buttonView, isChecked ->
            tv_agree.isChecked=!isChecked
        }
        tv_box1.setText(Html.fromHtml("<b><tt>公开</tt></b>（即第三方可以看到该问题，如果想看答案，需支付1元查看，" +
                "这个收入归提问者本人，欢迎提好问题，您可以获得额外收益）"))
        tv_box2.setText(Html.fromHtml("<b><tt>私密</tt></b>（即问题和答案均保密，不对第三方公开，仅您自己和回答者可见）"))
        // Tapping the explanation text toggles its box, and the listeners above then flip the
        // other box.
        tv_box1.setOnClickListener {
            tv_agree.isChecked=!tv_agree.isChecked
        }
        tv_box2.setOnClickListener {
            tv_disagree.isChecked=!tv_disagree.isChecked
        }
        when(type){
            1-> {
                et_content.hint="请填写详细内容（或网页链接）"
            }
            // Types 2 and 7 show the public/private choice and try to restore a saved draft.
            2,7->{
                tv_agree.visibility= View.VISIBLE
                tv_disagree.visibility= View.VISIBLE
                tv_hint2.visibility= View.VISIBLE
                tv_box1.visibility= View.VISIBLE
                tv_box2.visibility= View.VISIBLE

                // Draft key is answerId as a string, "0" when the extra is missing; onBackPressed
                // writes the same key.
                val itemdata=SPUtils.instance().getString((intent.getIntExtra("answerId",0).toString()))
                // A blank string means no draft was stored.
                if (!itemdata.isBlank()){
                    val data = JSONObject(itemdata)
                    if (data.has("content")) {
                        val content=data.optString("content")
                        et_content.setText(content)
                        et_content.setSelection(content.length)
                    }
                    if (data.has("pic")) {
                        // The default add tile is replaced by the stored paths; the tile is
                        // re-added only below the cap, so 9 stored paths leave no tile and no more
                        // photos can be added.
                        dataList.clear()
                        // "pic" holds a JSON array of path strings, as written from getAlbumList
                        // in onBackPressed.
                        dataList.addAll(Gson().fromJson(data.optString("pic"), GeneralEditorActivityInitViewClosure7().type))
                        if (dataList.size<PHOTO_MAX_NUMBER){
                            dataList.add(R.mipmap.f28_tianjia)
                        }
                    }
                }
            }
        }
        // Only these types show the photo grid and upload photos; types 3 to 6 are text only.
        if (type==1||type==2||type==7||type==8){
            if (type==2){
                setText(R.id.tv_save, "确认")
            }else{
                setText(R.id.tv_save, "发送")
            }
            visibility(R.id.rv_content, true)

            initAlbum()
        }

        val saveView: View = findViewById(R.id.tv_save)
        saveView.isEnabled = true
        // Save clicks are throttled with the same 500 ms window as the back view.
        RxView.clicks(saveView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(GeneralEditorActivityInitViewInlinedClickClosure2<Any>(saveView, this))

    }

    override fun initData() {
        // Runs only when the bean has a teacher; the fee is formatted with toRetain and the price
        // row is made visible.
        mUserBean?.teacher?.let{
            tv_price.text = "(提问费${it.questionFee.toRetain()}元)"
            visibility(R.id.rl_layout, true)
        }
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_general_editor
    }

    override fun hideTitle(): Boolean {
       return true
    }

    internal fun distribute(value: String) {
        // The activity itself is passed as the RequestHelper to every subscriber built below.
        val helper: RequestHelper = this
        when (type) {
            1 -> {
               sendSecreteMessage(value)
            }
            2->{
                submit2(value,type)
            }
            // An empty message makes succeed skip its toast and just return the text.
            3 -> {
                succeed(value, "")
            }
            4 -> {
                // Types 4, 5 and 6 each send the text as a different named field of saveInfo; the
                // request runs on the io scheduler and its result is handled on the main thread.
                HttpManager.saveInfo(skillFiled = value)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(GeneralEditorActivityDistributeInlinedRequestSucceedClosure<Disposable>(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(GeneralEditorActivityDistributeInlinedRequestSucceedClosure2(helper, helper, this, value))
            }
            5 -> {
                HttpManager.saveInfo(commitment = value)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(GeneralEditorActivityDistributeInlinedRequestSucceedClosure3<Disposable>(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(GeneralEditorActivityDistributeInlinedRequestSucceedClosure4(helper, helper, this, value))
            }
            6 -> {
                HttpManager.saveInfo(shareContent = value)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(GeneralEditorActivityDistributeInlinedRequestSucceedClosure5<Disposable>(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(GeneralEditorActivityDistributeInlinedRequestSucceedClosure6(helper, helper, this, value))
            }
            7,8 ->{
                submit(value,type)
            }
            else -> {
                // Any other type just shows the text as a toast and keeps the screen open.
                showToast(value)
            }
        }
    }


    private fun sendSecreteMessage(value: String) {
        val helper: RequestHelper = this
        // Starting from just("") puts the photo upload inside the chain, so it runs on the io
        // scheduler; its emitted string becomes the last argument of sendNotify.
        Observable.just("")
                .flatMap {
                    uploadAlbum(8)
                }.flatMap {
                    HttpManager.sendNotify(3,intent.getIntExtra(EXTRA_TO_UID, 0),value,it)
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(GeneralEditorActivitySendSecreteMessageInlinedRequestSucceedShowMessageClosure<Disposable>(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GeneralEditorActivitySendSecreteMessageInlinedRequestSucceedShowMessageClosure2(helper, true, helper, this, value))
    }

    /**
     * Closes the screen with RESULT_OK and the text under RESULT_CONTENT; the default message is
     * shown as a toast unless it is empty.
     */
    internal fun succeed(value: String, message: String = "修改成功") {
        if (message.isNotEmpty())
        showToast(message)
        setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_CONTENT, value))
        finish()
    }

    /**
     * The passed message is ignored, so every loading dialog on this screen shows the publishing
     * text.
     */
    override fun showLoadDialog(msg: String, cancelable: Boolean) {
        super.showLoadDialog("正在发布中，请稍后...", cancelable)
    }

    /****************************************相册部分 start*****************************************/
    private val photoAdapter = PhotoAdapter(true)
    /**
     * The adapter's own list, so every change must be followed by a notify call. String items are
     * photo paths; the Int is the add tile and is only ever kept as the last item.
     */
    private val dataList = photoAdapter.dataList.apply {
            this.add(R.mipmap.f28_tianjia)
    }
    private val REQUEST_CODE_SELECT_PHOTO = 134
    /**
     * Cap on items in the grid, tile included: up to 8 photos plus the tile, or 9 photos with no
     * tile.
     */
    private val PHOTO_MAX_NUMBER = 9

    private fun initAlbum() {
        rv_content.layoutManager = GridLayoutManager(this, 3)
        rv_content.adapter = photoAdapter

        // Tapping the Int tile opens the picker with a count of 9, whatever number of photos is
        // already present.
        photoAdapter.setItemClick { id, position, item ->
            if (item is Int) {
                //增加图片
                AnkoInternals.internalStartActivityForResult(
                        this, SelectPhotoDialogActivity::class.java, REQUEST_CODE_SELECT_PHOTO,
                        arrayOf("count" to 9)
                )
            } else {
                // Deleting from a full grid first re-adds the tile so there is room again: 9 paths
                // become 9 paths plus tile, then 8 paths plus tile after the removal.
                if (id == R.id.tv_delete) {
                    if (dataList[dataList.size - 1] !is Int) {
                        dataList.add(R.mipmap.f28_tianjia)
                        photoAdapter.notifyItemInserted(dataList.size - 1)
                    }
                    dataList.removeAt(position)
                    photoAdapter.notifyItemRemoved(position)
                    // Rebinds the items after the removed one, since their positions shifted by
                    // one.
                    photoAdapter.notifyItemRangeChanged(position, dataList.size)
                } else {
                    // With the tile last, only the String paths are passed to the pager; without
                    // it dataList already holds only paths.
                    if (dataList[dataList.size - 1] is Int) {
                        val list = getAlbumList()
                        AnkoInternals.internalStartActivity(
                                this, ImagePagerActivity::class.java,
                                arrayOf("position" to position, "url" to list)
                        )
                    }else{
                        AnkoInternals.internalStartActivity(
                                this, ImagePagerActivity::class.java,
                                arrayOf("position" to position, "url" to dataList)
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PHOTO && data != null) {//添加相册
                // A positive count means a multi-select list under "data"; otherwise a single path
                // comes under PATH.
                val count = data.getIntExtra("count", -1)
                val photoList = ArrayList<String>().also {
                    if (count > 0) {
                        it.addAll(data.getStringArrayListExtra("data"))
                    } else {
                        it.add(data.getStringExtra(SelectPhotoDialogActivity.PATH))
                    }
                }
                for (photo in photoList) {
                    // Stops once the tile has gone, meaning the grid is full and leftover picks
                    // are dropped.
                    if (dataList[dataList.size - 1] !is Int) break
                    // Each new path is inserted just before the tile.
                    dataList.add(dataList.size - 1, photo)
                    // Going past 9 means 9 paths plus the tile, so the tile is dropped: 8 items (7
                    // paths and the tile) become 9 with one pick and stay; a second pick makes 10,
                    // the tile is removed, and later picks hit the break above.
                    if (dataList.size > PHOTO_MAX_NUMBER) {
                        dataList.removeAt(this.dataList.size - 1)
                        photoAdapter.notifyItemChanged(dataList.size - 1)
                        photoAdapter.notifyItemRangeChanged(dataList.size - 1, dataList.size)
                    } else {
                        photoAdapter.notifyItemInserted(dataList.size - 2)
                        photoAdapter.notifyItemRangeChanged(dataList.size - 2, dataList.size)
                    }
                }
            }
        }

        // Checked separately from the photo branch: success clears the stored draft for answerId
        // and closes with RESULT_OK.
        if (requestCode==REQUEST_CODE_ASK_QUESTION&&resultCode== Activity.RESULT_OK){
            showToast("提问成功")
            SPUtils.instance().remove(intent.getIntExtra("answerId",0).toString())
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Keeps only String entries, leaving out the Int add tile.
     */
    private fun getAlbumList(): ArrayList<String> {
        val list = ArrayList<String>()
        for (uri in dataList) {
            if (uri is String) {
                list.add(uri)
            }
        }
        return list
    }

    private fun uploadAlbum(type: Int): Observable<String> {
        // The type is forwarded to uploadImages: 8 for private messages, 10 for questions and
        // answers.
        return HttpManager.uploadImages(getAlbumList(), type)
    }

    /****************************************相册部分 end*******************************************/
    private fun submit(value: String,type: Int) {
        val helper: RequestHelper = this
        Observable.just("")
                .flatMap { uploadAlbum(10) }
                .flatMap {
                    // Type 8 answers the question given by the "target" long extra (-1 if absent);
                    // type 7 saves the edited question under answerId with tv_disagree's state as
                    // the private flag.
                    if (type!=7){
                        //回答
                        HttpManager.answerQuestion(intent.getLongExtra("target",-1),value,it)
                    }else{
                        //编辑提问
                        HttpManager.saveQuestion(value,it,intent.getIntExtra("answerId",0),(tv_disagree.isChecked).toInt())
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(GeneralEditorActivitySubmitInlinedRequestSucceedClosure<Disposable>(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GeneralEditorActivitySubmitInlinedRequestSucceedClosure2(helper, helper, this, type))
    }

    internal val REQUEST_CODE_ASK_QUESTION=121
    /**
     * Type 2 path: uploads photos, then creates a question for answerId with the private flag from
     * tv_disagree.
     */
    private fun submit2(value: String,type: Int) {
        val helper: RequestHelper = this
        Observable.just("")
                .flatMap { uploadAlbum(10) }
                .flatMap {
                    HttpManager.createQuestionAnswer(intent.getIntExtra("answerId",0),value,it,(tv_disagree.isChecked).toInt())
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(GeneralEditorActivitySubmit2InlinedRequestSucceedClosure<Disposable>(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GeneralEditorActivitySubmit2InlinedRequestSucceedClosure2(helper, helper, this))
    }

    override fun onBackPressed() {
        when(type){
            // For types 2 and 7 a draft is written on every back press; with no text and no photos
            // the empty JSON object still replaces any earlier draft.
            2,7->{
                val jsonObject = JSONObject()
                if (et_content.text.length>0){
                    jsonObject.put("content",et_content.text)
                }
                val albumList = getAlbumList()
                // Paths are stored as a JSON string inside the object, the form initView reads
                // back under "pic".
                if (albumList.isNotEmpty()&&albumList.size!=0){
                    jsonObject.put("pic", Gson().toJson(albumList))
                }
                SPUtils.instance().put(intent.getIntExtra("answerId",0).toString(),jsonObject.toString()).apply()
            }
        }
        super.onBackPressed()
    }
}
