/*
 * Shows a list of HomeBean items through JustAdapter. Each row is the shared item_content shell
 * with a layout for the row's view type placed inside other_layout. getItemViewTypeLike picks the
 * view type, onCreateViewHolderLike builds the row, and bind wires throttled click handlers. Most
 * of those clicks go to itemClick, which opens profile, detail, share or pay screens from
 * StackManager's current activity. audioPos remembers the last bound audio row, so that when this
 * row leaves the window, playback stops and its time label is reset.
 */
package com.torvero.wzx.ui.main.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.AudioManager
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.toTimeString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity
import com.torvero.wzx.ui.home.BodyLetterActivity
import com.torvero.wzx.ui.home.LearningDataDetailsActivity
import com.torvero.wzx.ui.home.QADetailsActivity
import com.torvero.wzx.ui.home.QuestionDetailsActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.ui.window.ShareWindow

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

@Suppress("JoinDeclarationAndAssignment", "NestedLambdaShadowedImplicitParameter")
class ContentAdapter(val type: Int = 1) : JustAdapter<HomeBean>(R.layout.item_content) {
    /**
     * Passed to PayActivity through startActivityForResult so that the hosting activity can tell
     * pay results apart from other results.
     */
    private val REQUEST_CODE_PAY = 0x89
    /**
     * Reads and writes the base class's searchString; bind hands the current value to loadSpecial
     * for every row.
     */
    var searchStr: String
        get() = searchString
        set(value) { searchString = value }
    /**
     * Footer tip shown under the last row; an empty string keeps the footer hidden.
     */
    private var bottomTipStr = ""

    /**
     * Returned by getNoDataString until setNoDataString replaces it.
     */
    private var noDataString: CharSequence = "暂时没有数据"

    override fun getNoDataString(): CharSequence? {
        return noDataString
    }

    fun setNoDataString(msg: CharSequence): ContentAdapter {
        noDataString = msg
        // Returns the adapter so the call can be chained right after construction.
        return this
    }

    override fun getNotDataLayout(): Int {
        return R.layout.item_main_no_data
    }

