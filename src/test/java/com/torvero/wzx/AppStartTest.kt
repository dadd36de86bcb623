package com.torvero.wzx

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import com.cytevia.just.utlis.md5
import com.torvero.wzx.ui.GuiderActivity
import com.torvero.wzx.ui.LauncherActivity
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.main.MainActivity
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
 * its countdown left to run, then the screens it leads to (the guide, log-in with an account kept on the
 * stand-in, the main screen), each printed, the last drawn to target/screenshots/start.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun start() {
        val backend = Robo.backend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        println("showing ${launcher.javaClass.name}: ${Robo.texts(launcher.window.decorView)}")
        val guide = Robo.next()
        show(guide)
        assertTrue("a new user is shown the guide", guide is GuiderActivity)
        guide.findViewById<ViewPager>(R.id.just_guider_pager).currentItem = 3
        Robo.click(guide, R.id.just_guider_start)

        val login = Robo.next()
        show(login)
        assertTrue(login is LoginActivity)
        backend.store.newAccount("13800000000", md5("123456"))
        Robo.type(login, R.id.et_phone, "13800000000")
        Robo.type(login, R.id.et_password, "123456")
        Robo.click(login, R.id.tv_login)

        val main = Robo.next()
        show(main)
        assertTrue(main is MainActivity)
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
