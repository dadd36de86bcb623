package com.torvero.wzx

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.torvero.wzx.ui.GuiderActivity
import com.torvero.wzx.ui.LauncherActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, as the README runs it: the backend stand-in on loopback, LauncherActivity with
 * its countdown left to run, then the screen it leads to, printed and drawn to target/screenshots/start.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun start() {
        Robo.backend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        println("showing ${launcher.javaClass.name}: ${Robo.texts(launcher.window.decorView)}")
        val screen = Robo.next()
        show(screen)
        assertTrue("a new user is shown the guide", screen is GuiderActivity)
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("showing ${activity.javaClass.name}: ${Robo.texts(root)}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/start.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen drawn to ${out.absolutePath}")
    }
}
