/*
 * Screen for editing the user's description: it fills an input with the stored description, shows
 * a running character count, and passes throttled clicks on one view to SignatureClickConsumer.
 */
package com.torvero.wzx.ui.account

import android.view.View

import com.cytevia.just.utlis.kt.setText
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity

import java.util.concurrent.TimeUnit

class SelectSignatureActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        setTitle("简介")
        // Subscribed before the text is filled in, so the count also covers the filled-in
        // description.
        mCompositeDisposable.add(RxTextView.textChanges(findViewById(R.id.et_search))
                .subscribe {
                    setText(R.id.tv_hint, it.length.toString())
                })
        setText(R.id.et_search, App.sApp.userBean!!.des)
        val mBtnEmailSign = findViewById<View>(R.id.iv_input_delete)
        mBtnEmailSign.isEnabled = true
        // throttleFirst keeps the first click and drops any others within the next 500 ms.
        RxView.clicks(mBtnEmailSign)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(SignatureClickConsumer(mBtnEmailSign, this))
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_select_signature
    }
}
