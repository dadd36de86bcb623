/*
 * Builds a bottom share menu for a post, a live stream or a user profile, and runs its actions.
 * Callers chain one of the init overloads, which return this, to choose which menu rows are shown
 * and to store the ids, names and beans. initView wires each row to a click handler that reads
 * that stored state when tapped. The share row posts a share-count update for posts and then hands
 * the title, image and link to UMShare. The copy row puts a live-stream push key on the system
 * clipboard.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.cytevia.just.JustApplication
import com.cytevia.just.base.BasePopupWindow
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.getBitmap
import com.cytevia.just.utlis.kt.drawableRight
import com.cytevia.just.utlis.kt.rxPermissionsWrite
import com.cytevia.just.utlis.kt.visible
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.ushare_java.UMShare
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class ShareWindow(internal val ctx: Activity) : BasePopupWindow(ctx) {

    /**
     * Read by the click handlers when a share is tapped: a postId above zero selects the post
     * share, otherwise a set userBean selects the profile share.
     */
    internal var userId = 0
    internal var postId = 0
    internal var userBean: UserBean? = null
    internal var homeBean: HomeBean? = null


    private var free = true
    private var titleString = ""
    internal var title = ""

    /**
     * Sets only the post id and share title and changes no row visibility. If it is combined with
     * init(type, ...), call it afterwards, because that overload's postId default of 0 would
     * overwrite the id set here.
     */
    fun initPostId(postId: Int, title: String = "犀鸟分享"): ShareWindow {
        this.postId = postId
        this.title = title
        return this
    }

    /**
     * Visibility by type: 1 shows inform only; 2 shows inform and delete; 3 shows blacklist and
     * complain; any other value hides all four rows. Every field is overwritten, so omitted
     * arguments reset to their defaults.
     */
    fun init(type: Int, free: Boolean = false, name: String = "", titleString: String = "", userId: Int = 0, postId: Int = 0): ShareWindow {
        this.free = free
        this.name = name
        this.titleString = titleString
        this.postId = postId
        this.userId = userId
        contentView.findViewById<View>(R.id.tv_inform).visibility(type == 1 || type == 2)
        contentView.findViewById<View>(R.id.tv_delete).visibility(type == 2)
        contentView.findViewById<View>(R.id.tv_blacklist).visibility(type == 3)
        contentView.findViewById<View>(R.id.tv_complain).visibility(type == 3)

        return this
    }

    internal var name = ""

    /**
     * Only turns rows on and never hides them, so the layout's defaults decide the rest. The
     * author's own post always gets delete; someone else's post gets inform only.
     */
    fun init(homeBean: HomeBean): ShareWindow {
        this.homeBean = homeBean
        userId = homeBean.userId
        name = homeBean.nickName

        if (homeBean.userId == App.sApp.id) {
            contentView.findViewById<View>(R.id.tv_delete).visibility(true)
            when {
                // A typeAdapter of 4 adds edit, 11 adds edit and the stream panel, 8 adds nothing,
                // and any other value goes to isQA.
                homeBean.typeAdapter == 4 -> {
                    contentView.findViewById<View>(R.id.tv_edit).visibility(true)
                }
                homeBean.typeAdapter == 11 -> {
                    //直播
                    contentView.findViewById<View>(R.id.tv_edit).visibility(true)
                    contentView.findViewById<View>(R.id.cl_url).visibility(true)
                    homeBean.pushUrl?.let {
                        // Shows only the stream key: the fixed push-server prefix is removed from
                        // pushUrl. A null pushUrl leaves the text view unchanged.
                        contentView.findViewById<TextView>(R.id.tv_url).text = it.replace("rtmp://push.stream.example/live/", "")
                    }
                }
                homeBean.typeAdapter == 8 -> {
                }
                else -> {
                    isQA(homeBean)
                }
            }
        } else {
            contentView.findViewById<View>(R.id.tv_inform).visibility(true)
        }


        return this
    }


    /**
     * True when typeAdapter is 10 or aggrType is 3.
     */
    private fun isQA(homeBean: HomeBean): Boolean {
        return homeBean.typeAdapter == 10 || homeBean.aggrType == 3
    }

    /**
     * For the user's own profile no extra row is shown. For other profiles the blacklist row
     * shows, and its right icon follows black.isSelect, so the icon matches the current state when
     * the window opens.
     */
    fun init(userBean: UserBean): ShareWindow {
        userId = userBean.id
        name = userBean.nickName
        this.userBean = userBean

        if (userBean.id == App.sApp.id) {

        } else {
            contentView.findViewById<TextView>(R.id.tv_blacklist).let {
                it.visible()
                val drawableId = if (userBean.black.isSelect) R.mipmap.c25_icon1 else R.mipmap.c25_icon2
                it.drawableRight(drawableId)
            }
            contentView.findViewById<View>(R.id.tv_complain).visibility(true)
        }
        return this
    }

    override fun setContentRes(): Int = R.layout.window_share

    /**
     * Runs while the content view is being set up, so click handlers exist before any init
     * overload is called. Each throttled row uses throttleFirst(500 ms): the first tap in a
     * half-second window is handled and later taps in that window are dropped.
     */
    override fun initView(view: View) {
        super.initView(view)
        // Requires App.sApp.userBean to be non-null whenever the cached icon is still null,
        // because headPic is read with !!.
        if (App.sApp.icon == null) {
            getBitmap(App.sApp.userBean!!.headPic, ShareWindowInitViewClosure)
        }

        view.findViewById<View>(R.id.tv_cancel)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { dismiss() }
        }
        view.findViewById<View>(R.id.tv_inform)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda2(this, this@ShareWindow))
        }
        view.findViewById<View>(R.id.tv_delete)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda3(this, this@ShareWindow))
        }
        view.findViewById<View>(R.id.tv_edit)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda4(this, this@ShareWindow))
        }
        view.findViewById<View>(R.id.tv_complain)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda5(this, this@ShareWindow))
        }
        // This row uses a plain listener, so it has no throttle. It is looked up without ?., so
        // the layout must contain tv_blacklist.
        view.findViewById<TextView>(R.id.tv_blacklist).setOnClickListener(ShareWindowInitViewInlinedApplyLambda6(this@ShareWindow))

        view.findViewById<View>(R.id.tv_wx)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda7<Any>(this, this@ShareWindow))
        }
        view.findViewById<View>(R.id.tv_pyq)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda8(this, this@ShareWindow))
        }
        view.findViewById<View>(R.id.tv_qq)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda9(this, this@ShareWindow))
        }
        view.findViewById<View>(R.id.tv_sina)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // The share runs only inside the write-permission callback.
                rxPermissionsWrite(ctx) {
                    if (postId > 0) {
                        //增加分享点击数
                        val observable = HttpManager.updateShareCount(postId)
                        // The current activity must implement RequestHelper, or this cast throws.
                        val helper = StackManager.currentActivity() as RequestHelper
                        // The count request runs on the io scheduler and reports on the main
                        // thread. The loading dialog appears when the subscription starts.
                        // UMShare.share below is called straight away and does not wait for this
                        // result.
                        observable.subscribeOn(Schedulers.io())
                                .doOnSubscribe { helper.showLoadDialog() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<ResultData<Any>> {
                                    var disposable: Disposable? = null

                                    override fun onError(t: Throwable) {
                                        helper.dismissLoadDialog()
                                        // Maps known failures to fixed user messages. Any other
                                        // error shows its own message, which may be null.
                                        val message = when (t) {
                                            is JsonSyntaxException -> "数据解析出错！"
                                            is ConnectException -> "网络异常，请检查您的网络状态！"
                                            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                                            is HttpException -> "服务器异常，请稍后重试！"
                                            else -> t.message
                                        }
                                        helper.showToast(message)
                                        t.printStackTrace()
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                        disposable = d
                                        // Hands the disposable to the activity's helper as soon as
                                        // the request starts.
                                        helper.cancelRequest(d)
                                    }

                                    override fun onComplete() {
                                        helper.dismissLoadDialog()
                                        // Disposes only if the subscription is still live, so a
                                        // second dispose is skipped.
                                        if (disposable != null && !disposable!!.isDisposed) {
                                            disposable?.dispose()
                                        }
                                    }

                                    override fun onNext(data: ResultData<Any>) {
                                        helper.dismissLoadDialog()
                                    }
                                })
                        // The post share uses the bundled logo bitmap and a post link from
                        // getUrl(postId, 3).
                        UMShare.share(ctx, 3, title, BitmapFactory.decodeResource(JustApplication.instance.resources, R.mipmap.logo), App.sApp.getUrl(postId, 3))
                    } else if (userBean != null) {
                        // Runs only when postId is 0 or less. It shares the profile with the
                        // user's head picture and a link from getUserUrl. With no post and no
                        // userBean, the tap does nothing.
                        UMShare.share(ctx, 3, "分享$name" + "的个人主页", userBean?.headPic, App.sApp.getUserUrl(userBean?.type!!, userId, 3))
                    }
                }
            }
        }
        view.findViewById<View>(R.id.tv_copy)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                val systemService = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the stream key with the same prefix stripped as in the URL panel. If
                // homeBean or pushUrl is null, the clip text is null.
                val mClipData = ClipData.newPlainText("Label", homeBean?.pushUrl?.replace("rtmp://push.stream.example/live/", ""))
                //为剪贴板中放入数据
                systemService.setPrimaryClip(mClipData)
                // The toast and dismiss run right after setPrimaryClip, in the same tap.
                showToast("复制成功!")
                dismiss()
            }
        }
        view.isEnabled = true
        // Taps on the root content view are also throttled to one per 500 ms.
        RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareWindowInitViewInlinedApplyLambda12(view, this))
    }
}
