/*
 * Builds a report form from the intent extras "name", "titleString" and "type", and colors part of
 * its heading. It also shows a live character count of the typed text and loads dictionary group 1
 * into a two-column grid. Submit taps go to a separate click handler, and the request's loading
 * and result handling go to closure classes that get this activity as a RequestHelper.
 */
package com.torvero.wzx.ui.me.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.DictBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.ComplainAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ComplainActivity : BaseActivity() {

    private val name: String by lazy {
        intent.getStringExtra("name")
    }
    private val titleString: String by lazy {
        intent.getStringExtra("titleString")
    }
    internal val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }
    override fun setContentViewRes() = R.layout.activity_complain

    override fun initView() {
        super.initView()

        setTitle("举报")

        // str is the highlighted part of the heading. For name "ab" it is "@ab: ", which is 5
        // characters long. Any type other than 1, 2 or 4 keeps this default heading.
        var str = "@$name: "
        var result = "举报$str"
        when (type) {
            2 -> {
                str = " $name"
                result = "举报${name}群"
            }
            1 -> {
                result += "的文章"
                visibility(R.id.tv_name, true)
                val html = str + intent.getStringExtra("titleString")
                // The span runs from index 0 to str.length - 1, so with "@ab: " the colored range
                // is 0 to 4.
                setText(
                    R.id.tv_name,
                    SpanBuilder(html).color(this, 0, str.length - 1, R.color.color_0092d9).build()
                )
            }
            4 -> result += "的评语"

        }

        // The offset 2 skips the two-character prefix at the start of result. With name "ab", the
        // default str gives the range 2 to 6, and type 2 (str " ab") gives 2 to 4.
        setText(R.id.tv_title,
                SpanBuilder(result).color(this, 2, 2 + str.length - 1, R.color.color_0092d9).build())
        setText(R.id.tv_submit, "举报")

        // The subscription is added to mCompositeDisposable, so it is released together with that
        // container.
        mCompositeDisposable.add(RxTextView.textChanges(findViewById<View>(R.id.et_content) as TextView)
                .subscribe { setText(R.id.tv_hint, it.length.toString()) })
        val rv = findViewById<View>(R.id.rv_content) as RecyclerView
        rv.layoutManager = GridLayoutManager(this, 2)
        rv.adapter = complainAdapter

        val helper: RequestHelper = this
        // The fetch runs on the io scheduler and the loading dialog is requested at subscription.
        // The result is handled on the main thread.
        HttpManager.getDictByGroup(1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ComplainActivityInitViewInlinedRequestSucceedClosure<ArrayList<DictBean>>(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ComplainActivityInitViewInlinedRequestSucceedClosure2(helper, helper, this))

        val submit = findViewById<View>(R.id.tv_submit)
        submit.isEnabled = true
        // Ignore repeated taps within 500 ms
        RxView.clicks(submit).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(ComplainActivityInitViewInlinedClickClosure(submit, this))
    }

    /**
     * This is set when the activity is constructed, so it already exists when initView attaches
     * it.
     */
    val complainAdapter = ComplainAdapter()

}
