package com.torvero.wzx

import android.content.Intent
import android.content.pm.PackageInfo
import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.md5
import backend.Document
import com.hyphenate.chat.EMClient
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val backend = Robo.backend()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** The form of [type], as settings open it */
    private fun form(type: Int) = Robolectric.buildActivity(ForgetOrRegisterActivity::class.java,
            Intent(app, ForgetOrRegisterActivity::class.java).putExtra("type", type)).setup().get()

    /** Fills in the phone, the SMS code the stand-in sent, and the password twice, and submits */
    private fun fill(form: ForgetOrRegisterActivity, phone: String, password: String) {
        Robo.type(form, R.id.et_phone, phone)
        Robo.click(form, R.id.tv_captcha)
        Robo.waitFor("the SMS code") { backend.store.smsCodes[phone] != null }
        Robo.type(form, R.id.et_captcha, backend.store.smsCodes[phone]!!)
        Robo.type(form, R.id.et_password, password)
        Robo.type(form, R.id.et_password_again, password)
        Robo.click(form, R.id.tv_submit)
    }

    @Test
    fun registerThenLogIn() {
        val login = login()
        Robo.click(login, R.id.tv_register)
        val form = Robo.next() as ForgetOrRegisterActivity
        assertEquals(1, form.type)
        fill(form, "13800000001", "secret1")
        Robo.result(form, login)

        assertTrue(Robo.next() is MainActivity)
        val account = backend.store.accounts.single()
        assertEquals(md5("secret1"), account.password)
        assertEquals(account.id, SPUtils.instance(app).getInt(User.id))
        assertEquals(account, backend.store.sessions[SPUtils.instance(app).getString(User.token)])
        assertEquals(account.id.toString(), EMClient.getInstance().currentUser)
    }

    @Test
    fun changePasswordAndBindPhoneWhenLoggedIn() {
        val account = backend.store.newAccount("", "")
        backend.store.sessions["t9"] = account
        App.sApp.token = "t9"
        App.sApp.id = account.id
        App.sApp.userBean = UserBean() // loaded by the main screen
        val bind = form(3)
        fill(bind, "13800000009", "first-one")
        Robo.waitFor("the phone to be bound") { bind.isFinishing }
        assertEquals("13800000009", account.phone)
        assertEquals("13800000009", App.sApp.userBean!!.phone)

        fill(form(2), "13800000009", "second-one")
        Robo.waitFor("the password to change") { account.password == md5("second-one") }
    }

    @Test
    fun wrongInputKeepsTheUserOnLogin() {
        backend.store.newAccount("13800000002", md5("secret2"))
        val login = login()
        Robo.click(login, R.id.tv_login)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())

        Robo.type(login, R.id.et_phone, "13800000002")
        Robo.type(login, R.id.et_password, "wrong-password")
        Robo.click(login, R.id.tv_login)
        Robo.waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(backend.store.sessions.isEmpty())
    }

    @Test
    fun resetPasswordThenLogInWithIt() {
        val account = backend.store.newAccount("13800000003", md5("old-one"))
        val login = login()
        Robo.click(login, R.id.tv_forget)
        val form = Robo.next() as ForgetOrRegisterActivity
        assertEquals(0, form.type)
        fill(form, "13800000003", "new-one")
        Robo.result(form, login)

        assertTrue(Robo.next() is MainActivity)
        assertEquals(md5("new-one"), account.password)
        assertEquals(account, backend.store.sessions.values.single())
    }

    @Test
    fun thirdPartyLogInRegistersOnceThenLogsIn() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        repeat(2) {
            val login = login()
            Robo.click(login, R.id.iv_weixin)
            Robo.result(Robo.next(), login)
            assertTrue(Robo.next() is MainActivity)
        }
        val account = backend.store.accounts.single()
        assertTrue(account.logins[2]!!.startsWith("weixin_"))
        assertEquals(2, backend.store.sessions.size)
    }

    @Test
    fun agreementOpensFromLogin() {
        backend.store.documents["register"] = Document("用户协议", "<p>协议内容</p>")
        Robo.click(login(), R.id.tv_userAgreement)
        val page = Robo.next() as RTFViewActivity
        assertEquals(listOf("〈", "用户协议", "协议内容"), Robo.texts(page.window.decorView))
    }
}
