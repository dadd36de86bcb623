/*
 * A generic host that shows one Fragment, named by class in the FRAGMENT extra, with its arguments
 * Bundle and tag taken from the Intent. Callers build that Intent with intentOf, which packs a
 * single key/value argument into the Bundle. The base title bar is hidden because the fragment
 * carries its own title.
 */
package com.cytevia.just.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.cytevia.just.R
import com.cytevia.just.base.BaseJustActivity
import java.io.Serializable

/**
 * 承载一个 Fragment 的界面（见 StackManager.pushFragmentActivity）：Fragment 自带标题，界面不显示标题栏
 */
class JustFragmentActivity : BaseJustActivity() {

    override fun setContentViewRes(): Int = R.layout.just_activity_fragment

    override fun hideTitle(): Boolean = true

    override fun initView() {
        super.initView()
        // After a configuration change the FragmentManager restores the fragment itself, so adding
        // another one here would stack a duplicate in the container.
        if (supportFragmentManager.findFragmentById(R.id.just_fragment_container) != null) return
        // With no class name there is nothing to show, so the activity closes.
        val name = intent.getStringExtra(FRAGMENT) ?: return finish()
        val fragment = Fragment.instantiate(this, name, intent.getBundleExtra(ARGUMENTS))
        supportFragmentManager.beginTransaction()
                .add(R.id.just_fragment_container, fragment, intent.getStringExtra(TAG))
                .commit()
    }

    companion object {
        const val FRAGMENT = "just_fragment"
        const val ARGUMENTS = "just_arguments"
        const val TAG = "just_tag"

        /**
         * 打开 [fragment] 的 Intent，其参数为 [key] = [value]
         */
        @JvmStatic
        fun intentOf(context: Context, fragment: Class<out Fragment>, tag: String?, key: String, value: Any?): Intent {
            val arguments = Bundle()
            // Picks the Bundle putter that matches the value's runtime type. The order matters:
            // String and boxed numbers are also Serializable, so they must be matched first. A
            // null is stored as a null String, and any other object falls back to its toString.
            when (value) {
                null -> arguments.putString(key, null)
                is String -> arguments.putString(key, value)
                is Int -> arguments.putInt(key, value)
                is Long -> arguments.putLong(key, value)
                is Double -> arguments.putDouble(key, value)
                is Float -> arguments.putFloat(key, value)
                is Boolean -> arguments.putBoolean(key, value)
                is Parcelable -> arguments.putParcelable(key, value)
                is Serializable -> arguments.putSerializable(key, value)
                else -> arguments.putString(key, value.toString())
            }
            return Intent(context, JustFragmentActivity::class.java)
                    .putExtra(FRAGMENT, fragment.name)
                    .putExtra(TAG, tag)
                    .putExtra(ARGUMENTS, arguments)
        }
    }
}
