/*
 * Opens ImagePagerActivity from the current activity on click, passing the captured index as
 * "position" and the whole list as "url".
 */
package com.torvero.wzx.ui.chat.adapter

import android.view.View
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.utlis.StackManager
import org.jetbrains.anko.startActivity

internal class SecretMsgAdapterSetImageClosure constructor(private val position: Int, private val list: List<*>) : View.OnClickListener {

    override fun onClick(view: View) {
        StackManager.currentActivity().startActivity<ImagePagerActivity>("position" to position, "url" to list)
    }
}