    /**
     * Position of the most recently bound row whose content, or wrapped post, has typeAdapter 6;
     * -1 means none. Only one position is kept, so if two audio rows are bound, only the later one
     * is matched on detach.
     */
    var audioPos = -1
    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        super.onViewRecycled(holder)
        // The holder may be null, so closeOne can receive a null position.
        closeOne(holder?.adapterPosition)
    }

    override fun setLoadData(datas: List<HomeBean>?, clear: Boolean, more: Boolean): JustAdapter<HomeBean> {
        // Closes everything before the base class loads the new list, so nothing opened for old
        // positions carries over to the new rows.
        closeAll()
        return super.setLoadData(datas, clear, more)
    }

    fun showFootView(str: String) {
        // Only stores the text; it appears the next time the last row is bound and hideFootView is
        // true.
        bottomTipStr = str
    }

    override fun bind(itemView: View, data: HomeBean, position: Int) {

        itemView.findViewById<View>(R.id.iv_portrait)?.apply {
            isEnabled = true
            // Every bind adds a new subscription; throttleFirst keeps the first click and drops
            // any further clicks within 500 ms.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                itemClick(this.id, position, data)
            }
        }
        itemView.findViewById<View>(R.id.layout_information)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                itemClick(this.id, position, data)
            }
        }
        itemView.findViewById<View>(R.id.tv_praise)?.apply {
            isEnabled = true
            // The praise click goes to a separate handler object that receives this view, itemView
            // twice, the adapter, the position and the data.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda3<Any>(this, itemView, this@ContentAdapter, position, data, itemView))
        }
        itemView.findViewById<View>(R.id.tv_share)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda4<Any>(this, this@ContentAdapter, position, data, itemView))
        }
        itemView.findViewById<View>(R.id.tv_discuss)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda5<Any>(this, itemView, this@ContentAdapter, position, data, itemView))
        }
        itemView.findViewById<View>(R.id.content_tv)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda6<Any>(this, this@ContentAdapter, position, data, itemView))
        }
        itemView.findViewById<View>(R.id.other_layout)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda8<Any>(this, this@ContentAdapter, position, data, itemView))
        }
        itemView.findViewById<View>(R.id.tv_pay)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda7<Any>(this, this@ContentAdapter, position, data, itemView))
        }
        itemView.findViewById<View>(R.id.tv_subhead)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                    ContentAdapterBindInlinedApplyLambda9<Any>(this, this@ContentAdapter, position, data, itemView))
        }


        // For example, a row with typeAdapter 9 whose post has typeAdapter 6 wraps an audio post,
        // so it is tracked the same way as a direct type 6 row.
        if (data.typeAdapter == 6)
            audioPos = position
        else if (data.typeAdapter == 9 && data.post.typeAdapter == 6)
            audioPos = position

        itemView.loadSpecial(position, data, searchStr)

        // With 10 items, the footer can only show at position 9; every other row hides it, so
        // recycled views never keep a stale footer.
        if (hideFootView && bottomTipStr.isNotEmpty() && position == dataList.size - 1) {
            itemView.setText(R.id.bottom_foot_view, bottomTipStr)
            itemView.visibility(R.id.bottom_foot_view, true)
        } else itemView.visibility(R.id.bottom_foot_view, false)

        // Hides the message icon when the current user is either the author or the questioner.
        itemView.visibility(R.id.iv_msg, data.userId != App.sApp.id && data.questionerId != App.sApp.id)

        itemView.findViewById<View>(R.id.iv_msg)?.apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // A userId of 0 falls back to questionerId for the message recipient.
                val id = if (data.userId == 0) data.questionerId else data.userId
                StackManager.currentActivity().startActivity<ReplySecretMsgActivity>(
                        "id" to 0,
                        "user_id" to id,
                        "name" to "发私信"
                )
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder?) {
        super.onViewDetachedFromWindow(holder)

        // Requires a non-null holder. The check only matches the single tracked audio position; it
        // stops the shared player and resets the label to playTime formatted by toTimeString.
        if (audioPos != -1 && audioPos == holder!!.adapterPosition) {
            Log.e("---------", "$audioPos  holder!!.adapterPosition = ${holder.adapterPosition}")
            AudioManager.AudioPlayHelper1.getInstance().stop()
            holder.itemView.findViewById<TextView>(R.id.tv_audio)?.let {
                it.text = dataList[holder.adapterPosition].playTime.toTimeString()
            }
        }
    }

    override fun itemClick(viewId: Int, position: Int, data: HomeBean) {
        super.itemClick(viewId, position, data)
        with(StackManager.currentActivity()) {
            when (viewId) {
                // A question row (typeAdapter -1) with a non-zero questionerId opens the
                // questioner's profile; any other row opens the author's profile.
                R.id.iv_portrait -> startActivity<SeeUserInformationActivity>(
                        "id" to if (data.typeAdapter == -1 && data.questionerId != 0) data.questionerId else data.userId
                )
                R.id.layout_information,
                R.id.layout_special_root,
                R.id.other_layout,
                R.id.content_tv,
                R.id.tv_subhead -> {
                    // Branch order matters: a row with aggrType 3 or type 10 goes to
                    // QADetailsActivity even when its typeAdapter is -1 or 4.
                    when {
                        data.aggrType == 3 || data.type == 10 -> {
                            QADetailsActivity.start(this, data, position)
                        }
                        data.typeAdapter == -1 -> {
                            // Requires userBean to be non-null. Without a bound phone, a message
                            // window is shown instead of opening the question.
                            if (App.sApp.userBean!!.phone.isNullOrEmpty())
                                showPopupWindow(MessageWindow(this).setMassage("请先绑定手机号") { ContentAdapterItemClickClosure(it) })
                            else startActivity<QuestionDetailsActivity>(
                                    "id" to data.id,
                                    "position" to position)
                        }
                        // LearningDataDetailsActivity also receives the position, which
                        // BodyLetterActivity does not; both get the id converted to Long.
                        data.typeAdapter == 4 -> startActivity<LearningDataDetailsActivity>(
                                "type" to data.typeAdapter,
                                "id" to data.id.toLong(),
                                "position" to position
                        )
                        else -> startActivity<BodyLetterActivity>(
                                "type" to data.typeAdapter,
                                "id" to data.id.toLong()
                        )
                    }
                }
                R.id.tv_share -> showPopupWindow(ShareWindow(this).initPostId(data.id, data.content))
                // Both paths need a bound phone and send money 1.0. A questionerId of 0 selects
                // type 7 paid to userId; otherwise type 2 is paid to questionerId.
                R.id.tv_pay -> {
                    if (App.sApp.userBean!!.phone.isNullOrEmpty())
                        showPopupWindow(MessageWindow(this).setMassage("请先绑定手机号") { ContentAdapterItemClickClosure2(it) })
                    else if (data.questionerId == 0)
                        startActivityForResult<PayActivity>(
                                REQUEST_CODE_PAY,
                                "type" to 7,
                                "money" to 1.0,
                                "toId" to data.userId,
                                "questionId" to data.id,
                                "position" to position)
                    else startActivityForResult<PayActivity>(
                            REQUEST_CODE_PAY,
                            "type" to 2,
                            "money" to 1.0,
                            "toId" to data.questionerId,
                            "questionId" to data.id,
                            "position" to position)
                }
            }
        }
    }

    /**
     * Inflates the shell, then inflates the layout that getSpecialRes returns for viewType. It is
     * inflated with no parent so that addView can attach it to other_layout.
     */
    private fun createViewHolderFactory(parent: ViewGroup, viewType: Int): JustViewHolder {
        val listView = LayoutInflater.from(parent.context).inflate(R.layout.item_content, parent, false)
        val layout = listView.findViewById<FrameLayout>(R.id.other_layout)
        val view = LayoutInflater.from(parent.context).inflate(getSpecialRes(viewType), null, false)
        if (listView is ViewGroup) layout.addView(view)
        return JustViewHolder(listView)
    }

    override fun onCreateViewHolderLike(parent: ViewGroup, viewType: Int): JustViewHolder {
        return createViewHolderFactory(parent, viewType)
    }

    override fun getItemViewTypeLike(position: Int): Int {
        // Type 9 rows take their nested post's typeAdapter as the view type. For example, a type 9
        // row wrapping a type 4 post uses the type 4 layout, which matches the audio check in
        // bind.
        return if (dataList[position].typeAdapter == 9)
            dataList[position].post.typeAdapter else dataList[position].typeAdapter
    }
}
