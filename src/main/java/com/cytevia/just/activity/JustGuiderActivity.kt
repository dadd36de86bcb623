/*
 * An abstract onboarding screen. Subclasses provide drawable resource ids in images and the action
 * for next. Each page is a center-cropped ImageView. The start button, wired to next, is shown
 * only on the last page.
 */
package com.cytevia.just.activity

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cytevia.just.R
import com.cytevia.just.base.BaseJustActivity

/**
 * 引导页：左右翻看 [images]，最后一页点“立即体验”进入 [next]
 */
abstract class JustGuiderActivity : BaseJustActivity() {

    abstract val images: Array<Int>

    abstract fun next()

    override fun setContentViewRes(): Int = R.layout.just_activity_guider

    override fun fullScreen(): Boolean = true

    override fun initView() {
        super.initView()
        val start = findViewById<View>(R.id.just_guider_start)
        start.setOnClickListener { next() }
        val pager = findViewById<ViewPager>(R.id.just_guider_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setImageResource(images[position])
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With 4 images, only position 3 shows the button, and swiping back to an earlier
                // page hides it again.
                start.visibility = if (position == images.size - 1) View.VISIBLE else View.GONE
            }
        })
        // Sets the state before any swipe. With zero or one image, the button shows at once, since
        // no page change will ever reach a later page.
        start.visibility = if (images.size <= 1) View.VISIBLE else View.GONE
    }
}
