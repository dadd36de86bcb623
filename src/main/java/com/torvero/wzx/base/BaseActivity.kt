/*
 * Activities that extend this base call AudioPlayHelper1's stop() every time they pause, after the
 * parent's pause logic; onStop only defers to the parent.
 */
package com.torvero.wzx.base

import android.util.Log
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.utlis.AudioManager

abstract class BaseActivity : BaseJustActivity() {
    override fun onPause() {
        super.onPause()
        Log.e("-----------","onPause onPause onPause")
        AudioManager.AudioPlayHelper1.getInstance().stop()
    }
    override fun onStop() {
        super.onStop()
    }
}
