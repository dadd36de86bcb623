/*
 * A base Application that exposes itself as instance, registers StackManager for activity
 * callbacks, and then calls the subclass's initData.
 */
package com.cytevia.just

import android.app.Application
import com.cytevia.just.utlis.StackManager

abstract class JustApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before initData runs, so subclass setup can already read instance.
        instance = this
        registerActivityLifecycleCallbacks(StackManager())
        initData()
    }

    abstract fun initData()

    companion object {
        lateinit var instance: JustApplication
    }
}
