/*
 * Reads the SharedPreferences file just_sp directly and batches writes in one lazily opened
 * Editor, which put and remove fill and apply commits and then drops. Reads go straight to the
 * file, so they do not see puts that apply has not yet committed.
 */
package com.cytevia.just.utlis

import android.content.Context
import android.content.SharedPreferences
import com.cytevia.just.JustApplication

/**
 * SharedPreferences 的链式读写：put(...).put(...).apply()
 */
class SPUtils private constructor(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    private var editor: SharedPreferences.Editor? = null

    /**
     * Opens an Editor on the first write after construction or after apply, then reuses it so
     * chained calls land in one batch.
     */
    private fun edit(): SharedPreferences.Editor = editor ?: preferences.edit().also { editor = it }

    fun put(key: String, value: Any?): SPUtils {
        // A null value removes the key. Types other than Int, Long, Float and Boolean are stored
        // as their toString, so a Double 1.5 is saved as "1.5" and must be read back with
        // getString.
        when (value) {
            null -> edit().remove(key)
            is Int -> edit().putInt(key, value)
            is Long -> edit().putLong(key, value)
            is Float -> edit().putFloat(key, value)
            is Boolean -> edit().putBoolean(key, value)
            else -> edit().putString(key, value.toString())
        }
        return this
    }

    fun remove(key: String): SPUtils {
        edit().remove(key)
        return this
    }

    /**
     * With no pending write, editor is null and nothing happens; clearing it afterwards lets the
     * next put start a fresh batch.
     */
    fun apply() {
        editor?.apply()
        editor = null
    }

    fun getString(key: String, default: String = ""): String = preferences.getString(key, default) ?: default

    fun getInt(key: String, default: Int = 0): Int = preferences.getInt(key, default)

    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    companion object {
        private const val NAME = "just_sp"

        // Each call builds a new object with its own editor, so a chain must run put through apply
        // on the same returned instance.
        @JvmStatic
        fun instance(context: Context): SPUtils = SPUtils(context.applicationContext)

        @JvmStatic
        fun instance(): SPUtils = instance(JustApplication.instance)
    }
}
