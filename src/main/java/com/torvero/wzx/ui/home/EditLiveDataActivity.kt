/*
 * A form for creating or editing a live session post, with a cover image, title, description, one
 * day with a start and an end time and, for fee-enabled teachers, a live price and a replay price.
 * initData fills the form from a HomeBean (an existing post) or a DraftsBean. initEvent wires
 * throttled clicks. Picking a time runs checkDate, then checkTime1, then checkTime2, which turns
 * the picks into epoch-millisecond strings. submit validates the form, then uploads the cover,
 * publishes or updates the post and deletes the draft. picPath, startTime and endTime are shared
 * state that initData, the pickers and onActivityResult write and submit reads.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.view.SolveEditTextScrollClash
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.getHourTimeDate
import com.torvero.wzx.utils.getMinTimeDate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.android.synthetic.main.activity_edit_livedata.*
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class EditLiveDataActivity : BaseActivity() {
    /**
     * Links the photo request in startCheckPicture to the result check in onActivityResult.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 55

    /**
     * Holds either a local path returned by the photo dialog or the remote thumbnail URL of the
     * post or draft. submit compares it with that URL to decide whether an upload is needed.
     */
    internal var picPath = ""       //本地图片路径

    /**
     * Epoch milliseconds as decimal strings. An empty string means not chosen, and submit refuses
     * to send until both are set.
     */
    internal var startTime = "" //开始时间
    internal var endTime = "" //结束时间

    /**
     * yearStr holds "yyyy-MM-dd" from checkDate. timeStr1 and timeStr2 hold "HH : mm" start and
     * end picks, which are joined with yearStr so getCurrentTime can parse them.
     */
    private var yearStr = "" //年月日
    private var timeStr1 = "" //时分
    private var timeStr2 = ""
    /**
     * Kept as a field so the buttons in the custom picker layout can call returnData and dismiss
     * on the same picker.
     */
    internal var pvTime: TimePickerView? = null

    /**
     * One options picker for the start time and one for the end time. Each is rebuilt every time
     * it is opened.
     */
    internal var pvNoLinkOptions: OptionsPickerView<String>? = null
    internal var pvNoLinkOptions2: OptionsPickerView<String>? = null

    private fun initStartTime(time: String) {
        this.startTime = time
    }

    private fun initEndTime(time: String) {
        this.endTime = time
    }


    /**
     * A non-null value means the screen edits an existing post. It switches the title and button
     * text, skips the draft prompt on back, and makes submit call updatePost instead of
     * publishPost.
     */
    internal val homeBean: HomeBean? by lazy {
        intent.getParcelableExtra<HomeBean>("bean")
    }

    /**
     * The draft used to prefill the form. Its id is passed to deleteDraft after a successful
     * publish or update.
     */
    internal val draftsBean: DraftsBean? by lazy {
        intent.getParcelableExtra<DraftsBean>("DraftsBean")
    }


    override fun initView() {
        et_liveContent.setOnTouchListener(SolveEditTextScrollClash(et_liveContent))

        //老师才显示价格
        val userBean = App.sApp.userBean
        var userType = userBean?.teacher
        // The price row is shown only when the teacher's feeStatus is 1. A missing user or teacher
        // hides it. The same condition gates price validation in submit and which prices it sends.
        ll_money.visibility = if (userType?.feeStatus == 1){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    override fun initData() {
        if (homeBean != null) {
            val headerData = homeBean
            setText(R.id.tv_title_content, "修改直播讲解")
            setText(R.id.tv_fragment_confirm, "更新")
            // Setting picPath to the existing remote URL lets submit reuse that URL instead of
            // uploading again when the cover is unchanged.
            picPath = headerData!!.thumbnailUrl
            (iv_picture as ImageViewJust).setImage(headerData.thumbnailUrl)
            et_liveTitle.setText(headerData!!.title)
            et_liveContent.setText(headerData!!.content)
            val sdfDay = SimpleDateFormat("yyyy-MM-dd")
            val sdfHour = SimpleDateFormat("HH : mm")
            // Builds the summary as start day, start "HH : mm", then end "HH : mm".
            // DateFormat.format accepts the Long millisecond values directly.
            tv_checkDate.setText(sdfDay.format(Date(headerData!!.startTime)) + " " + sdfHour.format(headerData!!.startTime) + " —— " + sdfHour.format(headerData!!.endTime))

            et_livePageNumber.setText(headerData!!.price.toString())

            et_livemoney.setText(headerData!!.lookBackPrice.toString())

            // Stored as strings so they pass submit's emptiness checks without opening the pickers
            // again.
            initStartTime(headerData!!.startTime.toString())
            initEndTime(headerData!!.endTime.toString())

            //如果直播  结束则禁用
            if (System.currentTimeMillis() >= headerData!!.endTime) {
                et_liveTitle.setFocusable(false)
                et_liveTitle.setFocusableInTouchMode(false)
                et_liveContent.setFocusable(false)
                et_liveContent.setFocusableInTouchMode(false)
                et_livePageNumber.setFocusable(false)
                et_livePageNumber.setFocusableInTouchMode(false)
            }
        }

        // Runs after the post branch, so when both extras are present the draft values overwrite
        // the post's values. Empty or null strings are skipped, but the prices and times are
        // always written, including zero.
        if (draftsBean != null) {
            val data = draftsBean
            data!!.run {
                thumbnailUrl?.let {
                    if (it.isNotEmpty()) {
                        (iv_picture as ImageViewJust).setImage(it)
                        picPath = it
                    }
                }
                title?.let {
                    if (it.isNotEmpty()) {
                        et_liveTitle.setText(it)
                    }
                }
                content?.let {
                    if (it.isNotEmpty()) {
                        et_liveContent.setText(it)
                    }
                }
                price.let {
                    et_livePageNumber.setText(it.toString())
                }
                lookBackPrice.let {
                    et_livemoney.setText(it.toString())
                }
                val sdfDay = SimpleDateFormat("yyyy-MM-dd")
                val sdfHour = SimpleDateFormat("HH : mm")
                tv_checkDate.setText(sdfDay.format(Date(data!!.startTime)) + " " + sdfHour.format(data!!.startTime) + " —— " + sdfHour.format(data!!.endTime))
                initStartTime(data!!.startTime.toString())
                initEndTime(data!!.endTime.toString())
            }
        }

        // 监听 RxBus 中 "EditType" 的事件，没有对应的 Subject 时新建一个并登记
        val rxBus = RxBus.instance
        // When the key maps to something that is not a Subject, a new PublishSubject is used but
        // not stored in the map.
        val subject: Subject<Any>
        if (rxBus.maps.containsKey("EditType")) {
            subject = if (rxBus.maps["EditType"] is Subject<*>) {
                rxBus.maps["EditType"] as Subject<Any>
            } else {
                PublishSubject.create<Any>()
            }
        } else {
            subject = PublishSubject.create<Any>()
            rxBus.maps["EditType"] = subject
        }
        // Only Integer events pass through to the subscriber.
        subject.ofType(Integer::class.java)
                .retryWhen(EditLiveDataActivityInitDataInlinedRegisterClosure)
                .subscribe(EditLiveDataActivityInitDataInlinedDisposeClosure(this, this))
    }

    override fun initEvent() {
        // 每个按钮 500 毫秒内只响应一次点击
        val cancelView = findViewById<View>(R.id.tv_cancel)
        cancelView.isEnabled = true
        // throttleFirst passes the first click and drops any further clicks inside the next 500 ms
        // window.
        RxView.clicks(cancelView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditLiveDataActivityInitEventInlinedClickClosure(cancelView, this))

        // The cover and time handlers are wired for a new post, or for a post whose endTime is not
        // yet passed. At exactly endTime, initData has already locked the text fields, yet these
        // handlers are still registered.
        if (homeBean == null || System.currentTimeMillis() <= homeBean!!.endTime) {

            val pictureView = findViewById<View>(R.id.iv_picture)
            pictureView.isEnabled = true
            RxView.clicks(pictureView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLiveDataActivityInitEventInlinedClickClosure2(pictureView, this))

            val picture2View = findViewById<View>(R.id.iv_picture2)
            picture2View.isEnabled = true
            RxView.clicks(picture2View).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLiveDataActivityInitEventInlinedClickClosure3(picture2View, this))

            val pictureTextView = findViewById<View>(R.id.tv_picture)
            pictureTextView.isEnabled = true
            RxView.clicks(pictureTextView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLiveDataActivityInitEventInlinedClickClosure4(pictureTextView, this))

            val timeView = findViewById<View>(R.id.cl_time)
            timeView.isEnabled = true
            RxView.clicks(timeView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(EditLiveDataActivityInitEventInlinedClickClosure5(timeView, this))

        }

        // Confirm is always wired, so a finished post can still be submitted.
        val confirmView = findViewById<View>(R.id.tv_fragment_confirm)
        confirmView.isEnabled = true
        RxView.clicks(confirmView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(EditLiveDataActivityInitEventInlinedClickClosure6(confirmView, this))
    }

    override fun onBackPressed() {
        // Leaving runs through submit in back mode. super.onBackPressed is passed as the callback,
        // so leaving waits until the draft prompt is answered.
        submit(true) { super.onBackPressed() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results of the photo request count, and a null Intent is ignored. The
        // placeholder views are hidden and the chosen image is shown in iv_picture2.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_SELECT_PHOTO == requestCode) {
            data?.let {
                picPath = it.getStringExtra(SelectPhotoDialogActivity.PATH)
                visibility(R.id.iv_picture, false)
                visibility(R.id.tv_picture, false)
                visibility(R.id.iv_picture2, true)
                (iv_picture2 as ImageViewJust).setImage(picPath,false)
            }
        }
    }

    internal fun startCheckPicture() {
        startActivityForResult<SelectPhotoDialogActivity>(REQUEST_CODE_SELECT_PHOTO)
    }

    /**
     * With isBack true, this decides whether to leave directly or prompt to save a draft.
     * Otherwise it validates the form and sends it. ok runs when leaving is allowed or when the
     * request chain finishes.
     */
    internal fun submit(isBack: Boolean = false, ok: () -> Unit = EditLiveDataActivitySubmitClosure) {

        if (isBack) {
            // In edit mode, back leaves at once. The return ends submit, so no draft prompt
            // appears.
            homeBean?.run { ok(); return }

            // The prompt appears only if at least one field or time has a value. A completely
            // empty form calls ok directly.
            if (picPath.isEmpty() && et_liveTitle.text.isEmpty() && et_liveContent.text.isEmpty() && startTime.isEmpty() && endTime.isEmpty()&& et_livePageNumber.text.isEmpty()&& et_livemoney.text.isEmpty()) {
                ok()
            } else {
                showPopupWindow(MessageWindow(this).setMassage("保存为草稿吗?", false, "不保存", "保存", EditLiveDataActivitySubmitClosure2(this, ok)))
            }
        } else {

            // The checks run in screen order. The first one that fails shows its toast and stops
            // the submit.
            if (picPath.isEmpty()) {
                showToast("请选择上传的封面")
                return
            }
            if (et_liveTitle.text.isEmpty()) {
                showToast("请填写课程标题")
                return
            }
            if (et_liveContent.text.isEmpty()) {
                showToast("请填写课程简介")
                return
            }
            if (startTime.isEmpty()) {
                showToast("请选择直播开始时间")
                return
            }

            if (endTime.isEmpty()) {
                showToast("请选择直播结束时间")
                return
            }

            //老师才有价格
            val userBean = App.sApp.userBean
            val userType = userBean?.teacher
            if (userType?.feeStatus == 1){
                if (et_livePageNumber.text.isEmpty()) {
                    showToast("请填写直播价格")
                    return
                }

                //最多填写100元
                if (et_livePageNumber.text.toString().toDoubleOrNull()?.let { it > 100 } ?: true){
                    showToast("直播价格应在0-100之间")
                    return
                }


                if (et_livemoney.text.isEmpty()) {
                    showToast("请填写回看价格")
                    return
                }

                if (et_livemoney.text.toString().toDoubleOrNull()?.let { it > 100 } ?: true){
                    showToast("回看价格应在0-100之间")
                    return
                }


                //回看价格需要大于或等于直播价格
                if (et_livePageNumber.text.toString().toFloat() > et_livemoney.text.toString().toFloat()) {
                    showToast("回看价格需要大于或等于直播价格")
                    return
                }

            }


            // For a new post, the screen is sent to the back and "homeData" is posted with 2
            // before the request starts. The upload then goes on while the activity is out of
            // view.
            if (homeBean == null) {
                showToast("正在后台自动发送中")
                moveTaskToBack(true)
                RxBus.instance.post("homeData",2)
            }

            val flatMap = Observable.just(picPath)

                    .flatMap(Function<String, Observable<String>> { t: String ->
                        homeBean?.run {
                            if (thumbnailUrl == t) return@Function Observable.just(thumbnailUrl)
                        }
                        draftsBean?.run {
                            if (thumbnailUrl == t) return@Function Observable.just(thumbnailUrl)
                        }
                        return@Function HttpManager.uploadFile(t, 11)
                    })
                    .flatMap(Function<String, Observable<ResultData<Any>>> { t: String ->
                        homeBean?.run {
                            return@Function HttpManager.updatePost(11, id.toString(), t, et_liveTitle.text.toString(), et_liveContent.text.toString(), this@EditLiveDataActivity.startTime, this@EditLiveDataActivity.endTime, if (null == App.sApp.userBean?.teacher || 1 != App.sApp.userBean?.teacher!!.feeStatus) "0" else et_livePageNumber.text.toString(), if (null == App.sApp.userBean?.teacher || 1 != App.sApp.userBean?.teacher!!.feeStatus) "0" else et_livemoney.text.toString(), "0")
                        }
                        return@Function HttpManager.publishPost(11, t, et_liveTitle.text.toString(), et_liveContent.text.toString(), startTime, endTime, if (null == App.sApp.userBean?.teacher || 1 != App.sApp.userBean?.teacher!!.feeStatus) "0" else et_livePageNumber.text.toString(), if (null == App.sApp.userBean?.teacher || 1 != App.sApp.userBean?.teacher!!.feeStatus) "0" else et_livemoney.text.toString(), "0")
                    })
                    .flatMap {
                        HttpManager.deleteDraft(draftsBean?.id)
                    }

            // 新发表失败时，提示前加上“发表失败：”
            val helper = object : RequestHelper {
                override fun showToast(msg: String?) {
                    this@EditLiveDataActivity.showToast(if (homeBean == null) "发表失败：" + msg else msg)
                }

                override fun showLoadDialog(msg: String, canCancel: Boolean) {
                    this@EditLiveDataActivity.showLoadDialog(msg, canCancel)
                }

                override fun dismissLoadDialog() {
                    this@EditLiveDataActivity.dismissLoadDialog()
                }

                override fun cancelRequest(disposable: Disposable) {
                    this@EditLiveDataActivity.cancelRequest(disposable)
                }
            }
            val isUpdate = homeBean != null
            // The chain runs on the io scheduler, and its results are delivered on the main
            // thread.
            flatMap.subscribeOn(Schedulers.io())
                    .doOnSubscribe(EditLiveDataActivitySubmitInlinedRequestSucceedClosure<Any>(helper, isUpdate))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EditLiveDataActivitySubmitInlinedRequestSucceedClosure2(helper, helper, this, ok))
        }
    }

    internal fun checkDate() {

        // Both the default date and the lower bound of the range are today, so earlier days cannot
        // be picked.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2099, 12, 31)
        // Calendar 的月份从0开始计算；setRangDate 限定可选的日期范围
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // The chosen day is stored, and the start time picker opens next.
            yearStr = sdf.format(date)
            //接着选择开始时间
            checkTime1()
        })
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                    val tvSubmit = v?.findViewById<TextView>(R.id.tv_finish)
                    val ivCancel = v?.findViewById<TextView>(R.id.iv_cancel)
                    tvSubmit?.setOnClickListener {
                        // returnData fires the OnTimeSelectListener above with the selected date.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                    ivCancel?.setOnClickListener { pvTime?.dismiss() }
                }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(-0xdb5263)
                .build()
        pvTime?.show()
    }

    private fun checkTime1() {
        // The selected option indexes read these lists directly. The current hour and minute are
        // also used as the preselected indexes.
        val options1Items1 = getHourTimeDate()
        val options2Items1 = getMinTimeDate()

        val simpleDateFormat1 = SimpleDateFormat("HH")
        val currentTimeDate = Calendar.getInstance().time
        // For example, at 14:07 the start picker opens at index 14 and index 7.
        val currentHour = simpleDateFormat1.format(currentTimeDate).toInt()
        val simpleDateFormat2 = SimpleDateFormat("mm")
        val currentDate2Time = Calendar.getInstance().time

        val csurrentMinTime = simpleDateFormat2.format(currentDate2Time).toInt()
        pvNoLinkOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            timeStr1 = options1Items1[options1] + " : " + options2Items1[option2]
            checkTime2()

        })
                .setLayoutRes(R.layout.pickerview_custom_time2) { v ->
                    val tvSubmit = v?.findViewById<TextView>(R.id.tv_finish)
                    val ivCancel = v?.findViewById<TextView>(R.id.iv_cancel)
                    val tvTitle = v?.findViewById<TextView>(R.id.tvTitle)
                    tvTitle?.setText("选择开始时间")
                    tvSubmit?.setOnClickListener {
                        pvNoLinkOptions?.returnData()
                        pvNoLinkOptions?.dismiss()
                    }
                    ivCancel?.setOnClickListener { pvNoLinkOptions?.dismiss() }
                }.build<Any?>() as OptionsPickerView<String>
        pvNoLinkOptions?.setNPicker(options1Items1, options2Items1, null)
        pvNoLinkOptions?.setSelectOptions(currentHour, csurrentMinTime)
        pvNoLinkOptions?.show()
    }

    private fun checkTime2() {
        val options1Items1 = getHourTimeDate()
        val options2Items1 = getMinTimeDate()

        val currentDate2Time = Calendar.getInstance()
        // The end picker opens two hours ahead. Calendar rolls past midnight, so at 23:10 it
        // preselects indexes 1 and 10.
        currentDate2Time?.set(Calendar.HOUR_OF_DAY, currentDate2Time.get(Calendar.HOUR_OF_DAY) + 2)

        val simpleDateFormat1 = SimpleDateFormat("HH")
        val currentHour = simpleDateFormat1.format(currentDate2Time?.time).toInt()
        val simpleDateFormat2 = SimpleDateFormat("mm")

        val csurrentMinTime = simpleDateFormat2.format(currentDate2Time?.time).toInt()
        pvNoLinkOptions2 = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            timeStr2 = options1Items1[options1] + " : " + options2Items1[option2]

            // Both times are parsed on the same yearStr day, so an end time after midnight comes
            // out earlier than the start time and is rejected.
            startTime = getCurrentTime(yearStr + " " + timeStr1)
            endTime = getCurrentTime(yearStr + " " + timeStr2)
            if (startTime.toLong() >= endTime.toLong()){
                Toast.makeText(this,"请选择正确的直播时间",Toast.LENGTH_SHORT).show()
                startTime = ""
                endTime = ""

            }else{

                //两个小时限制
                if (endTime.toLong() - startTime.toLong() > 2 * 60 * 60 *1000){
                    Toast.makeText(this,"时间设置最多不能超过2小时",Toast.LENGTH_SHORT).show()
                    startTime = ""
                    endTime = ""
                }else{
                    // The summary text changes only when the range is accepted.
                    val et_checkDate = findViewById<TextView>(R.id.tv_checkDate)
                    et_checkDate?.setText(yearStr + " " + timeStr1 + " —— " + timeStr2)
                }

            }
        }).setLayoutRes(R.layout.pickerview_custom_time2) { v ->
                    val tvSubmit = v?.findViewById<TextView>(R.id.tv_finish)
                    val ivCancel = v?.findViewById<TextView>(R.id.iv_cancel)
                    val tvTitle = v?.findViewById<TextView>(R.id.tvTitle)
                    tvTitle?.setText("选择结束时间")
                    tvSubmit?.setOnClickListener {
                        pvNoLinkOptions2?.returnData()
                        pvNoLinkOptions2?.dismiss()
                    }
                    ivCancel?.setOnClickListener { pvNoLinkOptions2?.dismiss() }
                }
                .build<Any>() as OptionsPickerView<String>?
        pvNoLinkOptions2?.setNPicker(options1Items1, options2Items1, null)
        pvNoLinkOptions2?.setSelectOptions(currentHour, csurrentMinTime)
        pvNoLinkOptions2?.show()
    }


    /**
     * Parses "yyyy-MM-dd HH : mm" in the default time zone and returns the epoch milliseconds as a
     * string. The spaces around the colon must match the strings built by the pickers.
     */
    fun getCurrentTime(time: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH : mm")
        val date = sdf.parse(time)
        return date.time.toString()
    }

    override fun hideTitle() = true

    override fun setContentViewRes() = R.layout.activity_edit_livedata
}
