// Stand-in for Anko Commons (org.jetbrains.anko), which is not served: the intent helpers behind
// startActivity/startActivityForResult/intentFor, which the app also calls directly.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    /** 构造打开 clazz 的 Intent，params 作为 extras */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        return intent
    }

    /** 带 extras 打开 activity */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    /** 带 extras 打开 activity 并等待结果 */
    @JvmStatic
    fun internalStartActivityForResult(act: Activity, activity: Class<out Activity>, requestCode: Int,
                                       params: Array<out Pair<String, Any?>>) {
        act.startActivityForResult(createIntent(act, activity, params), requestCode)
    }

    private fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        for ((key, value) in params) {
            // A value of no listed type throws IllegalArgumentException in this stub, where Anko
            // throws its own AnkoException. Arrays and Char or Short values still go in, through
            // the Serializable branch.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                null -> intent.putExtra(key, null as String?)
                else -> throw IllegalArgumentException("extra $key: ${value.javaClass.name} cannot go into an Intent")
            }
        }
    }
}
