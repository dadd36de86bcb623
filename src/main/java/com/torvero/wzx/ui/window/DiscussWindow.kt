/*
 * Shows a popup for writing and sending a discussion post. Close and send clicks are throttled to
 * one per 500 ms. Send reads the text field and rejects empty text with a toast; otherwise it
 * passes the text, the free-read checkbox state and a dismiss callback to ok, so the caller
 * decides when the window closes.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.cytevia.just.base.BasePopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import java.util.concurrent.TimeUnit

class DiscussWindow : BasePopupWindow {
    private lateinit var mFreeReadCheck: CheckBox
    private val hide: Boolean//是否隐藏选择框
    val ok: (message: String, freeRead: Boolean, NoNext: () -> Unit) -> Unit

    constructor(activity: Activity, hide: Boolean, ok: (message: String, freeRead: Boolean, NoNext: () -> Unit) -> Unit) : super(activity) {
        this.hide = hide
        this.ok = ok
        mFreeReadCheck.visibility(!this.hide)
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<View>(R.id.view_close)?.run {
            isEnabled = true// 防重复点击
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { dismiss() }
        }
        view.findViewById<View>(R.id.tv_send)?.run {
            isEnabled = true// 防重复点击
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                send((view.findViewById<View>(R.id.et_text) as EditText).text.toString())
            }
        }
        mFreeReadCheck = contentView.findViewById<View>(R.id.cb_is_free_read) as CheckBox
        // The checkbox is shown unless the user's type is 1, and userBean must be non-null or this
        // line throws.
        mFreeReadCheck.visibility(App.sApp.userBean!!.type != 1)
        (view.findViewById<View>(R.id.et_text) as EditText).isFocusable = true
        (view.findViewById<View>(R.id.et_text) as EditText).isFocusableInTouchMode = true
        (view.findViewById<View>(R.id.et_text) as EditText).requestFocus()
    }

    /**
     * Whitespace-only text is not empty, so it still reaches ok.
     */
    fun send(msg: String) {
        if (msg.isEmpty()) {
            showToast("发表的内容不能为空")
            return
        }
        ok.invoke(msg, mFreeReadCheck.isChecked, { dismiss() })
    }

    fun init(hide: Boolean): DiscussWindow {
        return this
    }

    override fun setContentRes(): Int = R.layout.window_discuss
}
