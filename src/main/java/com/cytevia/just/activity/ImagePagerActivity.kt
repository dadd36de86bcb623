/*
 * A full-screen viewer that pages through images passed as a serializable collection under URL,
 * starting at the POSITION extra. The list is read lazily once. The adapter builds one ImageView
 * per page. Int entries load as drawable resources, and String entries load through Glide after
 * addPrefixPath. Tapping any page finishes the activity. A page-change listener keeps the counter
 * text in step with the current page.
 */
package com.cytevia.just.activity

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytevia.just.R
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.utlis.kt.addPrefixPath

/**
 * 看大图：左右翻看 [URL] 中的图片（网络地址、服务器的相对路径或本机路径，也可为图片资源），
 * 从第 [POSITION] 张开始；点图片关闭
 */
class ImagePagerActivity : BaseJustActivity() {

    /**
     * Drops nulls and anything that is neither String nor Int, so a missing or wrongly typed extra
     * gives an empty pager instead of a cast failure.
     */
    private val images: List<Any> by lazy {
        (intent.getSerializableExtra(URL) as? Collection<*>)?.filterNotNull()?.filter { it is String || it is Int } ?: emptyList()
    }

    override fun setContentViewRes(): Int = R.layout.just_activity_image_pager

    override fun fullScreen(): Boolean = true

    override fun initView() {
        super.initView()
        val index = findViewById<TextView>(R.id.just_pager_index)
        val pager = findViewById<ViewPager>(R.id.just_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { finish() }
                when (val item = images[position]) {
                    is Int -> image.setImageResource(item)
                    is String -> Glide.with(this@ImagePagerActivity).load(item.addPrefixPath()).into(image)
                }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${images.size}"
            }
        })
        // Clamps the start page into range. With 3 images, a requested 7 becomes 2. With no
        // images, the upper bound is raised to 0 so that coerceIn still gets a valid range.
        val position = intent.getIntExtra(POSITION, 0).coerceIn(0, (images.size - 1).coerceAtLeast(0))
        pager.currentItem = position
        // The counter is blank when there are zero or one image.
        index.text = if (images.size > 1) "${position + 1}/${images.size}" else ""
    }

    companion object {
        const val POSITION = "position"
        const val URL = "url"
    }
}
