/*
 * Binds photo grid items: an Int item is the add placeholder, showing the hint text and passing
 * the Int to setImage, while a String item is a photo path loaded into the picture view. Taps on
 * the delete view are reported through itemClick with the delete view's id, the position and the
 * data.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.isWebUrl
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.isLocalPath
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R

/**
 * canDelete only matters for photo items, since placeholders never show the delete view.
 */
class PhotoAdapter @JvmOverloads constructor(private val canDelete: Boolean = false) :
    JustAdapter<Any>(R.layout.item_photo) {

    private var type = 0
    private var pickHintText = "添加图片"

    fun setPickHintText(hint: String) {
        this.pickHintText = hint
    }

    var noDataStr: String = "暂时没有数据"

    override fun getNoDataString(): CharSequence?  = noDataStr

    override fun bind(itemView: View, data: Any, position: Int) {
        val tvDelete = itemView.findViewById<View>(R.id.tv_delete)
        // Only Int marks the placeholder, so every other item type counts as a photo.
        val isAdd = data is Int
        tvDelete.visibility(!isAdd && canDelete)
        tvDelete.setOnClickListener { v: View? ->
            itemClick?.invoke(R.id.tv_delete, position, data)
        }
        val ivAdd = itemView.findViewById<TextView>(R.id.tv_add)
        ivAdd.visibility(isAdd)
        ivAdd.text=pickHintText
        if (data is Int) {
            val image = itemView.findViewById<ImageViewJust>(R.id.iv_picture)
            image.setImage(data)
        } else if (data is String) {
            var path = data
            // Relative paths are resolved against the file server
            if (!path.isLocalPath() && !path.isWebUrl()) {
                // For example, "photos/a.jpg" is neither local nor a web URL, so it is prefixed
                // here.
                path = data.addPrefixPath()
            }
            val image = itemView.findViewById<ImageViewJust>(R.id.iv_picture)
            image.setImage(path, false)
        }
    }
}
