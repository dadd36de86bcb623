package com.cytevia.just.base

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.isWebUrl
import com.cytevia.just.utlis.kt.isLocalPath

/**
 * 显示图片：资源、本地文件或网络地址（服务器的相对路径加上服务器地址），可设为圆形
 */
class ImageViewJust @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private var round = false

    fun setImageRound(): ImageViewJust {
        round = true
        return this
    }

    private fun options() = if (round) RequestOptions.circleCropTransform() else RequestOptions()

    fun setImage(res: Int): ImageViewJust {
        if (round) Glide.with(this).load(res).apply(options()).into(this) else setImageResource(res)
        return this
    }

    /**
     * [addPrefix] 时，服务器的相对路径前加上服务器地址；[url] 为空时不加载并返回 null
     */
    fun setImage(url: String?, addPrefix: Boolean = true): ImageViewJust? {
        if (url.isNullOrEmpty()) return null
        val path = if (addPrefix && !url.isWebUrl && !url.isLocalPath) JustHttpManager.PORT_ADDRESS + url else url
        Glide.with(this).load(path).apply(options()).into(this)
        return this
    }
}
