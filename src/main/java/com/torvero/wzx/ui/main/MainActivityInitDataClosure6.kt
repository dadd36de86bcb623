/*
 * Stores a possibly null bitmap as the application's shared icon.
 */
package com.torvero.wzx.ui.main

import android.graphics.Bitmap
import com.torvero.wzx.App

internal object MainActivityInitDataClosure6: (Bitmap?) -> Unit{
    override fun invoke(bitmap:Bitmap?) {
        App.sApp.icon=bitmap
    }
}
