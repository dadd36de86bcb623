/*
 * Binds one photo grid cell that shows either an add tile or a picture. An Int item is a drawable
 * resource shown with the hint text. A String item is an image path whose delete button reports
 * R.id.tv_delete through itemClick.
 */
package com.torvero.wzx.ui.chat.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.isWebUrl
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.isLocalPath
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R

class PhotoAdapter80(private val canDelete: Boolean = false) : JustAdapter<Any>(R.layout.item_photo80) {

    override fun bind(itemView: View, data: Any, position: Int) {
        val isResource: Boolean = data is Int
        // The delete button is shown only for non-Int items and only when canDelete is true. With
        // the default false, it is hidden on every cell.
        itemView.findViewById<View>(R.id.tv_delete).also { it.visibility(!isResource && canDelete) }.setOnClickListener { itemClick?.invoke(R.id.tv_delete, position, data) }
        itemView.findViewById<TextView>(R.id.tv_add).also { it.visibility(isResource) }.text = _pickHintText
        when (data) {
            is Int -> itemView.findViewById<ImageViewJust>(R.id.iv_picture).setImage(data)
            // Paths that are neither local nor full URLs are relative to the file server
            is String -> itemView.findViewById<ImageViewJust>(R.id.iv_picture).setImage(if (data.isLocalPath || data.isWebUrl) data else data.addPrefixPath(), false)
        }
    }

    override fun getNoDataString(): CharSequence? {
        return noDataStr
    }

    /**
     * Returned by getNoDataString, and callers can replace it.
     */
    var noDataStr = "暂时没有数据"

    private var type = 0
    private var _pickHintText = "添加图片"

    fun setPickHintText(hint: String) {
        _pickHintText = hint
    }
}
