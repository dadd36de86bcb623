/*
 * Shows the private-message thread with one other user, oldest first, and sends new messages that
 * can carry text, photos or both. initView reads the extras and wires the refresh layout, the
 * list, the throttled buttons and the photo grid. initData then either sets the right button from
 * a user that is already known or fetches that user with upUI, and loads page 1. setData merges
 * each page into secretMsgAdapter by message id and can work out otherId from the first message,
 * which then unlocks upUI and sending. albumList is the same list object as photoAdapter.dataList,
 * so every photo change is followed by notifyDataSetChanged.
 */
package com.torvero.wzx.ui.chat

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.controlKeyboardLayout
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.chat.adapter.PhotoAdapter80
import com.torvero.wzx.ui.chat.adapter.SecretMsgAdapter
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivityForResult
import java.util.concurrent.TimeUnit

/**
 * 私信往来：与一位用户的私信记录（下拉看更早的），发私信（文字和图片）；
 * 对方是开通付费咨询的讲师时，右上角可付费咨询（[goToMsg]）。
 * 参数：id 私信通知的 id（回复私信时），user_id 对方的用户 id（发私信时），name 标题，userBean 对方的用户信息（可无）
 */
class ReplySecretMsgActivity : BaseActivity() {

    /** 私信通知的 id，大于 0 时按它取私信记录 */
    val id by lazy { intent.getIntExtra("id", 0) }

    /** 对方的用户 id：由参数给出，或从私信记录中得出 */
    var otherId = 0
        /**
         * Written only by initView, from the user_id extra, and by setData, from a message. A
         * value of 0 means the other user is unknown, so upUI returns at once and sending is
         * refused.
         */
        private set

    /** 对方的用户信息 */
    internal var userBean: UserBean? = null

    /**
     * setData always hands this adapter a complete list sorted by createTime, including when it
     * adds an older page.
     */
    internal val secretMsgAdapter = SecretMsgAdapter()

    /**
     * Set from the return value of controlKeyboardLayout in initView and invoked in onDestroy; it
     * stays null if initView never ran.
     */
    private var removeListener: (() -> Unit)? = null

    /**
     * Only replaces the cached user; the right button does not change until setRightBtn is called.
     */
    fun setUserBean(user: UserBean?) {
        userBean = user
    }

    override fun setContentViewRes(): Int = R.layout.activity_reply_secret_msg

