// Stand-in for the app's own backend: everything it keeps, in memory.
package backend

/** A published version of the app */
class Version(val code: Int, val version: String, val content: String, val path: String, val md5: String,
              val force: Int, val created: String)

/** A user's account */
class Account(val id: Int, var phone: String, var password: String)

class Store {

    /** Published app versions, newest last */
    val versions = ArrayList<Version>()

    /** Login tokens and their users */
    val sessions = HashMap<String, Account>()

    fun clear() {
        versions.clear()
        sessions.clear()
    }
}
