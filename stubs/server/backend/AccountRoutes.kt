// Stand-in for the app's own backend: accounts (sms/*, login/*, user/registerUser ... user/deleteUser)
// and the agreements (protocol/*).
package backend

import java.util.UUID
import kotlin.random.Random

object AccountRoutes {

    private val store get() = Backend.store

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        routes["sms/sendMessage"] = {
            store.smsCodes[it.string("phone")] = (0 until 6).joinToString("") { Random.nextInt(10).toString() }
            null
        }
        routes["user/registerUser"] = {
            val phone = it.string("phone")
            useCode(phone, it.string("code"))
            if (store.accounts.any { a -> a.phone == phone }) throw Refused("该手机号已注册")
            store.newAccount(phone, it.string("password")).nickName = "用户" + phone.takeLast(4)
            null
        }
        routes["user/resetPassword"] = {
            val phone = it.string("phone")
            useCode(phone, it.string("code"))
            byPhone(phone).password = it.string("password")
            null
        }
        routes["user/updatePassword"] = {
            val me = it.me()
            val phone = it.string("phone")
            if (phone != me.phone) throw Refused("请输入绑定的手机号")
            useCode(phone, it.string("vcode"))
            me.password = it.string("password")
            null
        }
        routes["user/bindPhone"] = {
            val me = it.me()
            val phone = it.string("phone")
            useCode(phone, it.string("vcode"))
            if (store.accounts.any { a -> a.phone == phone && a !== me }) throw Refused("该手机号已被绑定")
            me.phone = phone
            me.password = it.string("password")
            null
        }
        routes["login/cmLogin"] = {
            val uuid = it.optional("uuid")
            val account = if (uuid != null) {
                val type = it.int("loginType")
                store.accounts.firstOrNull { a -> a.logins[type] == uuid } ?: throw Refused("该账号未注册")
            } else {
                store.accounts.firstOrNull { a -> a.phone == it.string("phone") && a.password == it.string("password") }
                        ?: throw Refused("手机号或密码错误")
            }
            login(account)
        }
        routes["login/registerOtherUser"] = {
            val uuid = it.string("uuid")
            val type = it.int("loginType")
            val account = store.accounts.firstOrNull { a -> a.logins[type] == uuid } ?: store.newAccount("", "").also { a ->
                a.logins[type] = uuid
                a.nickName = it.string("nickName")
                a.headPic = it.string("headPic")
            }
            user(account)
        }
        routes["user/getUserInfo"] = { user(store.account(it.int("userId")), it.user) }
        routes["user/updateUserInfo"] = {
            val me = it.me()
            val nickName = it.string("nickName").trim()
            if (nickName.isEmpty()) throw Refused("昵称不能为空")
            val sex = it.int("sex")
            if (sex !in 0..2) throw Refused("参数sex错误")
            me.nickName = nickName
            me.sex = sex
            me.headPic = it.optional("headPic").orEmpty()
            me.des = it.optional("des").orEmpty().trim()
            null
        }
        routes["user/deleteUser"] = {
            store.sessions.remove(it.string("token"))
            null
        }
        routes["protocol/register"] = { document("register") }
        routes["protocol/user"] = { document("user") }
        routes["protocol/getProtocol"] = { document(it.string("id")) }
    }

    /** Checks the code last sent to the phone, once */
    private fun useCode(phone: String, code: String) {
        if (store.smsCodes[phone] != code) throw Refused("验证码错误")
        store.smsCodes.remove(phone)
    }

    private fun byPhone(phone: String) = store.accounts.firstOrNull { it.phone == phone } ?: throw Refused("该手机号未注册")

    private fun login(account: Account): Map<String, Any?> {
        val token = UUID.randomUUID().toString()
        store.sessions[token] = account
        return user(account) + ("token" to token)
    }

    /** An account as the app's UserBean reads it, with what its profile shows [viewer] */
    fun user(account: Account, viewer: Account? = null): Map<String, Any?> = mapOf(
            "id" to account.id, "phone" to account.phone, "nickName" to account.nickName, "headPic" to account.headPic,
            "sex" to account.sex, "des" to account.des, "type" to account.type, "status" to account.status,
            "createTime" to account.createTime) + SocialRoutes.profile(account, viewer) + MoneyRoutes.wallet(account, viewer)

    private fun document(name: String): Map<String, String> {
        val document = store.documents[name] ?: throw Refused("暂无内容")
        return mapOf("title" to document.title, "content" to document.content)
    }
}