    override fun initView() {
        super.initView()
        // initView runs before initData, which relies on otherId and userBean to choose between
        // setRightBtn and upUI. Both fall back to 0 and null when their extras are missing.
        otherId = intent.getIntExtra("user_id", 0)
        userBean = intent.getParcelableExtra("userBean")
        setTitle(intent.getStringExtra("name") ?: "私信")

        // Each pull on the refresh layout calls loadData with the page number the adapter
        // supplies. setData later corrects adapter.page when a pull brings nothing new.
        secretMsgAdapter.setSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.sr_refresh), false) { page ->
            loadData(page)
        }
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = LinearLayoutManager(this@ReplySecretMsgActivity)
            adapter = secretMsgAdapter.hintString("暂无私信消息")
        }

        // The remover returned here is kept so that onDestroy can undo what controlKeyboardLayout
        // set up on these two views.
        removeListener = controlKeyboardLayout(findViewById(R.id.layout_root_this), findViewById(R.id.layout_sc))

        val addView = findViewById<View>(R.id.iv_add)
        addView.isEnabled = true
        // throttleFirst drops any further taps within 500 ms, so a quick double tap cannot open
        // the menu and close it again. The subscription goes into mCompositeDisposable with the
        // other click subscriptions.
        RxView.clicks(addView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val menu = findViewById<LinearLayout>(R.id.ll_menu)
            menu.visibility = if (menu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }.also { mCompositeDisposable.add(it) }

        val sendView = findViewById<View>(R.id.tv_send)
        sendView.isEnabled = true
        // The same 500 ms throttle keeps a double tap from sending the same message twice.
        RxView.clicks(sendView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val content = getTextViewString(R.id.et_content)
            // A message needs either text or at least one photo. Only the case where both are
            // empty is refused.
            if (content.isEmpty() && getAlbumList().isEmpty()) {
                showToast("内容不能为空")
            } else {
                sendSecreteMessage(content)
            }
        }.also { mCompositeDisposable.add(it) }

        initAlbum()
    }

    override fun initData() {
        super.initData()
        // A userBean passed in the intent saves a network call. Otherwise upUI fetches the user,
        // but it does nothing while otherId is 0. In that case setData calls upUI once the first
        // message reveals the other user.
        if (userBean != null) setRightBtn() else upUI()
        loadData(1)
    }

    /**
     * 取对方的用户信息，设置标题和右上角按钮
     */
    fun upUI() {
        // When otherId is still unknown there is nothing to fetch; setData calls this again after
        // it derives the id.
        if (otherId == 0) return
        // The doOnSubscribe hook receives false here, while loadData passes page == 1 and sending
        // passes true. The result is handled on the main thread.
        HttpManager.getUserInfo(otherId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ReplySecretMsgActivityUpUIInlinedRequestSucceedClosure<Any>(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReplySecretMsgActivityUpUIInlinedRequestSucceedClosure2(this, this, this))
    }

    fun setRightBtn() {
        // Does nothing while userBean is null, for example before upUI has finished.
        userBean?.let { ReplySecretMsgActivitySetRightBtnClosure(this).invoke(it) }
    }

    /**
     * 付费咨询（向对方提问）或发私信
     */
    fun goToMsg(user: UserBean) {
        ReplySecretMsgActivityGoToMsgClosure(this).invoke(user)
    }

    /**
     * Runs ok only when the signed-in user has a phone number. Otherwise it asks the user to bind
     * one and, on confirm, opens ForgetOrRegisterActivity with type 3 under request code 66. ok is
     * not run after that here.
     */
    internal fun checkPhone(ok: () -> Unit) {
        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
            showPopupWindow(MessageWindow(this).setMassage("请先绑定手机号") { confirmed: Boolean ->
                if (confirmed) startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
            })
        } else {
            ok()
        }
    }

    /**
     * 第 [page] 页私信记录：有私信 id 时按 id 取，否则按对方的用户 id 取
     */
    fun loadData(page: Int) {
        // The notification id takes priority over otherId. For example, id 12 with otherId 5 loads
        // by 12, and getPrivateNotifyDetail_new is not used.
        if (id > 0) {
            HttpManager.getPrivateNotifyDetail(id, page)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ReplySecretMsgActivityLoadDataInlinedRequestSucceedClosure<Any>(this, page == 1))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ReplySecretMsgActivityLoadDataInlinedRequestSucceedClosure2<Any>(this, this, this, page))
        } else if (otherId > 0) {
            HttpManager.getPrivateNotifyDetail_new(otherId, page)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ReplySecretMsgActivityLoadDataInlinedRequestSucceedClosure3<Any>(this, page == 1))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ReplySecretMsgActivityLoadDataInlinedRequestSucceedClosure4<Any>(this, this, this, page))
        } else {
            // With neither key no request is made, and the adapter is handed null for this page.
            secretMsgAdapter.setLoadData(null, page == 1, false)
        }
    }

    /**
     * 显示第 [page] 页私信记录：第一页替换，以后的页（更早的私信）放在前面；按时间先后排列
     */
    fun setData(pageBean: PageBean<*>?, page: Int) {
        // The page list is cast to NotifyBean. A null pageBean or a null list becomes an empty
        // list, which still goes through the page handling below.
        @Suppress("UNCHECKED_CAST")
        val list = (pageBean?.list as List<NotifyBean>?).orEmpty()
        // When only the notification id was given, the other user is whichever of sender and
        // receiver is not the signed-in user. For example, senderId 7 and receiverId 42 with own
        // id 7 give otherId 42.
        if (otherId == 0) {
            list.firstOrNull()?.let {
                otherId = if (it.senderId == App.sApp.id) it.receiverId else it.senderId
                if (userBean == null) upUI()
            }
        }
        val rv = findViewById<RecyclerView>(R.id.rv_content)
        // The first page replaces the whole list, resets adapter.page to 1 and scrolls to the last
        // item, which is the newest message.
        if (page <= 1) {
            secretMsgAdapter.setLoadData(list.sortedBy { it.createTime }, true, false)
            secretMsgAdapter.page = 1
            if (list.isNotEmpty()) rv.scrollToPosition(secretMsgAdapter.dataList.size - 1)
        } else {
            // Older pages can overlap what is already shown, so messages are matched by id. For
            // example, shown ids {5,6,7} and a page returning {3,4,5} add only 3 and 4.
            val known = secretMsgAdapter.dataList.map { it.id }.toHashSet()
            val older = list.filter { it.id !in known }
            if (older.isEmpty()) {
                // When nothing new arrived, adapter.page is set to page - 1 so that it records the
                // previous page as the last one that was loaded.
                secretMsgAdapter.page = page - 1
                showToast("没有更早的私信了")
            }
            // The older messages are put in front and the combined list is re-sorted, so the order
            // stays right even if the server page is unordered.
            val all = ArrayList<NotifyBean>(older)
            all.addAll(secretMsgAdapter.dataList)
            secretMsgAdapter.setLoadData(all.sortedBy { it.createTime }, true, false)
            // Scrolls to the top, where the earliest loaded messages now are.
            rv.scrollToPosition(0)
        }
        secretMsgAdapter.reRefreshing()
    }

    /**
     * 发私信：先传图片，再发送，成功后重新取第一页
     */
    private fun sendSecreteMessage(content: String) {
        // A message can only be sent once otherId is known, either from the extra or from a
        // message that setData has seen.
        if (otherId == 0) {
            showToast("找不到私信对象")
            return
        }
        // Observable.just("") only starts the chain. The first flatMap turns a copy of the photo
        // paths, taken at call time, into the string that sendNotify receives as its last
        // argument, with type 3.
        Observable.just("")
                .flatMap(ReplySecretMsgActivitySendSecreteMessageClosure<String, String>(getAlbumList()))
                .flatMap { HttpManager.sendNotify(3, otherId, content, it) }
                .flatMap<Any> {
                    // Only a successful send goes on to reload page 1 by otherId; a failed send
                    // passes its ResultData on unchanged. The photos are cleared only when the
                    // final emission carries succeedCode, so a successful send followed by a
                    // failed reload keeps them.
                    if (it.code == succeedCode) HttpManager.getPrivateNotifyDetail_new(otherId, 1) else Observable.just(it)
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ReplySecretMsgActivitySendSecreteMessageInlinedRequestSucceedClosure<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if ((it as? ResultData<*>)?.code == succeedCode) clearAlbum() }
                .subscribe(ReplySecretMsgActivitySendSecreteMessageInlinedRequestSucceedClosure2<Any>(this, this, this))
    }

    /****************************************图片 start*****************************************/
    private val photoAdapter = PhotoAdapter80(true)
    /**
     * This list holds photo path Strings, followed by one Int drawable id for the add tile while
     * there is still room. Its size is capped at PHOTO_MAX_NUMBER, tile included.
     */
    private val albumList = photoAdapter.dataList.apply { add(R.mipmap.f28_tianjia) }
    /**
     * onActivityResult handles only this request code.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 134
    /**
     * Counts the add tile while it is present: 8 photos plus the tile make 9, so one more photo
     * can be picked.
     */
    private val PHOTO_MAX_NUMBER = 9

    private fun initAlbum() {
        findViewById<RecyclerView>(R.id.rv_photo).apply {
            layoutManager = GridLayoutManager(this@ReplySecretMsgActivity, 4)
            adapter = photoAdapter
        }
        // An Int item is the add tile. The picker is told how many photos still fit, for example 9
        // - 3 = 6 when 3 are chosen.
        photoAdapter.setItemClick { viewId, position, item ->
            if (item is Int) {
                AnkoInternals.internalStartActivityForResult(this, SelectPhotoDialogActivity::class.java,
                        REQUEST_CODE_SELECT_PHOTO, arrayOf("count" to PHOTO_MAX_NUMBER - getAlbumList().size))
            } else if (viewId == R.id.tv_delete) {
                // Removing a photo from a full list brings the add tile back at the end, because
                // the tile had been dropped when the list filled.
                albumList.removeAt(position)
                if (albumList.lastOrNull() !is Int) albumList.add(R.mipmap.f28_tianjia)
                photoAdapter.notifyDataSetChanged()
            } else {
                // position matches the index in getAlbumList because the only item that is not a
                // String is the tile at the end.
                AnkoInternals.internalStartActivity(this, ImagePagerActivity::class.java,
                        arrayOf("position" to position, "url" to getAlbumList()))
            }
        }
        photoAdapter.setLoadData(null, false, false)
    }

    /**
     * A fresh copy that holds only the path Strings, without the add tile.
     */
    private fun getAlbumList(): ArrayList<String> = ArrayList(albumList.filterIsInstance<String>())

    /**
     * Goes back to the empty state, in which the list holds just the add tile.
     */
    private fun clearAlbum() {
        albumList.clear()
        albumList.add(R.mipmap.f28_tianjia)
        photoAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO && data != null) {
            // The picker returns several paths under DATA when COUNT is above 0, and otherwise a
            // single PATH. A missing PATH gives an empty list.
            val count = data.getIntExtra(SelectPhotoDialogActivity.COUNT, -1)
            val photos = if (count > 0) data.getStringArrayListExtra(SelectPhotoDialogActivity.DATA).orEmpty()
            else listOfNotNull(data.getStringExtra(SelectPhotoDialogActivity.PATH))
            for (photo in photos) {
                // Each path is inserted before the last item, so the add tile stays at the end.
                albumList.add(albumList.size - 1, photo)
            }
            // An overflow first drops the tile and then trims extra photos. For example, 3 photos
            // plus the tile, with 7 more picked, gives size 11; removing the tile gives 10, and
            // the loop trims that to 9 photos.
            if (albumList.size > PHOTO_MAX_NUMBER) albumList.removeAt(albumList.size - 1)
            while (albumList.size > PHOTO_MAX_NUMBER) albumList.removeAt(albumList.size - 1)
            photoAdapter.notifyDataSetChanged()
        }
    }
    /****************************************图片 end*******************************************/

    override fun onDestroy() {
        super.onDestroy()
        // Undoes what controlKeyboardLayout set up in initView.
        removeListener?.invoke()
    }
}
