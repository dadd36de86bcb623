// Stand-in for the app's own backend: everything it keeps, in memory.
package backend

/** A published version of the app */
class Version(val code: Int, val version: String, val content: String, val path: String, val md5: String,
              val force: Int, val created: String)

/** A document such as the user agreement */
class Document(val title: String, val content: String)

/**
 * A user's account. [password] is the md5 the app sends; [logins] are third-party accounts
 * (login type to their uid) that sign in to it
 */
class Account(val id: Int, var phone: String, var password: String) {
    var nickName = ""
    var headPic = ""
    var sex = 0
    var des = ""
    var type = 1
    var status = 0
    val logins = HashMap<Int, String>()
    val createTime = System.currentTimeMillis()
}

class Store {

    /** Published app versions */
    val versions = ArrayList<Version>()

    /** Documents by name: register (user agreement), user (privacy policy), or an id */
    val documents = HashMap<String, Document>()

    val accounts = ArrayList<Account>()

    /** Login tokens and their users */
    val sessions = HashMap<String, Account>()

    /** The last SMS code sent to each phone, until used */
    val smsCodes = HashMap<String, String>()

    val posts = Posts()
    val files = Files()
    val social = Social()
    val messages = Messages()
    val money = Money()
    val feed = Feed()

    fun clear() {
        posts.clear()
        files.clear()
        social.clear()
        messages.clear()
        money.clear()
        feed.clear()
        versions.clear()
        documents.clear()
        accounts.clear()
        sessions.clear()
        smsCodes.clear()
    }

    fun account(id: Int): Account = accounts.firstOrNull { it.id == id } ?: throw Refused("用户不存在")

    fun newAccount(phone: String, password: String): Account =
            Account((accounts.maxOfOrNull { it.id } ?: 0) + 1, phone, password).also { accounts.add(it) }
}
