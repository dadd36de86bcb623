/*
 * An image view that shows a resource, a bitmap or a path, loading through Glide whenever the
 * image is round or a path is given, and setting the resource or bitmap directly otherwise. Fluent
 * setters record the round flag and the placeholder and failure resources, and options() turns
 * them into request options at each load, so they must be set before setImage: a load already
 * started keeps the options it was built with. A relative server path gets the server address put
 * in front, while web URLs and local paths load as given.
 */
package com.cytevia.just.base

import android.content.Context
import android.graphics.Bitmap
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

    /**
     * Read only by options() and the setImage overloads; setImageRound sets it and nothing here
     * clears it.
     */
    private var round = false

    /**
     * 按地址显示的图片的地址（原样，未加服务器地址）；没有时为空
     */
    var imagePath: String = ""
        private set

    /**
     * 加载中显示的图片资源，0 为不显示
     */
    var placeholderImage = 0

    /**
     * 加载失败时显示的图片资源，0 为不显示
     */
    var failureImage = 0

    fun setImageRound(): ImageViewJust {
        round = true
        return this
    }

    @JvmName("placeholder")
    fun setPlaceholderImage(res: Int): ImageViewJust {
        placeholderImage = res
        return this
    }

    @JvmName("failure")
    fun setFailureImage(res: Int): ImageViewJust {
        failureImage = res
        return this
    }

    private fun options(): RequestOptions {
        // A circle crop when round; the result of each placeholder or error call is kept. Zero
        // skips a resource, e.g. placeholder 0 and failure 5 gives only an error image.
        var options = if (round) RequestOptions.circleCropTransform() else RequestOptions()
        if (placeholderImage != 0) options = options.placeholder(placeholderImage)
        if (failureImage != 0) options = options.error(failureImage)
        return options
    }

    fun setImage(res: Int): ImageViewJust {
        // Non-round resources skip Glide and are set directly; round ones go through Glide so the
        // circle crop applies.
        if (round) Glide.with(this).load(res).apply(options()).into(this) else setImageResource(res)
        return this
    }

    /**
     * 显示图片 [bitmap]（如生成的二维码）；为 null 时不改动并返回 null
     */
    fun setImage(bitmap: Bitmap?): ImageViewJust? {
        bitmap ?: return null
        if (round) Glide.with(this).load(bitmap).apply(options()).into(this) else setImageBitmap(bitmap)
        return this
    }

    /**
     * [addPrefix] 时，服务器的相对路径前加上服务器地址；[url] 为空时不加载并返回 null
     */
    fun setImage(url: String?, addPrefix: Boolean = true): ImageViewJust? {
        if (url.isNullOrEmpty()) return null
        imagePath = url
        // Example: "img/a.png" loads as PORT_ADDRESS + "img/a.png", while imagePath keeps
        // "img/a.png" without the prefix.
        val path = if (addPrefix && !url.isWebUrl && !url.isLocalPath) JustHttpManager.PORT_ADDRESS + url else url
        Glide.with(this).load(path).apply(options()).into(this)
        return this
    }

    companion object {
        /**
         * 服务器文件相对路径的前缀（服务器地址）
         */
        @JvmStatic
        val prefixPath: String
            get() = JustHttpManager.PORT_ADDRESS
    }
}
