package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RatingBar
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.requestSucceedShowMessage
import com.cytevia.just.utlis.kt.setText
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.EvaluateAdapter
import java.util.concurrent.TimeUnit

/**
 * 评价行家：星级、标签（字典中的评价标签）、文字，对订单 "orderNo" 评价用户 "userId"
 */
class EvaluateActivity : BaseActivity() {

    private val targetId: Int by lazy { intent.getIntExtra("userId", 0) }
    private val orderNo: String by lazy { intent.getStringExtra("orderNo") ?: "" }

    internal val evaluateAdapter = EvaluateAdapter()

    private val levelStrings = arrayOf("请评分", "非常差", "差", "一般", "好", "非常好")

    override fun setContentViewRes(): Int = R.layout.activity_evaluate

    override fun initView() {
        super.initView()
        setTitle("评价")
        (findViewById<View>(R.id.rv_content) as RecyclerView).apply {
            layoutManager = GridLayoutManager(this@EvaluateActivity, 3)
            adapter = evaluateAdapter
            isNestedScrollingEnabled = false
        }
        (findViewById<View>(R.id.rb_level) as RatingBar).setOnRatingBarChangeListener { _, rating, _ ->
            setText(R.id.tv_level, levelStrings[rating.toInt().coerceIn(0, 5)])
        }
        findViewById<View>(R.id.tv_submit).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                submit()
            }
        }
    }

    override fun initData() {
        super.initData()
        //评价标签
        HttpManager.getDictByGroup(2).requestSucceed(this) {
            evaluateAdapter.setNewData(it)
        }
    }

    internal fun submit() {
        val level = (findViewById<View>(R.id.rb_level) as RatingBar).rating.toInt()
        if (level <= 0) {
            showToast("请选择评分")
            return
        }
        val content = getTextViewString(R.id.et_content)
        if (content.isEmpty()) {
            showToast("请输入评价内容")
            return
        }
        val lable = evaluateAdapter.getDataList().filter { it.select.isSelect }.joinToString(",") { it.name }
        HttpManager.saveTeacherComment(targetId, level, lable, content, orderNo).requestSucceedShowMessage(this) { _: Any? ->
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
