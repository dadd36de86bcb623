/*
 * Shows a fixed screen titled "审核中" from activity_wait_audit, with no other behaviour.
 */
package com.torvero.wzx.ui.account

import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity

class WaitAuditActivity : BaseActivity() {
    override fun initView() {
        super.initView()
        setTitle("审核中")
    }

    override fun setContentViewRes() = R.layout.activity_wait_audit
}
