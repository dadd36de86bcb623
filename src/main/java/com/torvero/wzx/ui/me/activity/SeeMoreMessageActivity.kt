/*
 * Shows extra profile details for a UserBean passed in the intent under the key "UserBean". These
 * are the description and the teacher's skill field, each with a fallback text, plus a more_layout
 * section that is hidden when type is 1. Tapping a photo opens ImagePagerActivity at the tapped
 * position with the adapter's whole data list.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import android.widget.LinearLayout
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import org.jetbrains.anko.internals.AnkoInternals

class SeeMoreMessageActivity : BaseActivity() {
    /**
     * Read from the intent on first use; the accesses in initView assume the extra is present.
     */
    private val mUserBean by lazy {
        intent.getParcelableExtra<UserBean>("UserBean")
    }

    private val photoAdapter = PhotoAdapter()

    override fun initView() {
        super.initView()
        setTitle("更多")
        val layout = findViewById<View>(R.id.more_layout) as LinearLayout
        // A type of 1 hides more_layout, and any other value shows it.
        if (mUserBean.type == 1) layout.visibility = View.GONE else layout.visibility = View.VISIBLE
        //介绍
        setText(R.id.tv_des, mUserBean.des.defaultString("暂无"))
        //擅长领域
        setText(R.id.tv_skillFiled, mUserBean.teacher.skillFiled.defaultString("未认证"))

    }

    override fun initEvent() {
        super.initEvent()
        // The middle lambda argument becomes the pager's start position.
        photoAdapter.setItemClick { _, i1, _ ->
            AnkoInternals.internalStartActivity(
                this, ImagePagerActivity::class.java, arrayOf(
                    "position" to i1,
                    "url" to photoAdapter.dataList
                )
            )
        }

    }

    override fun setContentViewRes(): Int =
        R.layout.activity_see_more_message
}
