/*
 * Shows an HTML string from CONTENT as styled text under the title from TITLE. An optional
 * SUBTITLE line is hidden when it is null or empty.
 */
package com.cytevia.just.activity

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cytevia.just.R
import com.cytevia.just.base.BaseJustActivity

/**
 * 显示富文本（html）内容，如用户协议、隐私政策；有 [SUBTITLE] 时显示在内容上方
 */
class RTFViewActivity : BaseJustActivity() {

    override fun setContentViewRes(): Int = R.layout.just_activity_rtf

    override fun initView() {
        super.initView()
        title = intent.getStringExtra(TITLE) ?: ""
        val subtitle = intent.getStringExtra(SUBTITLE)
        findViewById<TextView>(R.id.just_rtf_subtitle).apply {
            text = subtitle
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val content = intent.getStringExtra(CONTENT) ?: ""
        findViewById<TextView>(R.id.just_rtf_content).text =
                if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(content)
    }

    companion object {
        const val CONTENT = "content"
        const val TITLE = "title"
        const val SUBTITLE = "subtitle"
    }
}
