/*
 * Drives the launch screen under Robolectric against a test backend and checks which screen comes
 * next. A first run goes to the guide, a run after the guide goes to login, a saved session goes
 * to the main screen, and a token the server does not know ends at login. Each test builds a
 * launcher, taps its image, then checks the next screen and the preferences left behind.
 */
package com.torvero.wzx

import backend.Account
import backend.Version
import com.cytevia.just.utlis.SPUtils
import com.torvero.wzx.ui.GuiderActivity
import com.torvero.wzx.ui.LauncherActivity
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    private val backend = Robo.backend()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstRun() {
        // Removing these three keys makes each test start as a first run with no saved login.
        // Tests that need a returning user write them back before calling skip.
        SPUtils.instance(app).remove("firstTime").remove(User.token).remove(User.id).apply()
    }

    /** Starts the app and taps “跳过” */
    private fun skip(): LauncherActivity {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        Robo.click(launcher, R.id.ivLauncher)
        return launcher
    }

    @Test
    fun firstRunShowsTheGuideThenLogin() {
        skip()
        val guider = Robo.next()
        assertTrue(guider is GuiderActivity)
        assertFalse(SPUtils.instance(app).getBoolean("firstTime", true))

        // The guide step has set firstTime to false, so this second launch goes straight to login.
        skip()
        assertTrue(Robo.next() is LoginActivity)
    }

    @Test
    fun savedLoginGoesToTheMainScreen() {
        // Registers token t1 for account 7 on the server, so the token saved below is accepted and
        // copied into App.sApp.
        backend.store.sessions["t1"] = Account(7, "13800000007", "")
        SPUtils.instance(app).put("firstTime", false).put(User.token, "t1").put(User.id, 7).apply()
        skip()
        assertTrue(Robo.next() is MainActivity)
        assertEquals(7, App.sApp.id)
        assertEquals("t1", App.sApp.token)
    }

    @Test
    fun unreachableServerStillMovesOn() {
        // With the server stopped, the launcher still moves on after a network-error toast. The
        // finally block restarts the server so later tests have one.
        backend.stop()
        try {
            skip()
            assertTrue(Robo.next() is GuiderActivity)
            assertEquals("网络异常，请检查您的网络状态！", ShadowToast.getTextOfLatestToast())
        } finally {
            backend.start()
        }
    }

    @Test
    fun newerVersionAsksToUpdate() {
        backend.store.versions.add(Version(1, "1.0.0", "", "", "", 0, ""))
        skip()
        // Version 1.0.0 is treated here as the app's own version, so no prompt appears. Adding
        // 1.1.0 then triggers the update popup.
        assertTrue("same version: no prompt", Robo.next() is GuiderActivity)

        backend.store.versions.add(Version(2, "1.1.0", "修复问题", "http://127.0.0.1/wzx.apk", "", 0, ""))
        val launcher = skip()
        Robo.waitFor("the update prompt") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val prompt = shadowOf(app).latestPopupWindow!!.contentView
        assertEquals(listOf("检测到新版本1.1.0", "以后更新", "立即更新"), Robo.texts(prompt))
        // The left button still carries on to login and finishes the launcher.
        Robo.click(prompt.findViewById(R.id.tv_left))
        assertTrue(Robo.next() is LoginActivity)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun expiredLoginClearsTheTokenAndOpensLogin() {
        // Token old has no server session, so the main screen opens first, then the rejected token
        // sends the app to login.
        SPUtils.instance(app).put("firstTime", false).put(User.token, "old").put(User.id, 7).apply()
        skip()
        assertTrue(Robo.next() is MainActivity)
        assertTrue(Robo.next() is LoginActivity)
        // The default x tells a missing key apart from one cleared to an empty string.
        assertEquals("", SPUtils.instance(app).getString(User.token, "x"))
        assertEquals("登录过期,请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
