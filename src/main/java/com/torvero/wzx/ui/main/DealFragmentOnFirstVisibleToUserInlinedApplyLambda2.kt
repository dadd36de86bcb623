/*
 * Each time its event arrives, opens a drop-down menu under the given view and sends the chosen
 * item to the publish screen or the QR scanner.
 */
package com.torvero.wzx.ui.main

import android.view.View

import com.cytevia.just.activity.ScanQrActivity
import com.torvero.wzx.R
import com.torvero.wzx.ui.home.PublishActivity
import com.torvero.wzx.ui.window.SelectWindow

import io.reactivex.functions.Consumer

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class DealFragmentOnFirstVisibleToUserInlinedApplyLambda2(val view: View,val fragment: DealFragment) : Consumer<Any> {

    override fun accept(t: Any?) {
        SelectWindow(fragment.activity!!){
            when(it.id){
                R.id.tv_publish->{
                    fragment.context!!.startActivity<PublishActivity>()
                }
                R.id.tv_scan->{
                    // Started for a result with the fragment's SCAN_QR code, so the scan comes
                    // back to the fragment; other item ids do nothing.
                    fragment.startActivityForResult(
                            fragment.context!!.intentFor<ScanQrActivity>(), fragment.SCAN_QR
                    )
                }
            }
        }.showAsDropDown(view)
    }
}
